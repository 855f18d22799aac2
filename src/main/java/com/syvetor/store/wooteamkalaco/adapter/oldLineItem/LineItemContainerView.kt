package com.syvetor.store.wooteamkalaco.adapter.oldLineItem

import android.content.Context
import com.syvetor.store.wooteamkalaco.listener.CartLoadListener
import java.text.NumberFormat

/**
 * Host of a LineItemsAdapter (the slide-up cart): it formats amounts, reloads the cart after a
 * quantity change, redraws itself and tells whether a cart update is in progress.
 */
interface LineItemContainerView {
    val numberFormat: NumberFormat
    var cartIsUpdating: Boolean

    fun loadCart(cartLoadListener: CartLoadListener?)

    fun setUpView()

    /**
     * Context for dialogs and image loading; a Fragment host already provides it.
     */
    fun getContext(): Context?
}
