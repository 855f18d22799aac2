/*
 * Shows the shopping cart in a slide-up panel and keeps it in step with the server. The adapter is
 * built in onAttach and bound in onViewCreated, which also shows the cached cart at once. Each
 * onResume posts the cart session JSON to the cart endpoint. The reply either replaces the
 * app-wide ShoppingCart or, on failure with no listener, swaps in a blank cart; either way it is
 * synced to the cache and the view is redrawn by setUpView. mCartIsUpdating is true while a
 * request is in flight, and onDestroy cancels requests queued under TAG.
 */
package com.syvetor.store.wooteamkalaco.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.syvetor.store.wooteamkalaco.AppContainer
import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.activity.CheckoutShippingActivity
import com.syvetor.store.wooteamkalaco.activity.SelectPaymentMethodActivity
import com.syvetor.store.wooteamkalaco.adapter.LineItemsAdapter
import com.syvetor.store.wooteamkalaco.adapter.oldLineItem.LineItemContainerView
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners
import com.syvetor.store.wooteamkalaco.listener.CartLoadListener
import com.syvetor.store.wooteamkalaco.model.ShoppingCart
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests
import com.syvetor.store.wooteamkalaco.utils.Singletons
import com.syvetor.store.wooteamkalaco.widgets.StyledTextView
import org.json.JSONException
import org.json.JSONObject
import java.text.NumberFormat

/**
 * Serves both as the log tag and as the Volley request tag, so cancelAll(TAG) in onDestroy matches
 * the requests made in loadCart.
 */
val TAG = "SlideUpFragment"

class SlideUpCartFragment : Fragment(), LineItemContainerView {
    /**
     * Backing field for cartIsUpdating; it is set in loadCart and cleared on every response, error
     * and offline path.
     */
    var mCartIsUpdating = false
    /**
     * Sent as the locale query parameter of the cart request.
     */
    protected var mDefaultLang = "fa"
    /**
     * Whole numbers only: in an English locale 12500.6 is shown as "12,501"; it is used for the
     * item count and all money amounts in setUpView.
     */
    override val numberFormat: NumberFormat = NumberFormat.getNumberInstance().also { it.maximumFractionDigits = 0 }
    /**
     * Assigned in onAttach, so it exists before onViewCreated and syncWithCart touch it.
     */
    lateinit var adapter: LineItemsAdapter
    /**
     * Reads the Application as AppContainer; requireActivity throws if the fragment is not
     * attached, so this is only usable between onAttach and detach.
     */
    private val appContainer: AppContainer
        get() = (requireActivity()?.application ?: throw NullPointerException("null cannot be cast to non-null type com.syvetor.store.wooteamkalaco.AppContainer")) as AppContainer

