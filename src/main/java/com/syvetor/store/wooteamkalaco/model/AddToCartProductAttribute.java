/*
 * Holds one product attribute (name, slug and a list of options), bound to the JSON keys name,
 * options and slug by Jackson, with unknown keys ignored. The fields are package-visible and
 * unannotated for access, so AddToCartProductAttribute$$Parcelable in the same package reads and
 * writes them directly.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddToCartProductAttribute {

    @JsonProperty("name")
    String mName;

    @JsonProperty("options")
    List<AddToCartProductAttributeOption> mOptions;

    @JsonProperty("slug")
    String mSlug;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    public List<AddToCartProductAttributeOption> getOptions() {
        return mOptions;
    }

    /**
     * Stores the list reference as passed; getOptions returns that same reference.
     */
    public void setOptions(List<AddToCartProductAttributeOption> options) {
        mOptions = options;
    }

    @Override
    public String toString() {
        return "AddToCartProductAttribute{" +
                "mName='" + mName + '\'' +
                ", mSlug='" + mSlug + '\'' +
                ", mOptions=" + mOptions +
                '}';
    }
}
