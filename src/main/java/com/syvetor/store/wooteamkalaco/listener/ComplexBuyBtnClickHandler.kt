package com.syvetor.store.wooteamkalaco.listener

import android.view.View

import com.syvetor.store.wooteamkalaco.model.Product

/**
 * Click handler of the buy button for a product.
 */

class ComplexBuyBtnClickHandler(val product: Product, lang: String, showAmountSeekbar: Boolean) :
        View.OnClickListener {

    override fun onClick(v: View?) {

    }
}
