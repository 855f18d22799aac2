package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A city of a state, as listed by the cities request. The id is what an address stores in its
 * city; the name is shown.
 * toString gives the name, so a plain adapter shows it as is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City {

    @JsonProperty("id")
    String mId;

    @JsonProperty("name")
    String mName;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
