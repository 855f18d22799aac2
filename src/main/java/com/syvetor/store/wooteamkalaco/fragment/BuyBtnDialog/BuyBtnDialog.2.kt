package com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog

/**
 * Argument key under which the product is passed to the buy dialog.
 */
const val PRODUCT_ARG = "PRODUCT_ARG"
