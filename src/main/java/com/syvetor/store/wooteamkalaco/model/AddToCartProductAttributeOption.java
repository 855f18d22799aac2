package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

/**
 * One selectable option of an add-to-cart attribute. The slug is what variations are matched
 * against; the name is only shown. The "choose one" placeholder the screens add has a null slug.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddToCartProductAttributeOption {

    @JsonProperty("name")
    String mName;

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

    @Override
    public String toString() {
        return "AddToCartProductAttributeOption{" +
                "mName='" + mName + '\'' +
                ", mSlug='" + mSlug + '\'' +
                '}';
    }
}
