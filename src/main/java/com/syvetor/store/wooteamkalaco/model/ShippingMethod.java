/*
 * Describes a selectable shipping method with a string id, a title, a cost, a fee and an optional
 * list of ShippingRate entries for methods that offer several prices. Jackson builds it through
 * the public no-argument constructor and the JsonProperty names, ignoring unknown keys. The
 * four-argument constructor lets code create one directly without rates.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Shipping method information.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingMethod{

    @JsonProperty("id")
    String mId;

    @JsonProperty("title")
    String mTitle;

    /**
     * Cost and fee are primitive doubles, so a missing key leaves them at 0.0 rather than null.
     */
    @JsonProperty("cost")
    double mCost;

    @JsonProperty("fee")
    double mFee;

    @JsonProperty("rates")
    List<ShippingRate> mRates;

    /**
     * Jackson needs this constructor because it instantiates the class before setting fields from
     * JSON.
     */
    public ShippingMethod() {
    }

    /**
     * Leaves mRates null, so callers must check getRates before iterating.
     */
    public ShippingMethod(String id, String title, double cost, double fee) {
        mId = id;
        mTitle = title;
        mCost = cost;
        mFee = fee;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public double getCost() {
        return mCost;
    }

    public void setCost(double cost) {
        mCost = cost;
    }

    public double getFee() {
        return mFee;
    }

    public void setFee(double fee) {
        mFee = fee;
    }

    public List<ShippingRate> getRates() {
        return mRates;
    }

    public void setRates(List<ShippingRate> rates) {
        mRates = rates;
    }

    @Override
    public String toString() {
        return "ShippingMethod{" +
                "mId='" + mId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mCost=" + mCost +
                ", mFee=" + mFee +
                ", mRates=" + mRates +
                '}';
    }
}
