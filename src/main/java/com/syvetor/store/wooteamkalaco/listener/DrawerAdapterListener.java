/*
 * Notifies that the drawer's static pages have been loaded.
 */
package com.syvetor.store.wooteamkalaco.listener;

public interface DrawerAdapterListener {
    void onStaticPagesLoad();
}
