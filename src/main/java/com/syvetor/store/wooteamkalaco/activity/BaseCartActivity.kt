/*
 * Adds a product to the server-side cart and shows the outcome, as a base for cart-aware
 * activities. submitAddProductToCart builds a request from the stored cart session plus the new
 * line item and posts it. A successful reply replaces and caches the app's cart, then calls
 * onAddedToCartSuccess. A failed, errored or offline request ends in onAddedToCartFail with a
 * message. Throughout the request, each adapter in adapterList shows a per-product loading state
 * and the shared loadingView is visible. Subclasses supply the adapters and loading view and may
 * override rootView and both result hooks.
 */
package com.syvetor.store.wooteamkalaco.activity

import android.os.Build
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.VolleyError
import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.adapter.ProductAdapterInterface
import com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog.BuyBtnDialog
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners
import com.syvetor.store.wooteamkalaco.model.CartLineItem
import com.syvetor.store.wooteamkalaco.model.Product
import com.syvetor.store.wooteamkalaco.model.ShoppingCart
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests
import com.github.florent37.viewanimator.ViewAnimator
import com.google.android.material.snackbar.Snackbar

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

abstract class BaseCartActivity : CustomActivity() {

    /**
     * Runtime name of the concrete subclass. It serves as the log tag, the network request tag and
     * the dialog fragment tag.
     */
    val TAG = this::class.java.name

    /**
     * Null when the layout has no R.id.root, in which case onAddedToCartSuccess shows no snackbar.
     */
    open val rootView: View? get() = findViewById<View>(R.id.root)
    abstract val adapterList: List<ProductAdapterInterface>?
    abstract val loadingView: View?

    fun renderProductLoading(prodId: Int, prodLoading: Boolean) {
        // A null or empty list makes this a no-op. Otherwise every adapter is told whether prodId
        // is loading, so each list can update its own buy button.
        if (adapterList?.isNotEmpty() == true) {
            adapterList!!.forEach {
                it.productBuyLoading(prodId, prodLoading)
            }
        }
    }