    override var cartIsUpdating: Boolean
        get() = mCartIsUpdating
        set(cartIsUpdating) {mCartIsUpdating = cartIsUpdating}


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter receives this fragment as its LineItemContainerView.
        adapter = LineItemsAdapter(this, this.context, appContainer)
    }


    public override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_slide_up_cart, container, false)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the locally held cart right away, before the network reload started in onResume
        // replaces it.
        syncWithCart()
        val shoppingCart = appContainer.shoppingCart
        adapter.setmLineItems(shoppingCart.lineItems)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        val v = requireView().findViewById<LinearLayout>(R.id.checkoutClickable)
        v.setOnClickListener {
            // When the store is closed the click does nothing.
            if (appContainer.storeIsOpen()) {
                // Earlier choices are cleared so each checkout starts with no payment method or
                // shipping rate picked.
                appContainer.shoppingCart.selectedPaymentMethod = null
                appContainer.shoppingCart.selectedShippingRate = null
                // Routing: shipping needed goes to CheckoutShippingActivity; no shipping but
                // payment needed goes to SelectPaymentMethodActivity; neither goes to
                // CheckoutShippingActivity.
                if (appContainer.shoppingCart.isNeedsShipping) {
                    startActivity(Intent(requireActivity(), CheckoutShippingActivity::class.java))
                } else {
                    //No shipping needed
                    if (appContainer.shoppingCart.isNeedsPayment) {
                        startActivity(Intent(requireActivity(), SelectPaymentMethodActivity::class.java))
                    } else {
                        startActivity(Intent(requireActivity(), CheckoutShippingActivity::class.java))
                    }
                }
            }
        }
    }

    fun syncWithCart() {
        // Needs the view to exist; the count is written with toString here, whereas setUpView
        // formats it with numberFormat.
        val itemsNumberTV = requireView().findViewById<TextView?>(R.id.itemsNumberTV)
        itemsNumberTV.text = appContainer.itemsInCartCount.toString()
        val shoppingCart = appContainer.shoppingCart
        adapter.setmLineItems(shoppingCart.lineItems)
        adapter.notifyDataSetChanged()
    }


    public override fun onResume() {
        super.onResume()
        // Reloads on every resume with no listener, so a server-side failure takes the blank-cart
        // path in onResponse.
        loadCart(null)
    }

    /**
     * Shared by onError and onOffline; it uses view? because the view may already be gone, and the
     * message passed on may be null.
     */
    private fun onCartLoadFailed(cartLoadListener: CartLoadListener?, message: String?) {
        mCartIsUpdating = false
        view?.findViewById<FrameLayout?>(R.id.progressBar)?.visibility = View.GONE
        cartLoadListener?.onFail(message)
    }

    /**
     * Marks the cart busy until the response arrives; onError and onOffline clear this flag too.
     */
    override fun loadCart(cartLoadListener: CartLoadListener?) {
        mCartIsUpdating = true
        // Builds the syvetor base URL plus a "cart" path and the locale parameter, for example
        // …/cart?locale=fa.
        val url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("cart")
            .appendQueryParameter("locale", mDefaultLang).build().toString()


        var jsonObject: JSONObject? = null
        if (appContainer.shoppingCart != null) {
            // The customer id is null for a guest; jsonObject stays null if there is no cart.
            jsonObject = appContainer.shoppingCart.getCartSessionJSON(appContainer.customer?.id , null, null, null)
        }
        // The checkout entry of the session JSON is left out of this request.
        jsonObject?.remove("checkout")


        Log.d(TAG, "jsonObject.toString(): $jsonObject")
        // TAG is the request tag; onDestroy cancels the requests queued under it.
        NetworkRequests.postRequest(requireActivity(), url, jsonObject, true, object : NetworkListeners {
            override fun onResponse(response: String, tag: String) {
                // A response that lands after the view is gone is dropped.
                if (view == null) {
                    mCartIsUpdating = false
                    return
                }
                val progressBar = requireView().findViewById<FrameLayout?>(R.id.progressBar)
                progressBar.visibility = View.GONE

                // The body is expected to be a JSON object with a boolean success and a data
                // field.
                val jObject = JSONObject(response)
                val success = jObject.optBoolean("success")

                if (success) {
                    // The server's cart, read from the data string, replaces the app-wide cart
                    // object.
                    appContainer.shoppingCart = appContainer.objectMapper.readValue<ShoppingCart>(
                        jObject.getString("data"),
                        ShoppingCart::class.java
                    )
                    // Cache sync comes after the replacement so the new cart is what gets stored.
                    appContainer.syncShoppingCartWithCache()

                    // The flag is cleared before the redraw and the listener callback, so both see
                    // the cart as idle.
                    mCartIsUpdating = false
                    setUpView()
                    cartLoadListener?.onSuccess()
                } else {
                    mCartIsUpdating = false
                    if (cartLoadListener != null) {
                        try {
                            // The error text may contain HTML; Html.fromHtml strips it to plain
                            // text, and a missing error key gives null.
                            cartLoadListener.onFail(
                                jObject.getJSONObject("data").optString("error", null)?.let { Html.fromHtml(it).toString() }
                            )
                        } catch (e: JSONException) {
                            // If data is not a JSON object the exception is only logged, and the
                            // listener receives no callback.
                            Log.e(TAG, e.message, e)
                        }
                    } else {
                        // Create a new blank cart locally and sync it with the cache
                        val cart = ShoppingCart()
                        appContainer.shoppingCart = cart
                        appContainer.syncShoppingCartWithCache()
                        setUpView()
                    }
                }

            }

            override fun onError(error: VolleyError, tag: String) {
                onCartLoadFailed(cartLoadListener, error.message)
            }

            override fun onOffline(tag: String) {
                onCartLoadFailed(cartLoadListener, context?.getString(R.string.cannot_access_to_network))
            }

        }, TAG)
    }

    /**
     * Redraws everything from appContainer.shoppingCart; it calls requireView, so it must run only
     * while the view exists, which onResponse checks first.
     */
    override fun setUpView() {
        val progressBar = requireView().findViewById<FrameLayout?>(R.id.progressBar)
        progressBar.visibility = View.GONE

        val shoppingCart = appContainer.shoppingCart

        val itemsNumberTV = requireView().findViewById<TextView?>(R.id.itemsNumberTV)
        // Here numberFormat is used, so a count of 1200 shows as "1,200" in an English locale.
        itemsNumberTV.text = numberFormat.format(appContainer.itemsInCartCount)

        val cartTotalAmountTV = requireView().findViewById<StyledTextView>(R.id.cartTotalAmountTV)
        cartTotalAmountTV.text = (numberFormat.format(shoppingCart.cartContentTotal) + " " + appContainer.currencyString)

        val cartSubtotalAmountTV = requireView().findViewById<StyledTextView>(R.id.cartSubtotalAmountTV)
        cartSubtotalAmountTV.text = (numberFormat.format(shoppingCart.subtotal) + " " + appContainer.currencyString)


        val cartDiscountAmountTV = requireView().findViewById<StyledTextView>(R.id.cartDiscountAmountTV)
        cartDiscountAmountTV.text = (numberFormat.format(shoppingCart.discount) + " " + appContainer.currencyString)

        // A discount of 0 hides both the subtotal and discount rows; any positive discount, such
        // as 5000, shows both.
        if (shoppingCart.discount > 0) {
            requireView().findViewById<LinearLayout>(R.id.cart_subtotal_container).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.cart_discount_container).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.cart_subtotal_container).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.cart_discount_container).visibility = View.GONE
        }

        val couponCodeEditText = requireView().findViewById<EditText>(R.id.couponCodeEditText)

        // An applied coupon locks the field showing its code and offers only removal; with no
        // coupon the field is cleared, editable and offers Apply.
        if (shoppingCart.couponCode != null) {
            couponCodeEditText.setText(shoppingCart.couponCode)
            couponCodeEditText.isEnabled = false
            requireView().findViewById<AppCompatButton>(R.id.applyCouponBtn).visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.removeCouponBtn).visibility = View.VISIBLE
        } else {
            couponCodeEditText.setText(null)
            couponCodeEditText.isEnabled = true
            requireView().findViewById<AppCompatButton>(R.id.applyCouponBtn).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.removeCouponBtn).visibility = View.GONE
        }


        // The adapter's list is refilled in place; it must be non-null, which holds once
        // setmLineItems has run in onViewCreated.
        adapter.getmLineItems()!!.clear()
        adapter.getmLineItems()!!.addAll(shoppingCart.lineItems)
        adapter.notifyDataSetChanged()

        if (adapter.getmLineItems()!!.size > 0) {
            // The coupon box is only shown while the cart has items
            if (appContainer.isCouponEnable) {
                requireView().findViewById<CardView>(R.id.couponContainer).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CardView>(R.id.couponContainer).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.couponContainer).visibility = View.GONE
        }


        val checkoutClickable = requireView().findViewById<LinearLayout>(R.id.checkoutClickable)
        // Checkout can only be tapped when there is at least one line item; an empty cart also
        // swaps the item list for the empty-cart text.
        checkoutClickable.isEnabled = adapter.getmLineItems()!!.size > 0
        if (adapter.getmLineItems()!!.size > 0) {
            requireView().findViewById<StyledTextView>(R.id.cartEmptyText).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.cartItemsContainer).visibility = View.VISIBLE
        } else {
            requireView().findViewById<StyledTextView>(R.id.cartEmptyText).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.cartItemsContainer).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Cancel pending Volley requests when the fragment is destroyed
        try {
            Log.d(TAG, "Volley queue flushed: " + Singletons.getInstance(context).requestQueue.sequenceNumber + " requests")
            // Cancels the requests queued under this fragment's tag; failures are ignored.
            Singletons.getInstance(context).requestQueue.cancelAll(TAG)
        } catch (ignored: Exception) {
        }


        // Requests are cancelled before the superclass teardown, so no queued response for this
        // tag is delivered afterwards.
        super.onDestroy()
    }
}
