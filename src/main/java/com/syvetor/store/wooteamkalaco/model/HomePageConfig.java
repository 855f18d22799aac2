/*
 * Holds the home-page settings that Jackson reads from JSON: two status strings, nested bestseller
 * and recent-product blocks, and a list of special categories. Jackson fills the private fields
 * straight from the annotated keys. The getters and setters only pass values through, with no
 * checks or defaults.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * JSON keys that match no field are skipped instead of failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePageConfig {

    /**
     * Kept as the raw string from the JSON, so callers compare text rather than a boolean.
     */
    @JsonProperty("banner_status")
    private String mBannerStatus;

    @JsonProperty("bestseller_product")
    private BestsellerProduct mBestsellerProduct;

    @JsonProperty("category_status")
    private String mCategoryStatus;

    @JsonProperty("recent_product")
    private RecentProduct mRecentProduct;

    /**
     * Stays null when the key is absent, while an empty JSON array gives an empty list.
     */
    @JsonProperty("special_categories")
    private List<Category> mSpecialCategories;

    public String getBannerStatus() {
        return mBannerStatus;
    }

    public void setBannerStatus(String mBannerStatus) {
        this.mBannerStatus = mBannerStatus;
    }

    public BestsellerProduct getBestsellerProduct() {
        return mBestsellerProduct;
    }

    public void setBestsellerProduct(BestsellerProduct mBestsellerProduct) {
        this.mBestsellerProduct = mBestsellerProduct;
    }

    public String getCategoryStatus() {
        return mCategoryStatus;
    }

    public void setCategoryStatus(String mCategoryStatus) {
        this.mCategoryStatus = mCategoryStatus;
    }

    public RecentProduct getRecentProduct() {
        return mRecentProduct;
    }

    public void setRecentProduct(RecentProduct mRecentProduct) {
        this.mRecentProduct = mRecentProduct;
    }

    public List<Category> getSpecialCategories() {
        return mSpecialCategories;
    }

    public void setSpecialCategories(List<Category> mSpecialCategories) {
        this.mSpecialCategories = mSpecialCategories;
    }

    /**
     * Nested objects print through their own toString.
     */
    @Override
    public String toString() {
        return "HomePageConfig{" +
                "mBannerStatus='" + mBannerStatus + '\'' +
                ", mBestsellerProduct=" + mBestsellerProduct +
                ", mCategoryStatus='" + mCategoryStatus + '\'' +
                ", mRecentProduct=" + mRecentProduct +
                ", mSpecialCategories=" + mSpecialCategories +
                '}';
    }
}
