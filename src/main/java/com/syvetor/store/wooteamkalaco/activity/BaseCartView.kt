/*
 * Defines the add-to-cart contract: submit a line item, then receive either the updated cart or a
 * failure message.
 */
package com.syvetor.store.wooteamkalaco.activity

import com.syvetor.store.wooteamkalaco.model.CartLineItem
import com.syvetor.store.wooteamkalaco.model.ShoppingCart

interface BaseCartView {
    fun submitAddProductToCart(lineItem: CartLineItem)
    fun onAddedToCartSuccess(shoppingCart: ShoppingCart)
    fun onAddedToCartFail(e: String)
}
