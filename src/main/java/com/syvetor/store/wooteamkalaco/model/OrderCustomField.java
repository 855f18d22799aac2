package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An extra titled value stored on an order, such as a chosen delivery time. The type "url"
 * makes the content a link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCustomField {

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("content")
    String mContent;

    @JsonProperty("type")
    String mType;

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "OrderCustomField{" +
                "mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mType='" + mType + '\'' +
                '}';
    }
}
