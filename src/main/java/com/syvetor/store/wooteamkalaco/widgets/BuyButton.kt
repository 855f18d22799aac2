/*
 * Sets a button's enabled state from whether a product can be bought, based on the store's open
 * state and the product's sales period.
 */
package com.syvetor.store.wooteamkalaco.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.syvetor.store.wooteamkalaco.AppContainer
import com.syvetor.store.wooteamkalaco.model.Product
import com.syvetor.store.wooteamkalaco.model.ProductOnSalesPeriodStatus

class BuyButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        AppCompatButton(context, attrs, defStyleAttr) {

    fun renderButton(product: Product, appContainer: AppContainer) {

        // The closed-store branch is checked first, so a closed store disables the button even
        // when the product is on sale.
        val isProductAvailable = when {
            //  Check if store is closed
            !appContainer.storeIsOpen() -> {
                false
            }
            //  Check if app has Product Expiration Date Plugin
            appContainer.isHasProductExpirationDatePlugin -> {
                // With the plugin, the status is judged in the shop's timezone and only ON_SALE
                // enables the button.
                product.getProductOnSalesPeriodStatus(appContainer.shopOptions.timezone) == ProductOnSalesPeriodStatus.ON_SALE
            }
            else -> {
                true
            }
        }
        //  Update add to cart button state
        isEnabled = isProductAvailable
    }
}
