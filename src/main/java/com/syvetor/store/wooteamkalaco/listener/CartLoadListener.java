/*
 * Reports whether loading the cart succeeded, or failed with a message.
 */
package com.syvetor.store.wooteamkalaco.listener;

public interface CartLoadListener {
    void onSuccess();

    void onFail(final String msg);
}
