/*
 * Holds a product's length, width, height and unit as strings, read by Jackson with unknown keys
 * ignored. The @Parcel annotation ties it to ProductDimensions$$Parcelable, which sets the
 * package-private fields directly.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ProductDimensions implements Serializable {
    /**
     * Sizes keep the JSON text as given and are not parsed as numbers, so a value such as "10.5"
     * stays a string, and an absent key leaves null.
     */
    @JsonProperty("length")
    String mLength;
    @JsonProperty("width")
    String mWidth;
    @JsonProperty("height")
    String mHeight;
    @JsonProperty("unit")
    String mUnit;

    public String getHeight() {
        return mHeight;
    }

    public void setHeight(String height) {
        this.mHeight = height;
    }

    public String getLength() {
        return mLength;
    }

    public void setLength(String length) {
        this.mLength = length;
    }

    public String getWidth() {
        return mWidth;
    }

    public void setWidth(String width) {
        this.mWidth = width;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    @Override
    public String toString() {
        // Prints the three sizes without quotes and the unit in quotes.
        return "ProductDimensions{" +
                "mHeight=" + mHeight +
                ", mLength=" + mLength +
                ", mWidth=" + mWidth +
                ", mUnit='" + mUnit + '\'' +
                '}';
    }
}
