/*
 * Holds the code and the discount of one coupon line of an order, read from JSON and never changed
 * after parsing.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A coupon used on an order, with the discount it gave.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCouponLine {

    @JsonProperty("code")
    String mCode;

    /**
     * Primitive, so a coupon line without an amount key reads as 0.0.
     */
    @JsonProperty("amount")
    double mAmount;

    public String getCode() {
        return mCode;
    }

    public double getAmount() {
        return mAmount;
    }

    @Override
    public String toString() {
        return "OrderCouponLine{" +
                "mCode='" + mCode + '\'' +
                ", mAmount=" + mAmount +
                '}';
    }
}
