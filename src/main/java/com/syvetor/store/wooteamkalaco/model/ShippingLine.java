/*
 * Describes a shipping charge line as read from JSON, holding its numeric id, the method id and
 * title, and the total. Jackson maps the snake_case keys to the fields and ignores any others.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Shipping line information.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingLine {

    /**
     * This is a primitive int, so an absent id becomes 0.
     */
    @JsonProperty("id")
    int mId;

    @JsonProperty("method_id")
    String mMethodId;

    @JsonProperty("method_title")
    String mMethodTitle;

    /**
     * Stored as a double, so a missing total reads as 0.0 and amounts are subject to binary
     * floating-point rounding.
     */
    @JsonProperty("total")
    double mTotal;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getMethodId() {
        return mMethodId;
    }

    public void setMethodId(String methodId) {
        mMethodId = methodId;
    }

    public String getMethodTitle() {
        return mMethodTitle;
    }

    public void setMethodTitle(String methodTitle) {
        mMethodTitle = methodTitle;
    }

    public double getTotal() {
        return mTotal;
    }

    public void setTotal(double total) {
        mTotal = total;
    }

    @Override
    public String toString() {
        return "ShippingLine{" +
                "mId=" + mId +
                ", mMethodId='" + mMethodId + '\'' +
                ", mMethodTitle='" + mMethodTitle + '\'' +
                ", mTotal=" + mTotal +
                '}';
    }
}
