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

    public void setName(String name) {
        mName = name;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isRequire() {
        return mRequire;
    }

    public void setRequire(boolean require) {
        mRequire = require;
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
