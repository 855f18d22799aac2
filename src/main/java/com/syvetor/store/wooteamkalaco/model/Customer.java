/*
 * Maps a customer account with id, email, names, username, order count, avatar URL, and billing
 * and shipping addresses. Each field carries a Moshi @Json name and a Jackson @JsonProperty name
 * with the same text, so either library reads and writes the same keys. Jackson ignores unknown
 * keys.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.squareup.moshi.Json;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer {

    /**
     * When a JSON key is renamed, both annotations must change together; otherwise Moshi and
     * Jackson map different keys to the same field.
     */
    @Json(name = "id")
    @JsonProperty("id")
    int mId;

    @Json(name = "email")
    @JsonProperty("email")
    String mEmail;

    @Json(name = "first_name")
    @JsonProperty("first_name")
    String mFirstName;

    @Json(name = "last_name")
    @JsonProperty("last_name")
    String mLastName;

    @Json(name = "username")
    @JsonProperty("username")
    String mUsername;

    /**
     * Defaults to 0 when the key is absent, so a missing count and a real zero look the same.
     */
    @Json(name = "orders_count")
    @JsonProperty("orders_count")
    int mOrdersCount;

    @Json(name = "avatar_url")
    @JsonProperty("avatar_url")
    String mAvatarUrl;

    /**
     * The nested address objects stay null when their keys are absent, so callers must check
     * before reading fields from them.
     */
    @Json(name = "billing_address")
    @JsonProperty("billing_address")
    CustomerAddress mBillingAddress;

    @Json(name = "shipping_address")
    @JsonProperty("shipping_address")
    CustomerAddress mShippingAddress;


    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public int getOrdersCount() {
        return mOrdersCount;
    }

    public void setOrdersCount(int ordersCount) {
        mOrdersCount = ordersCount;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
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

    /**
     * Nests CustomerAddress's own toString for both addresses.
     */
    @Override
    public String toString() {
        return "Customer{" +
                "mId=" + mId +
                ", mEmail='" + mEmail + '\'' +
                ", mFirstName='" + mFirstName + '\'' +
                ", mLastName='" + mLastName + '\'' +
                ", mUsername='" + mUsername + '\'' +
                ", mOrdersCount=" + mOrdersCount +
                ", mAvatarUrl='" + mAvatarUrl + '\'' +
                ", mBillingAddress=" + mBillingAddress +
                ", mShippingAddress=" + mShippingAddress +
                '}';
    }
}
