/*
 * Holds one attribute of a product variation: its name, the chosen option and a slug. Jackson
 * fills it from the JSON keys name, option and slug and ignores unknown keys. It is Serializable
 * and marked for Parceler, and its fields are package-private so the parcel wrapper in the same
 * package can read and write them directly.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * Information about variation attribute.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ProductVariationAttribute implements Serializable {

    /**
     * Package-private so ProductVariationAttribute$$Parcelable can assign it without a setter.
     */
    @JsonProperty("name")
    String mName;

    @JsonProperty("option")
    String mOption;

    @JsonProperty("slug")
    String mSlug;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getOption() {
        return mOption;
    }

    public void setOption(String option) {
        mOption = option;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    @Override
    public String toString() {
        return "ProductVariationAttribute{" +
                "mName='" + mName + '\'' +
                ", mOption='" + mOption + '\'' +
                ", mSlug='" + mSlug + '\'' +
                '}';
    }
}
