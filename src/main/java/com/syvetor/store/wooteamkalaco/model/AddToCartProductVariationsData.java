/*
 * Holds the attributes and variations lists for one product, mapped by Jackson from the
 * "attributes" and "variations" keys, with unknown keys ignored. The @Parcel annotation pairs it
 * with the wrapper in this package, which writes variations before attributes.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddToCartProductVariationsData {

    /**
     * The fields are package-private so that the wrapper in this package can read and set them
     * directly. A missing JSON key leaves the list null, and the wrapper keeps that null.
     */
    @JsonProperty("attributes")
    List<AddToCartProductAttribute> mAttributes;
    @JsonProperty("variations")
    List<AddToCartProductVariation> mVariations;

    public List<AddToCartProductAttribute> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(List<AddToCartProductAttribute> attributes) {
        mAttributes = attributes;
    }

    public List<AddToCartProductVariation> getVariations() {
        return mVariations;
    }

    public void setVariations(List<AddToCartProductVariation> variations) {
        mVariations = variations;
    }

    @Override
    public String toString() {
        return "AddToCartProductVariationsData{" +
                "mAttributes=" + mAttributes +
                ", mVariations=" + mVariations +
                '}';
    }
}