    /**
     * Loading is switched on before posting, and each of onResponse, onError and onOffline
     * switches it back off.
     */
    fun submitAddProductToCart(lineItem: CartLineItem) {
        renderProductLoading(lineItem.productId, true)
        loadingView?.visibility = View.VISIBLE
        // The session JSON uses the customer id, which is null when there is no customer, and null
        // for the other three arguments.
        val jsonObject = mAppContainer!!.shoppingCart.getCartSessionJSON(
            mAppContainer!!.customer?.id,
            null, null, null
        )
        // Drops the "checkout" key so the request carries only the cart session and
        // "product_to_add".
        jsonObject.remove("checkout")
        try {
            // If this fails, the exception is only logged and the request is still sent without
            // "product_to_add".
            jsonObject.put("product_to_add", lineItem.cartSessionJson)
        } catch (e: JSONException) {
            Log.e(TAG, e.message, e)
        }
        // Produces the base URL followed by /cart/add_to_cart?locale=<mDefaultLang>.
        val url = HttpUrlBuilder.getSyvetorUrlBuilder()
            .appendPath("cart")
            .appendPath("add_to_cart")
            .appendQueryParameter("locale", mDefaultLang)
            .build().toString()
        NetworkRequests.postRequest(this, url, jsonObject, true, object : NetworkListeners {
            override fun onResponse(response: String, tag: String) {
                renderProductLoading(lineItem.productId, false)
                val jsonResponse = JSONObject(response)
                // optBoolean yields false when "success" is missing or not a boolean, so such
                // replies take the failure branch.
                if (jsonResponse.optBoolean("success")) {
                    val updatedShoppingCart =
                        mObjectMapper.readValue(
                            jsonResponse.getString("data"),
                            ShoppingCart::class.java
                        )
                    // The cart is replaced before syncing so that the cache and the success hook
                    // both see the server's updated cart.
                    mAppContainer!!.shoppingCart = updatedShoppingCart
                    //Sync the last updated shopping cart with cache
                    mAppContainer!!.syncShoppingCartWithCache()
                    onAddedToCartSuccess(updatedShoppingCart)
                } else {
                    val errorMsg: String
                    // API 24 and above needs the mode flag, while older versions use the
                    // single-argument fromHtml.
                    errorMsg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            jsonResponse.getJSONObject("data").getString("error"),
                            Html.FROM_HTML_MODE_LEGACY
                        ).toString()
                    } else {
                        Html.fromHtml(jsonResponse.getJSONObject("data").getString("error"))
                            .toString()
                    }

                    onAddedToCartFail(errorMsg)
                }
                // Runs after either branch, so the loading view is hidden on both success and
                // failure.
                loadingView?.visibility = View.GONE
            }

            override fun onError(error: VolleyError?, tag: String?) {
                var errMsg = getString(R.string.error_to_add_to_cart)
                // The generic message stays when there is no response body, or when the body lacks
                // a JSON data.error string.
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        val responseStr = String(error.networkResponse.data, Charsets.UTF_8)
                        val errorJson = JSONObject(responseStr)
                        // Unlike onResponse, this path always uses the single-argument fromHtml
                        // whatever the SDK level.
                        errMsg = Html.fromHtml(
                            errorJson.getJSONObject("data").getString("error")
                        ).toString()
                    } catch (e: JSONException) {
                        Log.e(TAG, e.message, e)
                    }
                }
                onAddedToCartFail(errMsg)
                loadingView?.visibility = View.GONE
                renderProductLoading(lineItem.productId, false)
            }

            override fun onOffline(tag: String?) {
                // Reports a fixed message instead of a server error.
                onAddedToCartFail("دسترسی به شبکه وجود نداره")
                loadingView?.visibility = View.GONE
                renderProductLoading(lineItem.productId, false)
            }

        }, TAG)
        // Logs the body that was handed to postRequest.
        Log.d(TAG, "Request: $jsonObject")
    }

    open fun onAddedToCartFail(msg: String) {
        // Hides the add-to-cart progress view when the current layout contains one.
        findViewById<View>(R.id.addToCartProgress)?.visibility = View.INVISIBLE
        val dialog =
            MaterialDialog.Builder(mActivity)
                .title(getString(R.string.error))
                .titleColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.defaultTextColor
                    )
                )
                .content(msg)
                .neutralText(getString(R.string.ok))
                .onNeutral { dialog, _ -> dialog.dismiss() }
                .build()
        // RTL direction and the Iran Sans fonts are applied after build() and before show() so
        // that they are in place when the dialog appears.
        dialog.view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        dialog.titleView.typeface = mAppContainer.iranSansBoldTypeFace
        if (dialog.contentView != null) {
            dialog.contentView!!.typeface = mAppContainer.iranSansRegularTypeFace
        }
        if (dialog.getActionButton(DialogAction.NEUTRAL) != null) {
            dialog.getActionButton(DialogAction.NEUTRAL).typeface =
                mAppContainer.iranSansBoldTypeFace
        }
        dialog.show()
    }

    open fun onAddedToCartSuccess(shoppingCart: ShoppingCart?) {
        updateToolbarCartIcon()
        // Relies on the options menu already holding a shopping_cart item, whose action view
        // receives a 300 ms wave.
        val itemCart = mMenu.findItem(R.id.shopping_cart)
        ViewAnimator.animate(itemCart.actionView)
            .wave()
            .duration(300)
            .start()

        if(rootView != null) {
            val snackbar = Snackbar.make(rootView!!, getString(R.string.product_added_to_cart), Snackbar.LENGTH_LONG)
            val sbView = snackbar.view
            val textView = sbView.findViewById(R.id.snackbar_text) as TextView
            textView.setTextColor(resources.getColor(R.color.text_white))
            // The bold Iran Sans font is applied only when the language is "fa".
            if(mDefaultLang == "fa") {
                textView.typeface = mAppContainer.iranSansBoldTypeFace
            }
            snackbar.show()
        }

    }

    fun showProductDetailDialog(product: Product) {
        // Opens the buy dialog for this product in a fragment tagged with TAG.
        BuyBtnDialog.newInstance(product).show(supportFragmentManager, TAG)
    }
}
