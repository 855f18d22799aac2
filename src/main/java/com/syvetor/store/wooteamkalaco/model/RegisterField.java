package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Describes one field of the register and edit-profile forms, by name (first_name, last_name,
 * username, email, password). Missing booleans default to false, so an absent "visible" hides
 * the field and an absent "require" makes it optional.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterField {

    @JsonProperty("name")
    String mName;

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("type")
    String mType;

    @JsonProperty("visible")
    boolean mVisible;

    /**
     * The key is "require", not "required" as in the checkout fields.
     */
    @JsonProperty("require")
    boolean mRequire;

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public boolean isRequire() {
        return mRequire;
    }

    @Override
    public String toString() {
        return "RegisterField{" +
                "mName='" + mName + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mType='" + mType + '\'' +
                ", mVisible=" + mVisible +
                ", mRequire=" + mRequire +
                '}';
    }
}
