// Part of the store backend stand-in (see StoreServer): the endpoints of a product: details, variations, reviews, add to cart.
package com.syvetor.host;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(StoreServer s) {
    }
}
