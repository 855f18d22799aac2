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

    public void setName(String name) {
        mName = name;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public void setRequired(boolean required) {
        mRequired = required;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public List<KeyValue> getOptions() {
        return mOptions;
    }

    public void setOptions(List<KeyValue> options) {
        mOptions = options;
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
