package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Describes one field of the login form. The name says which field ("username_login" or
 * "password_login"), the title is its label and the type picks its keyboard ("email",
 * "text", "phone", "number", "password" or "mobile").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginField {

    @JsonProperty("name")
    String mName;

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("type")
    String mType;

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "LoginField{" +
                "mName='" + mName + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mType='" + mType + '\'' +
                '}';
    }
}
