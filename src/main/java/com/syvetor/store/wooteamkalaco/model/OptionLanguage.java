package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A language the shop offers (options' "languages_list"). The code becomes the locale of
 * later requests; the name is shown in the language picker.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionLanguage {

    @JsonProperty("code")
    String mCode;

    @JsonProperty("name")
    String mName;

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
