// Part of the store backend stand-in (see StoreServer): the endpoints of the catalog: categories, product lists, search, sort and filter.
package com.syvetor.host;

final class CatalogRoutes {

    private CatalogRoutes() {
    }

    static void register(StoreServer s) {
    }
}
