/*
 * Callbacks a product list receives around cart actions: a click notice, and success or failure
 * messages.
 */
package com.syvetor.store.wooteamkalaco.interfaces;

import com.syvetor.store.wooteamkalaco.model.Product;

public interface ProductsListOnAddToCartListener {

    void onListAddToCartClick(Product product);

    void onListAddToCartSuccess(final String msg, final Product product);

    void onListAddToCartFail(final String msg, final Product product);
}
