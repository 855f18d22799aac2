package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An input the buyer fills in before adding the product to the cart (the custom product
 * add-on). Only the types "text" and "textarea" get an input; the value is sent under the
 * name. The getter of required is getRequired, so Kotlin reads it as the property required.
 * Serializable, because it is parcelled through Java serialization inside Product.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCustomField implements Serializable {

    @JsonProperty("name")
    String mName;

    @JsonProperty("label")
    String mLabel;

    @JsonProperty("type")
    String mType;

    @JsonProperty("required")
    boolean mRequired;

    public String getName() {
        return mName;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getType() {
        return mType;
    }

    public boolean getRequired() {
        return mRequired;
    }

    @Override
    public String toString() {
        return "ProductCustomField{" +
                "mName='" + mName + '\'' +
                ", mLabel='" + mLabel + '\'' +
                ", mType='" + mType + '\'' +
                ", mRequired=" + mRequired +
                '}';
    }
}
