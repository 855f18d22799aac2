/*
 * Describes one checkout form input from JSON: its label, name and placeholder, plus required and
 * visible flags. A missing "required" or "visible" key leaves that flag false, so a field is
 * hidden unless the JSON sets "visible" to true.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutField {

    @JsonProperty("label")
    private String mLabel;

    /**
     * Plain string from the JSON "name" key, with no check on format or uniqueness across fields.
     */
    @JsonProperty("name")
    private String mName;

    @JsonProperty("placeholder")
    private String mPlaceholder;

    @JsonProperty("required")
    private boolean mRequired;

    @JsonProperty("visible")
    private boolean mVisible;

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPlaceholder() {
        return mPlaceholder;
    }

    public void setPlaceholder(String placeholder) {
        mPlaceholder = placeholder;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public void setRequired(boolean required) {
        mRequired = required;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * Prints all five fields, including both flags.
     */
    @Override
    public String toString() {
        return "CheckoutField{" +
                "mLabel='" + mLabel + '\'' +
                ", mName='" + mName + '\'' +
                ", mPlaceholder='" + mPlaceholder + '\'' +
                ", mRequired=" + mRequired +
                ", mVisible=" + mVisible +
                '}';
    }
}
