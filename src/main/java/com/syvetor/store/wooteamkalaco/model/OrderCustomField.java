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

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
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
