// Part of the store backend stand-in (see StoreServer): the endpoints of the cart, coupons, checkout and orders.
package com.syvetor.host;

final class CartRoutes {

    private CartRoutes() {
    }

    static void register(StoreServer s) {
    }
}
