/*
 * Holds one linkable image entry on the home page, which can point to a category, product, post or
 * lottery. Jackson fills the fields from the snake_case JSON keys and ignores unknown keys. The
 * @Parcel annotation pairs it with the wrapper class, which reads and writes these package-private
 * fields directly.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class HomePageLinkableImageItem {
    /**
     * Restored through Java serialization in the wrapper, so any change to Category must keep it
     * Serializable.
     */
    @JsonProperty("category")
    Category mCategory;

    /**
     * Boxed so that a missing category_id stays null; the wrapper writes a -1 marker for null.
     */
    @JsonProperty("category_id")
    Integer mCategoryId;

    @JsonProperty("image")
    String mImage;

    @JsonProperty("link")
    String mLink;

    @JsonProperty("link_type")
    String mLinkType;

    /**
     * Only this field, mPost and mLottery go through their own Parcelable wrappers; the rest are
     * plain strings.
     */
    @JsonProperty("product")
    Product mProduct;

    @JsonProperty("post")
    BlogPost mPost;

    @JsonProperty("lottery")
    Lottery mLottery;

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    public Integer getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(Integer categoryId) {
        mCategoryId = categoryId;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getLinkType() {
        return mLinkType;
    }

    public void setLinkType(String linkType) {
        mLinkType = linkType;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    public BlogPost getPost() {
        return mPost;
    }

    public void setPost(BlogPost post) {
        mPost = post;
    }

    public Lottery getLottery() {
        return mLottery;
    }

    public void setLottery(Lottery lottery) {
        mLottery = lottery;
    }
}
