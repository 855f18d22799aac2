package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A coupon applied to the cart, handed to CouponCodeApplyListener on success. The cart screen
 * reads nothing from it; the code and discount are what the cart reply carries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon {

    @JsonProperty("code")
    String mCode;

    @JsonProperty("amount")
    double mAmount;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    @Override
    public String toString() {
        return "Coupon{" +
                "mCode='" + mCode + '\'' +
                ", mAmount=" + mAmount +
                '}';
    }
}
