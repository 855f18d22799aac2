// Part of the store backend stand-in (see StoreServer): the endpoints of the blog, lotteries,
// wallet and notifications, the areas behind the licence check.
package com.syvetor.host;

final class BlogRoutes {

    private BlogRoutes() {
    }

    static void register(StoreServer s) {
    }
}
