/*
 * Models one block of the home page, read from JSON by Jackson and made parcelable through
 * Parceler's @Parcel. Every block type shares this one flat class, and any field a block's JSON
 * omits stays null, zero or false. The fields are package-private so HomePageElement$$Parcelable
 * can read and write them directly. That wrapper lists every field in a fixed order, so adding or
 * retyping a field here means changing both its write and its read.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.parceler.Parcel;

/**
 * Unknown JSON keys are ignored, so extra keys do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class HomePageElement {

    @JsonProperty("type")
    String mType;
    /**
     * Integer rather than int, so a missing category_id stays null instead of 0, and the parcel
     * wrapper keeps that null.
     */
    @JsonProperty("category_id")
    Integer mCategoryId;
    @JsonProperty("link")
    String mLink;
    @JsonProperty("link_type")
    String mLinkType;
    @JsonProperty("image")
    String mImage;
    @JsonProperty("text")
    String mText;
    /**
     * Null when items is absent; the wrapper keeps null and empty lists distinct.
     */
    @JsonProperty("items")
    List<HomePageLinkableImageItem> mItems;
    /**
     * Nullable like mCategoryId.
     */
    @JsonProperty("count")
    Integer mCount;
    @JsonProperty("order")
    String mOrder;
    @JsonProperty("product_list_type")
    String mProductListType;
    @JsonProperty("sortby")
    String mSortBy;
    @JsonProperty("grid_column_type")
    String mGridColumnType;
    @JsonProperty("title")
    String mTitle;
    /**
     * Passed through parcels by Java serialization rather than a Parceler wrapper.
     */
    @JsonProperty("category")
    Category mCategory;
    @JsonProperty("product")
    Product mProduct;
    @JsonProperty("background_color")
    String mBackgroundColor;
    @JsonProperty("special_offer_type")
    String mSpecialOfferType;
    @JsonProperty("special_offer_type_value")
    String mSpecialOfferTypeValue;
    /**
     * Primitive, so a missing remaining key leaves 0, which cannot be told apart from a sent 0.
     */
    @JsonProperty("remaining")
    int mRemaining;
    @JsonProperty("post")
    BlogPost mPost;
    @JsonProperty("lottery")
    Lottery mLottery;
    /**
     * Primitive: a missing lottery_id reads as 0.
     */
    @JsonProperty("lottery_id")
    int mLotteryId;
    @JsonProperty("leader_board")
    List<LotteryLeaderBoard> mLeaderBoard;
    @JsonProperty("video_url")
    String mVideoUrl;
    @JsonProperty("text_area")
    String mTextArea;
    @JsonProperty("thumbnail")
    String mThumbnail;
    @JsonProperty("aparat_url")
    String mAparatUrl;
    /**
     * Defaults to false when the key is absent; parcels carry it as 1 or 0.
     */
    @JsonProperty("rotate")
    boolean mRotate;
    /**
     * A long, written to parcels with writeLong so its full range survives.
     */
    @JsonProperty("rotate_time")
    long mRotateTime;
    @JsonProperty("color_type")
    String mColorType;
    @JsonProperty("custom_text_color")
    String mCustomTextColor;
    @JsonProperty("custom_bg_color")
    String mCustomBackgroundColor;
    /**
     * Defaults to false when absent.
     */
    @JsonProperty("show_image")
    boolean mShowImage;

    /**
     * The method name has no get or is prefix, so Jackson does not treat it as an accessor; the
     * annotated field carries show_image instead.
     */
    public boolean showImage() {
        return mShowImage;
    }

    /**
     * No setter exists, so this value is only filled through the field, from JSON or a parcel.
     */
    public String getSpecialOfferType() {
        return mSpecialOfferType;
    }

    public String getSpecialOfferTypeValue() {
        return mSpecialOfferTypeValue;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public Integer getCategoryId() {
        return mCategoryId;
    }

    /**
     * Accepts null to clear the category id.
     */
    public void setCategoryId(Integer category_id) {
        mCategoryId = category_id;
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

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getGridColumnType() {
        return mGridColumnType;
    }

    public void setGridColumnType(String grid_column_type) {
        mGridColumnType = grid_column_type;
    }

    public List<HomePageLinkableImageItem> getItems() {
        return mItems;
    }

    public void setItems(List<HomePageLinkableImageItem> items) {
        mItems = items;
    }

    public Integer getCount() {
        return mCount;
    }

    public void setCount(Integer count) {
        mCount = count;
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String order) {
        mOrder = order;
    }

    public String getProductListType() {
        return mProductListType;
    }

    public void setProductListType(String product_list_type) {
        mProductListType = product_list_type;
    }

    public String getSortBy() {
        return mSortBy;
    }

    public void setSortBy(String sortby) {
        mSortBy = sortby;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String background_color) {
        mBackgroundColor = background_color;
    }

    public int getRemaining() {
        return mRemaining;
    }

    public void setRemaining(int remaining) {
        mRemaining = remaining;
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

    public int getLotteryId() {
        return mLotteryId;
    }

    /**
     * Independent of mLottery; nothing here keeps the id and the object in step.
     */
    public void setLotteryId(int lottery_id) {
        mLotteryId = lottery_id;
    }

    public List<LotteryLeaderBoard> getLeaderBoard() {
        return mLeaderBoard;
    }

    public void setLeaderBoard(List<LotteryLeaderBoard> leader_board) {
        mLeaderBoard = leader_board;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String video_url) {
        mVideoUrl = video_url;
    }

    public String getTextArea() {
        return mTextArea;
    }

    public void setTextArea(String text_area) {
        mTextArea = text_area;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public String getAparatUrl() {
        return mAparatUrl;
    }

    public void setAparatUrl(String aparat_url) {
        mAparatUrl = aparat_url;
    }

    /**
     * With the is prefix Jackson maps this to rotate, the same name the field annotation uses.
     */
    public boolean isRotate() {
        return mRotate;
    }

    public void setRotate(boolean rotate) {
        mRotate = rotate;
    }

    public long getRotateTime() {
        return mRotateTime;
    }

    public void setRotateTime(long rotate_time) {
        mRotateTime = rotate_time;
    }

    /**
     * These three color values have no setters and are filled through their annotated fields.
     */
    public String getColorType() {
        return mColorType;
    }

    public String getCustomTextColor() {
        return mCustomTextColor;
    }

    public String getCustomBackgroundColor() {
        return mCustomBackgroundColor;
    }


}
