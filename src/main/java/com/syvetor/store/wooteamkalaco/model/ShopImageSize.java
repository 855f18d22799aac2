package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One image size of the shop (WooCommerce's width, height and crop triple). Base of the
 * catalog, single and thumbnail sizes, which add nothing to it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopImageSize {

    @JsonProperty("width")
    int mWidth;

    @JsonProperty("height")
    int mHeight;

    /**
     * A numeric 1 or 0 from the server reads as true or false.
     */
    @JsonProperty("crop")
    boolean mCrop;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public boolean isCrop() {
        return mCrop;
    }

    public void setCrop(boolean crop) {
        mCrop = crop;
    }

    @Override
    public String toString() {
        return "ShopImageSize{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mCrop=" + mCrop +
                '}';
    }
}
