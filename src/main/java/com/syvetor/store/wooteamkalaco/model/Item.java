/*
 * A plain, Serializable holder for a product item with its price, images, options and stock flags.
 * It carries no JSON annotations, so its fields are filled through setters or directly by code in
 * the same package. The image and option lists are held by reference and serialized along with the
 * item.
 */
package com.syvetor.store.wooteamkalaco.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Default Java serialization covers every field, so the element types in mImages and mOptions must
 * also be Serializable for a non-empty list to serialize.
 */
public class Item implements Serializable {
    int mId;
    String mName;
    String mShop;
    String mTags;
    String mCategory;
    /**
     * Review and price are floats, so a price such as 0.1 is kept only approximately.
     */
    float mReview;
    float mPrice;
    ArrayList<ItemImage> mImages;
    String mFeaturedImage;
    String mInfo;
    /**
     * Boxed Booleans default to null; a caller that unboxes them from the getters gets a
     * NullPointerException until they are set.
     */
    Boolean mIsNew;
    Boolean mIsHot;
    /**
     * Primitive count that defaults to 0, separate from the nullable mInStock flag.
     */
    int mStock;
    ArrayList<Option> mOptions;
    Boolean mInStock;
    Boolean mManagingStock;
    Boolean mAvailable;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getShop() {
        return mShop;
    }

    public void setShop(String shop) {
        mShop = shop;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        mTags = tags;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public float getReview() {
        return mReview;
    }

    public void setReview(float review) {
        mReview = review;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        mPrice = price;
    }

    /**
     * Returns the list itself, so changes the caller makes to it show up in this item.
     */
    public ArrayList<ItemImage> getImages() {
        return mImages;
    }

    public void setImages(ArrayList<ItemImage> images) {
        mImages = images;
    }

    public String getFeaturedImage() {
        return mFeaturedImage;
    }

    public void setFeaturedImage(String featuredImage) {
        mFeaturedImage = featuredImage;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    public Boolean getIsNew() {
        return mIsNew;
    }

    public void setIsNew(Boolean isNew) {
        mIsNew = isNew;
    }

    public Boolean getIsHot() {
        return mIsHot;
    }

    public void setIsHot(Boolean isHot) {
        mIsHot = isHot;
    }

    public int getStock() {
        return mStock;
    }

    public void setStock(int stock) {
        mStock = stock;
    }

    /**
     * Returns the held list, not a copy; it is null until setOptions is called.
     */
    public ArrayList<Option> getOptions() {
        return mOptions;
    }

    public void setOptions(ArrayList<Option> options) {
        mOptions = options;
    }

    public Boolean getInStock() {
        return mInStock;
    }

    public void setInStock(Boolean inStock) {
        mInStock = inStock;
    }

    public Boolean getManagingStock() {
        return mManagingStock;
    }

    public void setManagingStock(Boolean managingStock) {
        mManagingStock = managingStock;
    }

    public Boolean getAvailable() {
        return mAvailable;
    }

    public void setAvailable(Boolean available) {
        mAvailable = available;
    }

    /**
     * Prints the fields through mOptions. mInStock, mManagingStock and mAvailable are left out,
     * and mStock is wrapped in quotes even though it is an int.
     */
    @Override
    public String toString() {
        return "Item{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mShop='" + mShop + '\'' +
                ", mTags='" + mTags + '\'' +
                ", mCategory='" + mCategory + '\'' +
                ", mReview=" + mReview +
                ", mPrice=" + mPrice +
                ", mImages=" + mImages +
                ", mFeaturedImage='" + mFeaturedImage + '\'' +
                ", mInfo='" + mInfo + '\'' +
                ", mIsNew=" + mIsNew +
                ", mIsHot=" + mIsHot +
                ", mStock='" + mStock + '\'' +
                ", mOptions=" + mOptions +
                '}';
    }
}
