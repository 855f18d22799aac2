package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Describes one field of the lottery form. A non-empty value locks the field with that value;
 * options are only given for the favourite-product choice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LotteryUserField {

    @JsonProperty("name")
    String mName;

    @JsonProperty("label")
    String mLabel;

    @JsonProperty("visible")
    boolean mVisible;

    @JsonProperty("required")
    boolean mRequired;

    @JsonProperty("value")
    String mValue;

    /**
     * Null when the key is absent.
     */
    @JsonProperty("options")
    List<KeyValue> mOptions;

    public String getName() {
        return mName;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public String getValue() {
        return mValue;
    }

    public List<KeyValue> getOptions() {
        return mOptions;
    }

    @Override
    public String toString() {
        return "LotteryUserField{" +
                "mName='" + mName + '\'' +
                ", mLabel='" + mLabel + '\'' +
                ", mVisible=" + mVisible +
                ", mRequired=" + mRequired +
                ", mValue='" + mValue + '\'' +
                ", mOptions=" + mOptions +
                '}';
    }
}
