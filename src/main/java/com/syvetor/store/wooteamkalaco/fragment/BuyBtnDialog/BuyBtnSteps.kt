/*
 * Three step kinds, in declaration order Variations, Simple, Qty.
 */
package com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog

enum class BuyBtnSteps {
    Variations,
    Simple,
    Qty;
}
