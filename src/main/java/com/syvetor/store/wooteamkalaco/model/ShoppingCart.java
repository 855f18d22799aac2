/*
 * Holds a cart as read from JSON by Jackson, plus checkout choices kept on the client, and turns
 * both into the request body for a cart session. Money fields are boxed Doubles, so a missing key
 * stays null, and most money getters turn that null into 0. The line items are the shared state:
 * getProductQuantity scans them for a product, calcDiscount sums their own discounts, and
 * getCartSessionJSON serializes each one through getCartSessionJson. getCartSessionJSON reads the
 * chosen send and receive times when it runs, so they must be set before the call to be included.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unknown keys in the cart JSON are skipped instead of failing the whole read, so extra server
 * fields don't break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCart implements Serializable {

    @JsonProperty("coupon_code")
    private String mCouponCode;
    /**
     * Server-side cart discount, which getDiscount reads as 0 when absent. It is separate from
     * calcDiscount, which recomputes a discount from the line items.
     */
    @JsonProperty("discount_cart")
    private Double mDiscount;
    @JsonProperty("shipping_total")
    private Double mShippingTotal;
    @JsonProperty("subtotal")
    private Double mSubtotal;
    @JsonProperty("cart_content_total")
    private Double mCartContentTotal;
    @JsonProperty("total")
    private Double mTotal;
    @JsonProperty("needs_payment")
    private boolean mNeedsPayment;
    @JsonProperty("needs_shipping")
    private boolean mNeedsShipping;

    @JsonProperty("limited_form_numbers")
    List<Float> mLimitedFormNumbers;

    @JsonProperty("show_shipping")
    private boolean mShowShipping;

    public List<CartLineItem> getLineItems() {
        return mLineItems;
    }

    public void setLineItems(List<CartLineItem> lineItems) {
        this.mLineItems = lineItems;
    }

    /**
     * Starts as an empty list, so the loops in getProductQuantity, calcDiscount and
     * getCartSessionJSON run zero times rather than failing when the JSON has no line_items key.
     * Jackson replaces this list when the key is present.
     */
    @JsonProperty("line_items")
    private List<CartLineItem> mLineItems = new ArrayList<>();
    @JsonProperty("item_data")
    private Map<String, String> itemCustomData;
    @JsonProperty("needs_shipping_address")
    private boolean mNeedsShippingAddress;

    /**
     * These four fields carry no JSON key annotation. getCartSessionJSON copies the two time
     * strings as they are into the checkout object.
     */
    private String mSelectedOrderSendTime;
    private String mSelectedOrderReceiveTime;

    private ShippingRate mSelectedShippingRate;

    private PaymentMethod mSelectedPaymentMethod;


    public String getCouponCode() {
        return mCouponCode;
    }

    public void setCouponCode(String couponCode) {
        this.mCouponCode = couponCode;
    }

    /**
     * Unlike getDiscount, getTotal and the other money getters, this returns the boxed value, so
     * it is null when the JSON had no subtotal, and unboxing it without a check would throw.
     */
    public Double getSubtotal() {
        return mSubtotal;
    }

    public void setSubtotal(double subtotal) {
        this.mSubtotal = subtotal;
    }

    /**
     * Maps an absent discount to 0 so callers can add it directly; for example, a cart read
     * without discount_cart yields 0.0.
     */
    public double getDiscount() {
        return mDiscount == null ? 0d : mDiscount;
    }

    public void setDiscount(double discount) {
        this.mDiscount = discount;
    }

    public double getTotal() {
        return mTotal == null ? 0d : mTotal;
    }

    public void setTotal(double total) {
        this.mTotal = total;
    }

    public ShippingRate getSelectedShippingRate() {
        return mSelectedShippingRate;
    }

    public void setSelectedShippingRate(ShippingRate selectedShippingRate) {
        this.mSelectedShippingRate = selectedShippingRate;
    }

    public PaymentMethod getSelectedPaymentMethod() {
        return mSelectedPaymentMethod;
    }

    public void setSelectedPaymentMethod(PaymentMethod selectedPaymentMethod) {
        this.mSelectedPaymentMethod = selectedPaymentMethod;
    }

    public boolean isNeedsShipping() {
        return mNeedsShipping;
    }

    public void setNeedsShipping(boolean needsShipping) {
        this.mNeedsShipping = needsShipping;
    }

    public boolean isNeedsPayment() {
        return mNeedsPayment;
    }

    public void setNeedsPayment(boolean needsPayment) {
        this.mNeedsPayment = needsPayment;
    }

    public double getShippingTotal() {
        return mShippingTotal == null ? 0d : mShippingTotal;
    }

    public void setShippingTotal(double shippingTotal) {
        this.mShippingTotal = shippingTotal;
    }

    public boolean isNeedsShippingAddress() {
        return mNeedsShippingAddress;
    }

    public void setNeedsShippingAddress(boolean needsShippingAddress) {
        this.mNeedsShippingAddress = needsShippingAddress;
    }

    public boolean isShowShipping() {
        return mShowShipping;
    }

    public void setShowShipping(boolean showShipping) {
        this.mShowShipping = showShipping;
    }

    public double getCartContentTotal() {
        return mCartContentTotal == null ? 0d : mCartContentTotal;
    }

    public void setCartContentTotal(double cartContentTotal) {
        this.mCartContentTotal = cartContentTotal;
    }

    /**
     * Returns the quantity of the first line item whose product id matches, or 0 when none does. A
     * product on several lines, for example with different variations, reports only its first
     * line, not the sum.
     */
    public int getProductQuantity(int productId) {
        CartLineItem cartLineItem = null;
        for (CartLineItem lineItem :
                getLineItems()) {
            if (lineItem.getProductId() == productId) {
                cartLineItem = lineItem;
                break;
            }
        }
        if (cartLineItem != null)
            return cartLineItem.getQuantity();
        return 0;
    }

    /**
     * A null variationId matches any variation, which makes this behave like the single-argument
     * overload; otherwise both product and variation must match. With lines (7, var 3, qty 2) and
     * (7, var 4, qty 5), asking for (7, 4) gives 5 and (7, null) gives 2.
     */
    public int getProductQuantity(int productId, Integer variationId) {
        CartLineItem cartLineItem = null;
        for (CartLineItem lineItem :
                getLineItems()) {
            // Both sides are Integer, so the variation ids are compared with equals, not ==.
            if (lineItem.getProductId() == productId && (variationId == null || variationId.equals(lineItem.getVariationId()))) {
                cartLineItem = lineItem;
                break;
            }
        }
        if (cartLineItem != null)
            return cartLineItem.getQuantity();
        return 0;
    }

    /**
     * Sums each line's own calcDiscount and gives 0.0 for an empty cart. The result is computed
     * locally and can differ from the server's discount_cart value.
     */
    public Double calcDiscount() {
        Double totalDiscount = 0d;
        for (CartLineItem cartLineItem :
                mLineItems) {
            totalDiscount += cartLineItem.calcDiscount();
        }
        return totalDiscount;
    }

    @JsonIgnore
    public JSONObject getCartSessionJSON(Integer userId, CustomerAddress customerAddress, String shippingMethod, String paymentMethod) {
        JSONObject result = new JSONObject();

        try {
            if (userId != null) {
                result.put("customer_id", userId);
            }
            JSONArray jsonArrayProducts = new JSONArray();
            for (CartLineItem line_item : getLineItems()) {
                jsonArrayProducts.put(line_item.getCartSessionJson());
            }

            result.put("products", jsonArrayProducts);

            if (getCouponCode() != null) {
                result.put("coupon_code", getCouponCode());
            }

            JSONObject checkoutObject = new JSONObject();

            if (shippingMethod != null) {
                // The shipping method id is wrapped in a one-element array, and the post data
                // below sends it under an indexed key.
                JSONArray shippingMethodArray = new JSONArray();
                shippingMethodArray.put(shippingMethod);
                checkoutObject.put("shipping_method", shippingMethodArray);
            }

            if (paymentMethod != null) {
                checkoutObject.put("payment_method", paymentMethod);
            }

            // Collects key=value pairs for a form-encoded copy of the checkout data, later joined
            // with & into post_data.
            List<String> ppDataList = new ArrayList<>();

            try {
                if (customerAddress != null) {
                    checkoutObject.put("first_name", customerAddress.getFirstName());
                    checkoutObject.put("last_name", customerAddress.getLastName());
                    checkoutObject.put("company", customerAddress.getCompany());
                    checkoutObject.put("email", customerAddress.getEmail());
                    checkoutObject.put("phone", customerAddress.getPhone());
                    // The JSON country falls back to this fixed code when the address has no
                    // country or an empty one. The post data pairs below use the address's own
                    // value instead, so an empty country is sent there as empty.
                    String country = "IR";
                    if (customerAddress.getCountry() != null && !customerAddress.getCountry().isEmpty()) {
                        country = customerAddress.getCountry();
                    }
                    checkoutObject.put("country", country);
                    checkoutObject.put("address_1", customerAddress.getAddress1());
                    checkoutObject.put("address_2", customerAddress.getAddress2());
                    checkoutObject.put("state", customerAddress.getState());
                    checkoutObject.put("postcode", customerAddress.getPostcode());
                    checkoutObject.put("city", customerAddress.getCity());
                    checkoutObject.put("lat", customerAddress.getLat());
                    checkoutObject.put("lng", customerAddress.getLng());

                    // Each non-null address field is URL-encoded and added twice, once with a
                    // billing_ key and once with a shipping_ key, except email and phone, which
                    // only get a billing key. A null field adds no pair.
                    if (customerAddress.getFirstName() != null) {
                        ppDataList.add("billing_first_name=" + URLEncoder.encode(customerAddress.getFirstName(), "UTF-8"));
                        ppDataList.add("shipping_first_name=" + URLEncoder.encode(customerAddress.getFirstName(), "UTF-8"));
                    }
                    if (customerAddress.getLastName() != null) {
                        ppDataList.add("billing_last_name=" + URLEncoder.encode(customerAddress.getLastName(), "UTF-8"));
                        ppDataList.add("shipping_last_name=" + URLEncoder.encode(customerAddress.getLastName(), "UTF-8"));
                    }
                    if (customerAddress.getCompany() != null) {
                        ppDataList.add("billing_company=" + URLEncoder.encode(customerAddress.getCompany(), "UTF-8"));
                        ppDataList.add("shipping_company=" + URLEncoder.encode(customerAddress.getCompany(), "UTF-8"));
                    }
                    if (customerAddress.getEmail() != null) {
                        ppDataList.add("billing_email=" + URLEncoder.encode(customerAddress.getEmail(), "UTF-8"));
                    }
                    if (customerAddress.getPhone() != null) {
                        ppDataList.add("billing_phone=" + URLEncoder.encode(customerAddress.getPhone(), "UTF-8"));
                    }
                    if (customerAddress.getCountry() != null) {
                        ppDataList.add("billing_country=" + URLEncoder.encode(customerAddress.getCountry(), "UTF-8"));
                        ppDataList.add("shipping_country=" + URLEncoder.encode(customerAddress.getCountry(), "UTF-8"));
                    }
                    if (customerAddress.getAddress1() != null) {
                        ppDataList.add("billing_address_1=" + URLEncoder.encode(customerAddress.getAddress1(), "UTF-8"));
                        ppDataList.add("shipping_address_1=" + URLEncoder.encode(customerAddress.getAddress1(), "UTF-8"));
                    }
                    if (customerAddress.getAddress2() != null) {
                        ppDataList.add("billing_address_2=" + URLEncoder.encode(customerAddress.getAddress2(), "UTF-8"));
                        ppDataList.add("shipping_address_2=" + URLEncoder.encode(customerAddress.getAddress2(), "UTF-8"));
                    }
                    if (customerAddress.getCity() != null) {
                        ppDataList.add("billing_city=" + URLEncoder.encode(customerAddress.getCity(), "UTF-8"));
                        ppDataList.add("shipping_city=" + URLEncoder.encode(customerAddress.getCity(), "UTF-8"));
                    }
                    if (customerAddress.getState() != null) {
                        ppDataList.add("billing_state=" + URLEncoder.encode(customerAddress.getState(), "UTF-8"));
                        ppDataList.add("shipping_state=" + URLEncoder.encode(customerAddress.getState(), "UTF-8"));
                    }
                    if (customerAddress.getPostcode() != null) {
                        ppDataList.add("billing_postcode=" + URLEncoder.encode(customerAddress.getPostcode(), "UTF-8"));
                        ppDataList.add("shipping_postcode=" + URLEncoder.encode(customerAddress.getPostcode(), "UTF-8"));
                    }
                }

                // Always added, so post_data is never empty. With no address, shipping method
                // flat_rate and no payment method, post_data is
                // order_comments=&shipping_method%5B0%5D=flat_rate.
                ppDataList.add("order_comments=");
                if (shippingMethod != null) {
                    // The key is written already percent-encoded, since only the value goes
                    // through URLEncoder.
                    ppDataList.add("shipping_method%5B0%5D=" + URLEncoder.encode(shippingMethod, "UTF-8"));
                }
                if (paymentMethod != null) {
                    ppDataList.add("payment_method=" + URLEncoder.encode(paymentMethod, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run. If it did, the pairs not yet added would be skipped, but
                // post_data would still be written below from the pairs collected so far.
                Log.e("SC", e.getMessage(), e);
            }
            checkoutObject.put("post_data", TextUtils.join("&", ppDataList));

            // The times are read at build time, so the values set last before the call are the
            // ones sent.
            checkoutObject.put("time_to_send_order",getSelectedOrderSendTime());
            checkoutObject.put("time_to_receive_order",getSelectedOrderReceiveTime());
            result.put("checkout", checkoutObject);

        } catch (JSONException e) {
            Log.e("ShoppingCart", e.getMessage(), e);
        }
        return result;
    }

    public String getSelectedOrderReceiveTime() {
        return mSelectedOrderReceiveTime;
    }

    public void setSelectedOrderReceiveTime(String selectedOrderReceiveTime) {
        this.mSelectedOrderReceiveTime = selectedOrderReceiveTime;
    }

    public String getSelectedOrderSendTime() {
        return mSelectedOrderSendTime;
    }

    public void setSelectedOrderSendTime(String selectedOrderSendTime) {
        this.mSelectedOrderSendTime = selectedOrderSendTime;
    }

    /**
     * Leaves out the item data, the limited form numbers and the chosen send and receive times.
     */
    @Override
    public String toString() {
        return "ShoppingCart{" +
                "mCouponCode='" + mCouponCode + '\'' +
                ", mDiscount=" + mDiscount +
                ", mShippingTotal=" + mShippingTotal +
                ", mSubtotal=" + mSubtotal +
                ", mCartContentTotal=" + mCartContentTotal +
                ", mTotal=" + mTotal +
                ", mLineItems=" + mLineItems +
                ", mNeedsShippingAddress=" + mNeedsShippingAddress +
                ", mNeedsPayment=" + mNeedsPayment +
                ", mNeedsShipping=" + mNeedsShipping +
                ", mShowShipping=" + mShowShipping +
                ", mSelectedShippingRate=" + mSelectedShippingRate +
                ", mSelectedPaymentMethod=" + mSelectedPaymentMethod +
                '}';
    }
}
