package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

/**
 * An extra tab of the product screen: a title and HTML content. A tab of type "address" also shows
 * a map at lat/lng and its phone numbers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ProductCustomTab implements Serializable {

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("desc")
    String mDesc;

    @JsonProperty("type")
    String mType;

    /**
     * Boxed, so a tab without a location keeps null here and shows no map.
     */
    @JsonProperty("lat")
    Double mLat;

    @JsonProperty("lng")
    Double mLng;

    /**
     * Null when the key is absent.
     */
    @JsonProperty("tels")
    List<String> mTels;

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getType() {
        return mType;
    }

    public Double getLat() {
        return mLat;
    }

    public Double getLng() {
        return mLng;
    }

    public List<String> getTels() {
        return mTels;
    }

    @Override
    public String toString() {
        return "ProductCustomTab{" +
                "mTitle='" + mTitle + '\'' +
                ", mType='" + mType + '\'' +
                ", mLat=" + mLat +
                ", mLng=" + mLng +
                ", mTels=" + mTels +
                '}';
    }
}
