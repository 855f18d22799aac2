package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A country the shop sells to (options' "allowed_countries"). The id is the ISO code, for
 * example "IR"; the name is shown.
 * toString gives the name, so a plain adapter shows it as is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {

    @JsonProperty("id")
    String mId;

    @JsonProperty("name")
    String mName;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
