/*
 * Plain holder for one product option: name, style, a list of colour ids, option values and image
 * strings, plus ids tying it to a product and an option group, and a title. It has no JSON
 * annotations, so whatever builds it fills it through the setters.
 */
package com.syvetor.store.wooteamkalaco.model;

import java.util.ArrayList;

public class Option {
    String mName, mStyle;
    /**
     * Only mColorId starts as an empty list. mOptions and mImages stay null until their setters
     * run, so readers must check them for null.
     */
    ArrayList<String> mColorId=new ArrayList<>(), mOptions, mImages;

    int mOptionId, mProductId, mOptionGroupId;
    String mOptionTitle;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    public ArrayList<String> getColorId() {
        return mColorId;
    }

    /**
     * Replaces the list reference itself, and passing null undoes the empty default.
     */
    public void setColorId(ArrayList<String> colorId) {
        mColorId = colorId;
    }

    public ArrayList<String> getOptions() {
        return mOptions;
    }

    public void setOptions(ArrayList<String> options) {
        mOptions = options;
    }

    public ArrayList<String> getImages() {
        return mImages;
    }

    public void setImages(ArrayList<String> images) {
        mImages = images;
    }

    public int getOptionId() {
        return mOptionId;
    }

    public void setOptionId(int optionId) {
        mOptionId = optionId;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getOptionGroupId() {
        return mOptionGroupId;
    }

    public void setOptionGroupId(int optionGroupId) {
        mOptionGroupId = optionGroupId;
    }

    public String getOptionTitle() {
        return mOptionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        mOptionTitle = optionTitle;
    }
}
