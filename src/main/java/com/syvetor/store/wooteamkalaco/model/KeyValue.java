package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A numeric key with its label, as in the lottery form's favourite-product options: the key
 * is sent back, the value is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyValue {

    @JsonProperty("key")
    long mKey;

    @JsonProperty("value")
    String mValue;

    public long getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "KeyValue{" +
                "mKey=" + mKey +
                ", mValue='" + mValue + '\'' +
                '}';
    }
}
