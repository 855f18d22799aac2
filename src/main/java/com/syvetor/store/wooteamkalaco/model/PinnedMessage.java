/*
 * Holds one message with its background colour, text colour and download link, filled in by
 * Jackson from the JSON keys backgroundcolor, color, message and download_link, with any other key
 * skipped. Each field has a plain getter and setter with no checks, so a field stays null when its
 * key is absent.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys are ignored, so extra keys in the input do not fail the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PinnedMessage {
    @JsonProperty("backgroundcolor")
    String mBackgroundColor;

    @JsonProperty("color")
    String mTextColor;

    @JsonProperty("message")
    String mMessage;

    @JsonProperty("download_link")
    String mDownloadLink;

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        mTextColor = textColor;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getDownloadLink() {
        return mDownloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        mDownloadLink = downloadLink;
    }

    @Override
    public String toString() {
        // Prints the two colours and the message only; mDownloadLink is not part of the text.
        return "PinnedMessage{" +
                "mBackgroundColor='" + mBackgroundColor + '\'' +
                ", mTextColor='" + mTextColor + '\'' +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
