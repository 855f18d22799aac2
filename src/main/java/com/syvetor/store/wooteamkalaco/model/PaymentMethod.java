/*
 * Describes one payment method read from JSON: id, method title, instructions, title and
 * description, with unknown keys skipped. Order reads its payment_details object into this class,
 * and the accessors pass the values through unchanged.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethod {

    @JsonProperty("id")
    String mId;

    @JsonProperty("method_title")
    String mMethodTitle;

    @JsonProperty("instructions")
    String mInstructions;

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("description")
    String mDescription;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getMethodTitle() {
        return mMethodTitle;
    }

    public void setMethodTitle(String methodTitle) {
        mMethodTitle = methodTitle;
    }

    public String getInstructions() {
        return mInstructions;
    }

    public void setInstructions(String instructions) {
        mInstructions = instructions;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String toString() {
        // Prints only mId, mMethodTitle and mInstructions. mTitle and mDescription are left out,
        // so two methods that differ only in those print alike.
        return "PaymentMethod{" +
                "mId='" + mId + '\'' +
                ", mMethodTitle='" + mMethodTitle + '\'' +
                ", mInstructions='" + mInstructions + '\'' +
                '}';
    }
}
