/*
 * Describes one store order read from JSON: ids and number, status, currency and money totals,
 * payment details, billing and shipping addresses, line items, shipping lines, coupon lines,
 * custom fields, and links for viewing, paying and receipt. Jackson fills the annotated fields by
 * their snake_case keys and skips unknown ones. The getters and setters pass the stored values and
 * references straight through, with no checks or copies.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {

    /**
     * mId and mOrderNumber are separate values taken from the JSON, and neither is derived from
     * the other.
     */
    @JsonProperty("id")
    int mId;

    @JsonProperty("order_number")
    int mOrderNumber;

    /**
     * How the created_at text becomes a Date depends on the ObjectMapper that reads it, not on
     * this class.
     */
    @JsonProperty("created_at")
    Date mCreatedAt;

    @JsonProperty("status")
    String mStatus;

    @JsonProperty("currency")
    String mCurrency;

    /**
     * Amounts are primitive doubles, so a missing key leaves 0.0, which cannot be told apart from
     * a real zero.
     */
    @JsonProperty("total")
    double mTotal;

    @JsonProperty("subtotal")
    double mSubtotal;

    /**
     * Taken as given in the JSON. Nothing here checks it against the quantities in mLineItems.
     */
    @JsonProperty("total_line_items_quantity")
    int mTotalLineItemsQuantity;

    @JsonProperty("total_tax")
    double mTotalTax;

    @JsonProperty("total_shipping")
    double mTotalShipping;

    @JsonProperty("cart_tax")
    double mCartTax;

    @JsonProperty("shipping_tax")
    double mShippingTax;

    @JsonProperty("total_discount")
    double mTotalDiscount;

    /**
     * Held as one string, while the separate shipping entries are kept in mShippingLines.
     */
    @JsonProperty("shipping_methods")
    String mShippingMethods;

    /**
     * The payment_details object is read into PaymentMethod, so only its id, method_title,
     * instructions, title and description keys are kept. PaymentDetails is not used here.
     */
    @JsonProperty("payment_details")
    PaymentMethod mPaymentDetails;

    @JsonProperty("billing_address")
    CustomerAddress mBillingAddress;

    @JsonProperty("shipping_address")
    CustomerAddress mShippingAddress;

    @JsonProperty("note")
    String mNote;

    /**
     * An int, so an absent customer id reads as 0.
     */
    @JsonProperty("customer_id")
    int mCustomerId;

    @JsonProperty("view_order_url")
    String mViewOrderUrl;

    /**
     * List fields stay null when their key is missing, so callers must check for null before
     * iterating.
     */
    @JsonProperty("line_items")
    List<OrderLineItem> mLineItems;

    @JsonProperty("shipping_lines")
    List<ShippingLine> mShippingLines;

    @JsonProperty("pay_url")
    String mPayUrl;

    /**
     * False both when the key says false and when it is missing.
     */
    @JsonProperty("needs_payment")
    boolean mNeedsPayment;

    @JsonProperty("received_url")
    String mReceivedUrl;

    /**
     * The only private field and the only one given an explicit null. Like the other lists, it is
     * null until set.
     */
    @JsonProperty("coupon_lines")
    private List<OrderCouponLine> mCouponLines = null;

    @JsonProperty("custom_fields")
    List<OrderCustomField> mCustomFields;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        mOrderNumber = orderNumber;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public double getTotal() {
        return mTotal;
    }

    public void setTotal(double total) {
        mTotal = total;
    }

    public double getSubtotal() {
        return mSubtotal;
    }

    public void setSubtotal(double subtotal) {
        mSubtotal = subtotal;
    }

    public int getTotalLineItemsQuantity() {
        return mTotalLineItemsQuantity;
    }

    public void setTotalLineItemsQuantity(int totalLineItemsQuantity) {
        mTotalLineItemsQuantity = totalLineItemsQuantity;
    }

    public double getTotalTax() {
        return mTotalTax;
    }

    public void setTotalTax(double totalTax) {
        mTotalTax = totalTax;
    }

    public double getTotalShipping() {
        return mTotalShipping;
    }

    public void setTotalShipping(double totalShipping) {
        mTotalShipping = totalShipping;
    }

    public double getCartTax() {
        return mCartTax;
    }

    public void setCartTax(double cartTax) {
        mCartTax = cartTax;
    }

    public double getShippingTax() {
        return mShippingTax;
    }

    public void setShippingTax(double shippingTax) {
        mShippingTax = shippingTax;
    }

    public double getTotalDiscount() {
        return mTotalDiscount;
    }

    public void setTotalDiscount(double totalDiscount) {
        mTotalDiscount = totalDiscount;
    }

    public String getShippingMethods() {
        return mShippingMethods;
    }

    public void setShippingMethods(String shippingMethods) {
        mShippingMethods = shippingMethods;
    }

    public PaymentMethod getPaymentDetails() {
        return mPaymentDetails;
    }

    public void setPaymentDetails(PaymentMethod paymentDetails) {
        mPaymentDetails = paymentDetails;
    }

    public CustomerAddress getBillingAddress() {
        return mBillingAddress;
    }

    public void setBillingAddress(CustomerAddress billingAddress) {
        mBillingAddress = billingAddress;
    }

    public CustomerAddress getShippingAddress() {
        return mShippingAddress;
    }

    public void setShippingAddress(CustomerAddress shippingAddress) {
        mShippingAddress = shippingAddress;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public int getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }

    public String getViewOrderUrl() {
        return mViewOrderUrl;
    }

    public void setViewOrderUrl(String viewOrderUrl) {
        mViewOrderUrl = viewOrderUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this order.
     */
    public List<OrderLineItem> getLineItems() {
        return mLineItems;
    }

    /**
     * Keeps the caller's list as is, so later changes the caller makes to it are seen here.
     */
    public void setLineItems(List<OrderLineItem> lineItems) {
        mLineItems = lineItems;
    }

    public List<ShippingLine> getShippingLines() {
        return mShippingLines;
    }

    public void setShippingLines(List<ShippingLine> shippingLines) {
        mShippingLines = shippingLines;
    }



    public String getPayUrl() {
        return mPayUrl;
    }

    public void setPayUrl(String payUrl) {
        mPayUrl = payUrl;
    }

    public boolean isNeedsPayment() {
        return mNeedsPayment;
    }

    public void setNeedsPayment(boolean needsPayment) {
        mNeedsPayment = needsPayment;
    }

    public String getReceivedUrl() {
        return mReceivedUrl;
    }

    public void setReceivedUrl(String receivedUrl) {
        mReceivedUrl = receivedUrl;
    }


    public List<OrderCouponLine> getCouponLines() {
        return mCouponLines;
    }

    public void setCouponLines(List<OrderCouponLine> couponLines) {
        mCouponLines = couponLines;
    }

    public List<OrderCustomField> getCustomFields() {
        return mCustomFields;
    }

    public void setCustomFields(List<OrderCustomField> customFields) {
        mCustomFields = customFields;
    }

    @Override
    public String toString() {
        // Lists the fields up to mShippingLines and leaves out mPayUrl, mNeedsPayment,
        // mReceivedUrl, mCouponLines and mCustomFields. Nested objects print through their own
        // toString.
        return "Order{" +
                "mId=" + mId +
                ", mOrderNumber=" + mOrderNumber +
                ", mCreatedAt=" + mCreatedAt +
                ", mStatus='" + mStatus + '\'' +
                ", mCurrency='" + mCurrency + '\'' +
                ", mTotal=" + mTotal +
                ", mSubtotal=" + mSubtotal +
                ", mTotalLineItemsQuantity=" + mTotalLineItemsQuantity +
                ", mTotalTax=" + mTotalTax +
                ", mTotalShipping=" + mTotalShipping +
                ", mCartTax=" + mCartTax +
                ", mShippingTax=" + mShippingTax +
                ", mTotalDiscount=" + mTotalDiscount +
                ", mShippingMethods='" + mShippingMethods + '\'' +
                ", mPaymentDetails=" + mPaymentDetails +
                ", mBillingAddress=" + mBillingAddress +
                ", mShippingAddress=" + mShippingAddress +
                ", mNote='" + mNote + '\'' +
                ", mCustomerId=" + mCustomerId +
                ", mViewOrderUrl='" + mViewOrderUrl + '\'' +
                ", mLineItems=" + mLineItems +
                ", mShippingLines=" + mShippingLines +
                '}';
    }
}
