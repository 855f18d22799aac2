/*
 * Represents one price option of a shipping method, read from JSON as cost, id, label and
 * method_id, and can format its cost for display. The fields are private and Jackson reaches them
 * through their JsonProperty annotations.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.NumberFormat;

/**
 * Shipping rate information. Used when shipping methods provide different prices.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingRate {

    @JsonProperty("cost")
    private double mCost;

    @JsonProperty("id")
    private String mId;

    @JsonProperty("label")
    private String mLabel;

    @JsonProperty("method_id")
    private String mMethodId;

    public double getCost() {
        return mCost;
    }

    public void setCost(double cost) {
        mCost = cost;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getMethodId() {
        return mMethodId;
    }

    public void setMethodId(String methodId) {
        mMethodId = methodId;
    }

    /**
     * A positive cost is formatted with the default locale's number format, rounded to whole
     * units, and followed by a space and the given currency. For example, 12500.6 with currency X
     * gives "12,501 X" in an English locale. A zero or negative cost returns a fixed text instead
     * of a number.
     */
    public String getFormattedPrice(String currency) {
        if (getCost() > 0) {
            NumberFormat f = NumberFormat.getNumberInstance();
            f.setMaximumFractionDigits(0);
            return f.format(getCost()) + " " + currency;
        } else {
            return "\u0631\u0627\u06cc\u06af\u0627\u0646";
        }
    }

    @Override
    public String toString() {
        return "ShippingRate{mCost=" + mCost +
                ", mId='" + mId + '\'' +
                ", mLabel='" + mLabel + '\'' +
                ", mMethodId='" + mMethodId + '\'' +
                '}';
    }
}
