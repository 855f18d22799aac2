// Part of the store backend stand-in (see StoreServer): the endpoints of customers: login, register, profile, passwords.
package com.syvetor.host;

final class CustomerRoutes {

    private CustomerRoutes() {
    }

    static void register(StoreServer s) {
    }
}
