/*
 * Delivers a quantity chosen in the update dialog; zero or less means removal.
 */
package com.syvetor.store.wooteamkalaco.interfaces;

public interface UpdateQtyDialogUpdateListener {
    void onUpdate(final int qty);
}
