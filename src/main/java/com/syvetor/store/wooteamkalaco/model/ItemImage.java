/*
 * A plain holder for one product image, linking the image to its product, its option and a
 * variation value or color. Setters or code in the same package fill it.
 */
package com.syvetor.store.wooteamkalaco.model;

import java.io.Serializable;

/**
 * Serializable, because Item holds a list of these and an Item with a non-empty image
 * list may be serialized.
 */
public class ItemImage implements Serializable {
    /**
     * Color id is a String while the other ids are ints.
     */
    String mColorId;
    String mImage;
    String mVariationValue;
    /**
     * The int ids and mPosition default to 0, so an unset id reads the same as an id of 0.
     */
    int mImageId;
    int mProductId;
    int mOptionId;
    /**
     * Position of the image among its siblings. Nothing here sorts by it; ordering is left to the
     * caller.
     */
    int mPosition;

    public String getColorId() {
        return mColorId;
    }

    public void setColorId(String colorId) {
        mColorId = colorId;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getVariationValue() {
        return mVariationValue;
    }

    public void setVariationValue(String variationValue) {
        mVariationValue = variationValue;
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getOptionId() {
        return mOptionId;
    }

    public void setOptionId(int optionId) {
        mOptionId = optionId;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Includes all seven fields, with the strings quoted, for logging.
     */
    @Override
    public String toString() {
        return "ItemImage{" +
                "mColorId='" + mColorId + '\'' +
                ", mImage='" + mImage + '\'' +
                ", mVariationValue='" + mVariationValue + '\'' +
                ", mImageId=" + mImageId +
                ", mProductId=" + mProductId +
                ", mOptionId=" + mOptionId +
                ", mPosition=" + mPosition +
                '}';
    }
}
