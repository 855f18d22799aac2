/*
 * Maps one banner from JSON: an image URL, a banner type string and three optional targets, which
 * are a category, a product and a link. Unknown keys are ignored, and any absent key leaves its
 * field null.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner {

    @JsonProperty("image")
    String mImageUrl;
    @JsonProperty("category")
    Category mCategory;
    /**
     * Kept as a raw string. Nothing in this class ties its value to which of category, product or
     * link is filled.
     */
    @JsonProperty("banner_type")
    String mBannerType;
    @JsonProperty("product")
    Product mProduct;
    @JsonProperty("link")
    String mLink;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    public String getBannerType() {
        return mBannerType;
    }

    public void setBannerType(String bannerType) {
        mBannerType = bannerType;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }


    /**
     * Nests Category's and Product's own toString output, so a banner with a product can print a
     * long string.
     */
    @Override
    public String toString() {
        return "Banner{" +
                "mImageUrl='" + mImageUrl + '\'' +
                ", mCategory=" + mCategory +
                ", mBannerType='" + mBannerType + '\'' +
                ", mProduct=" + mProduct +
                ", mLink='" + mLink + '\'' +
                '}';
    }
}
