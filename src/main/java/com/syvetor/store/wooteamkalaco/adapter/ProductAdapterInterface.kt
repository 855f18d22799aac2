/*
 * Callback that toggles the buy loading state of one product by its id.
 */
package com.syvetor.store.wooteamkalaco.adapter

interface ProductAdapterInterface {
    fun productBuyLoading(productId : Int, isLoading:Boolean)
}
