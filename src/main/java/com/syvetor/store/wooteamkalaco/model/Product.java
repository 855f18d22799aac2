/*
 * Holds one store product as mapped from JSON by Jackson, with keys named by @JsonProperty and
 * unknown keys ignored. It is also marked for Parceler, so Product$$Parcelable copies its fields
 * directly. Besides accessors, it derives prices, discounts and sale-period status, choosing
 * between the product's own fields and its variations list by whether mType is "variable".
 * generateVariations fills mVariationsOptions from the attributes and variations.
 * findVariationByAttributes picks the variation matching a set of chosen options. Both compare
 * slugs and options after the same normalisation: spaces to dashes, lower case and URL encoding.
 * getThumbnailImageUrl picks among sized image URLs by screen density.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.parceler.Parcel;

/**
 * Fields are package-private with no accessor requirement, so Product$$Parcelable in the same
 * package reads and assigns them directly.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown=true)
public class  Product implements Serializable {

    public static final String TAG = "Product";

    @JsonProperty("title")
    String mTitle;
    @JsonProperty("id")
    int mId;
    @JsonProperty("type")
    String mType;
    @JsonProperty("downloadable")
    boolean mDownloadable;
    @JsonProperty("virtual")
    boolean mVirtual;
    @JsonProperty("permalink")
    String mPermalink;
    @JsonProperty("sku")
    String mSku;
    /**
     * Price fields are boxed and may be null. Methods such as getDiscountAmount unbox them, so a
     * null reaching arithmetic throws NullPointerException.
     */
    @JsonProperty("price")
    Double mPrice;
    @JsonProperty("regular_price")
    Double mRegularPrice;
    @JsonProperty("sale_price")
    Double mSalePrice;
    @JsonProperty("price_html")
    String mPriceHtml;
    @JsonProperty("managing_stock")
    boolean mManagingStock;
    @JsonProperty("stock_quantity")
    double mStockQuantity;
    @JsonProperty("in_stock")
    boolean mInStock;
    @JsonProperty("backorders_allowed")
    boolean mBackordersAllowed;
    @JsonProperty("backordered")
    boolean mBackordered;
    @JsonProperty("sold_individually")
    boolean mSoldIndividually;
    @JsonProperty("purchaseable")
    boolean mPurchaseable;

    @JsonProperty("featured")
    boolean mFeatured;
    @JsonProperty("visible")
    boolean mVisible;
    @JsonProperty("catalog_visibility")
    String mCatalogVisibility;
    @JsonProperty("on_sale")
    boolean mOnSale;
    @JsonProperty("weight")
    String mWeight;

    @JsonProperty("backorder")
    String mBackorder;

    @JsonProperty("dimensions")
    ProductDimensions mDimensions;

    @JsonProperty("description")
    String mDescription;
    @JsonProperty("short_description")
    String mShortDescription;

    @JsonProperty("tags")
    List<String> mTags;

    @JsonProperty("images")
    List<ProductImage> mImages;

    @JsonProperty("categories")
    List<String> mCategories;
    @JsonProperty("category_ids")
    List<Integer> mCategoryIds;

    @JsonProperty("related_ids")
    List<Integer> mRelatedIds;

    /**
     * The JSON key "total" fills the total-sales count.
     */
    @JsonProperty("total")
    int mTotalSales;

    @JsonProperty("variations")
    List<ProductVariation> mVariations;

    @JsonProperty("upsell_ids")
    List<Integer> mUpsellIds;
    @JsonProperty("cross_sell_ids")
    List<Integer> mCrossSellIds;

    @JsonProperty("average_rating")
    double mAverageRating;
    @JsonProperty("rating_count")
    int mRatingCount;

    @JsonProperty("reviews_allowed")
    boolean mReviewsAllowed;
    @JsonProperty("featured_src")
    String mFeaturedSrc;

    @JsonProperty("featured_src-1080")
    String mFeaturedSrc1080;
    @JsonProperty("featured_src-960")
    String mFeaturedSrc960;
    @JsonProperty("featured_src-512")
    String mFeaturedSrc512;
    @JsonProperty("featured_src-256")
    String mFeaturedSrc256;

    @JsonProperty("attributes")
    List<ProductAttribute> mAttributes;
    @JsonProperty("downloads")
    List<ProductDownloadFile> mDownloads;

    @JsonProperty("button_text")
    String mButtonText;

    @JsonProperty("custom_tabs")
    List<ProductCustomTab> mCustomTabs;

    @JsonProperty("syvetor_video_post")
    String mSyvetorVideoPost;

    @JsonProperty("product_url")
    String productUrl;

    @JsonProperty("unit_type")
    String mUnitType;
    @JsonProperty("measurement_unit")
    String mMeasurementUnit;
    /**
     * Min, max and step are boxed Floats, so an absent JSON value stays null rather than becoming
     * 0.
     */
    @JsonProperty("min_value")
    Float mMinValue;
    @JsonProperty("max_value")
    Float mMaxValue;
    @JsonProperty("step_value")
    Float mStepValue;
    @JsonProperty("unit_title")
    String mUnitTitle;
    @JsonProperty("form_type")
    String mFormType;
    @JsonProperty("limited_form_numbers")
    List<Float> mLimitedFormNumbers;

    /**
     * The default of 1 holds only when the JSON omits the key; a parcel read always overwrites it.
     */
    @JsonProperty("_syvetor_step_product_count_order")
    int stepCount = 1;

    /**
     * Read by getSalePriceStartDate, which treats null or any value of 0 or below as no start
     * date.
     */
    @JsonProperty("_sale_price_dates_from")
    Long mSalePriceDatesFrom;

    @JsonProperty("_sale_price_dates_to")
    Long mSalePriceDatesTo;

    @JsonProperty("special_offer_remaining_time")
    int mSpecialOfferRemainingTime;



    @JsonProperty("product_custom_fields")
    List<ProductCustomField> customFields;

    /**
     * Has no JSON key of its own. It travels through parcels and is otherwise set via
     * setQtyInCart.
     */
    int mQtyInCart;

    /**
     * Maps an attribute slug to a map whose keys and values are the same option strings. It starts
     * empty and is filled by generateVariations.
     */
    Map<String, Map<String, String>> mVariationsOptions = new HashMap<>();



    public List<ProductCustomField> getCustomFields() {
        return customFields;
    }


    public void setCustomFields(List<ProductCustomField> customFields) {
        this.customFields = customFields;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public List<ProductAttribute> getAttributes() {
        return this.mAttributes;
    }

    public void setAttributes(List<ProductAttribute> attributes) {
        this.mAttributes = attributes;
    }

    public double getAverageRating() {
        return mAverageRating;
    }

    public void setAverageRating(double averageRating) {
        this.mAverageRating = averageRating;
    }

    public int getRatingCount() {
        return mRatingCount;
    }

    public boolean isBackordered() {
        return mBackordered;
    }

    public void setBackordered(boolean backordered) {
        this.mBackordered = backordered;
    }

    public String getBackorder() {
        return mBackorder;
    }

    public void setBackorder(String backorder) {
        mBackorder = backorder;
    }

    public boolean isBackordersAllowed() {
        return mBackordersAllowed;
    }

    public void setBackordersAllowed(boolean backordersAllowed) {
        this.mBackordersAllowed = backordersAllowed;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(String buttonText) {
        this.mButtonText = buttonText;
    }

    public String getCatalogVisibility() {
        return mCatalogVisibility;
    }

    public void setCatalogVisibility(String catalogVisibility) {
        this.mCatalogVisibility = catalogVisibility;
    }

    public boolean isDownloadable() {
        return mDownloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.mDownloadable = downloadable;
    }

    public List<String> getCategories() {
        return this.mCategories;
    }

    public void setCategories(List<String> categories) {
        this.mCategories = categories;
    }

    public List<Integer> getCrossSellIds() {
        return mCrossSellIds;
    }

    public void setCrossSellIds(List<Integer> crossSellIds) {
        this.mCrossSellIds = crossSellIds;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public ProductDimensions getDimensions() {
        return mDimensions;
    }

    public void setDimensions(ProductDimensions dimensions) {
        this.mDimensions = dimensions;
    }

    public boolean isFeatured() {
        return mFeatured;
    }

    public void setFeatured(boolean featured) {
        this.mFeatured = featured;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public List<ProductImage> getImages() {
        return mImages;
    }

    public void setImages(List<ProductImage> images) {
        this.mImages = images;
    }

    public boolean isInStock() {
        return mInStock;
    }

    public void setInStock(boolean inStock) {
        this.mInStock = inStock;
    }

    public boolean isPurchaseable() {
        return mPurchaseable;
    }

    public boolean isOnSale() {
        return mOnSale;
    }

    public void setOnSale(boolean onSale) {
        this.mOnSale = onSale;
    }

    public Double getPrice() {
        return mPrice;
    }

    public void setPrice(Double price) {
        this.mPrice = price;
    }

    /**
     * Non-variable products return mPrice as is, which may be null. Variable products return the
     * lowest price among variations that are both purchasable and in stock. Example: qualifying
     * prices 15 and 10 give 10. The method returns 0.0 when no variation qualifies or when any
     * exception (for instance a null mType or mVariations) is caught and logged.
     */
    public Double getPriceValue() {
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setMaximumFractionDigits(0);
            // Calling equals on mType requires it to be non-null; otherwise the exception lands in
            // the catch below and the result is 0.0.
            if (!mType.equals("variable")) {
                return mPrice;
            } else {
                List<Double> list = new ArrayList<>();
                for (ProductVariation p : mVariations) {
                    if (p.isPurchaseable() && p.isInStock()) {
                        list.add(p.getPrice());
                    }
                }
                if (list.size() > 0) {
                    Double lowerPrice = Collections.min(list);
                    Double higherPrice = Collections.max(list);
                    return lowerPrice;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        return 0.0;
    }

    /**
     * For variable products, collects the prices of purchasable, in-stock variations.
     * "higher_price" and "lower_price" yield one element; any other value yields both ends, or one
     * element when they are equal. Example: prices 10 and 15 with "variation" give [10.0, 15.0].
     * Non-variable products yield [mPrice], which may hold null. The array is empty when nothing
     * qualifies or an exception is caught, including a null priceRanger in the switch.
     */
    public Double[] getPriceRange(String priceRanger) {
        List<Double> result = new ArrayList<>();
        try {
            if (mType.equals("variable")) {
                List<Double> list = new ArrayList<>();
                for (ProductVariation p : mVariations) {
                    if (p.isPurchaseable() && p.isInStock()) {
                        list.add(p.getPrice());
                    }
                }
                if (list.size() > 0) {
                    Double lowerPrice = Collections.min(list);
                    Double higherPrice = Collections.max(list);
                    switch (priceRanger) {
                        case "higher_price":
                            result.add(higherPrice);
                            break;
                        case "lower_price":
                            result.add(lowerPrice);
                            break;
                        case "variation":
                        default:

                            // Objects.equals compares the Double values, so equal lowest and
                            // highest prices produce a single element.
                            if (!Objects.equals(higherPrice, lowerPrice)) {
                                result.add(lowerPrice);
                                result.add(higherPrice);
                            } else {
                                result.add(lowerPrice);
                            }
                            break;
                    }
                }
            } else {
                result.add(mPrice);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        // The zero-length array argument lets toArray allocate a Double[] of the right size.
        return result.toArray(new Double[0]);
    }

    /**
     * For variable products, each variation contributes its regular price when on sale and its
     * current price otherwise, skipping nulls. Both ends stay 0.0 when nothing is collected.
     * Non-variable products return mRegularPrice when on sale (possibly null) and 0.0 otherwise.
     * There is no try/catch, so a null mType or mVariations throws to the caller.
     */
    public Double getRegularPriceValue() {
        if (mType.equals("variable")) {
            List<Double> list = new ArrayList<>();
            for (ProductVariation p : mVariations) {
                if (p.isOnSale()) {
                    if (p.getRegularPrice() != null) {
                        list.add(p.getRegularPrice());
                    }
                } else {
                    if (p.getPrice() != null) {
                        list.add(p.getPrice());
                    }
                }

            }

            Double lowerPrice = 0.0;
            if (list.size() > 0) {
                lowerPrice = Collections.min(list);
            }
            Double higherPrice = 0.0;
            if (list.size() > 0) {
                higherPrice = Collections.max(list);
            }

            if (higherPrice != lowerPrice) {
                return higherPrice;
            } else {
                return lowerPrice;
            }

        } else if (mOnSale) {
            return mRegularPrice;
        } else {
            return 0.0;
        }
    }

    /**
     * Builds the variation list the same way as getRegularPriceValue, then formats according to
     * priceRanger and appends the currency after a space. Example: values 10 and 15 with
     * "variation" and a formatter printing whole numbers give "10 - 15 USD" for currency "USD". A
     * non-variable product not on sale gives "". A caught exception returns whatever text was set
     * before it.
     */
    public String getRegularPriceText(NumberFormat formatter, String regionalisedCurrency, String priceRanger) {
        String text = "";
        try {
            if (mType.equals("variable")) {
                List<Double> list = new ArrayList<>();
                for (ProductVariation p : mVariations) {
                    if (p.isOnSale()) {
                        if (p.getRegularPrice() != null) {
                            list.add(p.getRegularPrice());
                        }
                    } else {
                        if (p.getPrice() != null) {
                            list.add(p.getPrice());
                        }
                    }

                }

                Double lowerPrice = 0.0;
                if (list.size() > 0) {
                    lowerPrice = Collections.min(list);
                }
                Double higherPrice = 0.0;
                if (list.size() > 0) {
                    higherPrice = Collections.max(list);
                }
                switch (priceRanger) {
                    case "higher_price":
                        text = formatter.format(higherPrice) + " " + regionalisedCurrency;
                        break;
                    case "lower_price":
                        text = formatter.format(lowerPrice) + " " + regionalisedCurrency;
                        break;
                    case "variation":
                    default:

                        // Here the Doubles are unboxed, so this is a numeric comparison. With no
                        // values collected, both are 0.0 and the single-value branch runs.
                        if (higherPrice > lowerPrice) {
                            text = formatter.format(lowerPrice) + " - " + formatter.format(higherPrice) + " " + regionalisedCurrency;
                        } else {
                            text = formatter.format(lowerPrice) + " " + regionalisedCurrency;
                        }
                        break;
                }

            } else if (mOnSale) {
                text = formatter.format(mRegularPrice);
                text = text + " " + regionalisedCurrency;
            }

            Log.e(TAG, "priceRanger: " + priceRanger + " mType : " + mType + " text: " + text);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        return text;
    }

    /**
     * Applies only when on sale with a regular price. Example: regular 20 and price 15 give 5.
     * mPrice is unboxed, so it must be non-null in that case.
     */
    public double getDiscountAmount() {
        if (mOnSale && mRegularPrice != null) {
            return mRegularPrice - mPrice;
        } else {
            return 0;
        }


    }

    public Double getRegularPrice() {
        return mRegularPrice;
    }

    public void setRegularPrice(Double regularPrice) {
        this.mRegularPrice = regularPrice;
    }

    public List<Integer> getRelatedIds() {
        return mRelatedIds;
    }

    public void setRelatedIds(List<Integer> relatedIds) {
        this.mRelatedIds = relatedIds;
    }

    public boolean isReviewsAllowed() {
        return mReviewsAllowed;
    }

    public void setReviewsAllowed(boolean reviewsAllowed) {
        this.mReviewsAllowed = reviewsAllowed;
    }

    public Double getSalePrice() {
        return mSalePrice;
    }

    public void setSalePrice(Double salePrice) {
        this.mSalePrice = salePrice;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.mShortDescription = shortDescription;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    public double getStockQuantity() {
        return mStockQuantity;
    }

    public void setStockQuantity(double stockQuantity) {
        this.mStockQuantity = stockQuantity;
    }

    public List<String> getTags() {
        return mTags;
    }

    public void setTags(List<String> tags) {
        this.mTags = tags;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public List<Integer> getUpsellIds() {
        return mUpsellIds;
    }

    public void setUpsellIds(List<Integer> upsellIds) {
        this.mUpsellIds = upsellIds;
    }

    public List<ProductVariation> getVariations() {
        return mVariations;
    }

    public void setVariations(List<ProductVariation> variations) {
        this.mVariations = variations;
    }

    public boolean isVirtual() {
        return mVirtual;
    }

    public void setVirtual(boolean virtual) {
        this.mVirtual = virtual;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        this.mVisible = visible;
    }

    public String getWeight() {
        return mWeight;
    }

    public void setWeight(String weight) {
        mWeight = weight;
    }

    public String getFeaturedSrc() {
        // Uri.encode leaves the listed characters untouched, so separators and existing %-escapes
        // in a full URL survive while spaces and other characters are escaped. Example: "a b.jpg"
        // becomes "a%20b.jpg". Uri.encode returns null for a null input.
        return Uri.encode(mFeaturedSrc, "@#&=*+-_.,:!?()/~'%");
    }

    public void setFeaturedSrc(String featuredSrc) {
        this.mFeaturedSrc = featuredSrc;
    }

    public List<Integer> getCategoryIds() {
        return mCategoryIds;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.mCategoryIds = categoryIds;
    }

    public String getPermalink() {
        return mPermalink;
    }

    public void setPermalink(String permalink) {
        this.mPermalink = permalink;
    }

    public List<ProductCustomTab> getCustomTabs() {
        return mCustomTabs;
    }

    public void setCustomTabs(List<ProductCustomTab> customTabs) {
        this.mCustomTabs = customTabs;
    }

    public List<ProductDownloadFile> getDownloads() {
        return mDownloads;
    }

    public void setDownloads(List<ProductDownloadFile> downloads) {
        mDownloads = downloads;
    }

    @Override
    public String toString() {
        // Lists only a subset of fields; newer ones such as unit and form settings are not shown.
        return "Product{" +
                "mAttributes=" + mAttributes +
                ", mAverageRating=" + mAverageRating +
                ", mBackordered=" + mBackordered +
                ", mBackordersAllowed=" + mBackordersAllowed +
                ", mButtonText='" + mButtonText + '\'' +
                ", mCatalogVisibility='" + mCatalogVisibility + '\'' +
                ", mCategories=" + mCategories +
                ", mCategoryIds=" + mCategoryIds +
                ", mCrossSellIds=" + mCrossSellIds +
                ", mDescription='" + mDescription + '\'' +
                ", mDimensions=" + mDimensions +
                ", mFeatured=" + mFeatured +
                ", mFeaturedSrc='" + mFeaturedSrc + '\'' +
                ", mId=" + mId +
                ", mImages=" + mImages +
                ", mInStock=" + mInStock +
                ", mOnSale=" + mOnSale +
                ", mPrice=" + mPrice +
                ", mPriceHtml='" + mPriceHtml + '\'' +
                ", mPurchaseable=" + mPurchaseable +
                ", mRatingCount=" + mRatingCount +
                ", mRegularPrice=" + mRegularPrice +
                ", mRelatedIds=" + mRelatedIds +
                ", mReviewsAllowed=" + mReviewsAllowed +
                ", mSalePrice=" + mSalePrice +
                ", mShortDescription='" + mShortDescription + '\'' +
                ", mSku='" + mSku + '\'' +
                ", mStockQuantity=" + mStockQuantity +
                ", mTags=" + mTags +
                ", mTitle='" + mTitle + '\'' +
                ", mType='" + mType + '\'' +
                ", mUpsellIds=" + mUpsellIds +
                ", mVariations=" + mVariations +
                ", mVirtual=" + mVirtual +
                ", mVisible=" + mVisible +
                ", mWeight=" + mWeight +
                '}';
    }

    public boolean isManagingStock() {
        return mManagingStock;
    }

    public void setManagingStock(boolean managingStock) {
        this.mManagingStock = managingStock;
    }

    public int getTotalSales() {
        return mTotalSales;
    }

    public void setTotalSales(int totalSales) {
        this.mTotalSales = totalSales;
    }

    public boolean isSoldIndividually() {
        return mSoldIndividually;
    }

    public void setSoldIndividually(boolean soldIndividually) {
        this.mSoldIndividually = soldIndividually;
    }

    public int getSpecialOfferRemainingTime() {
        return mSpecialOfferRemainingTime;
    }

    public void setSpecialOfferRemainingTime(int specialOfferRemainingTime) {
        this.mSpecialOfferRemainingTime = specialOfferRemainingTime;
    }

    public Long getSalePriceDatesFrom() {
        return mSalePriceDatesFrom;
    }

    public void setSalePriceDatesFrom(Long salePriceDatesFrom) {
        mSalePriceDatesFrom = salePriceDatesFrom;
    }

    public String getProductUrl() {
        return this.productUrl;
    }

    public Long getSalePriceDatesTo() {
        return mSalePriceDatesTo;
    }

    public void setSalePriceDatesTo(Long salePriceDatesTo) {
        this.mSalePriceDatesTo = salePriceDatesTo;
    }

    public String getSyvetorVideoPost() {
        return mSyvetorVideoPost;
    }

    public void setSyvetorVideoPost(String syvetorVideoPost) {
        this.mSyvetorVideoPost = syvetorVideoPost;
    }

    /**
     * Returns null when the start value is null or not positive. TimeZone.getTimeZone falls back
     * to GMT for an unrecognised ID. Example: a stored 86400 becomes 86,400,000 ms.
     */
    public Calendar getSalePriceStartDate(String timezoneString) {
        Calendar output = null;
        if (this.mSalePriceDatesFrom != null && this.mSalePriceDatesFrom > 0) {
            output = Calendar.getInstance(TimeZone.getTimeZone(timezoneString));
            // the stored value is in seconds
            output.setTimeInMillis(this.mSalePriceDatesFrom * 1000);
        }
        return output;
    }

    /**
     * Variable products take the chosen end date from their variations' own end dates. Other
     * products convert mSalePriceDatesTo the same way getSalePriceStartDate converts the start.
     */
    public Calendar getSalePriceEndDate(String timezoneString) {

        if (mType.equalsIgnoreCase("variable")) {
            List<Calendar> productVariationSpecialSalesDate = new ArrayList<>();
            for (ProductVariation pv : mVariations) {
                Calendar getSpecialSalesDate = pv.getSalePriceEndDate(timezoneString);
                if (getSpecialSalesDate != null) {
                    productVariationSpecialSalesDate.add(getSpecialSalesDate);
                }
            }
            // Returns null when no variation has an end date. The
            // comparator never returns a negative value, so the order it gives is not a full
            // ordering.
            if (productVariationSpecialSalesDate.isEmpty()) {
                return null;
            }
            Calendar selectedSpecialSalesDate = Collections.max(productVariationSpecialSalesDate, new Comparator<Calendar>() {
                @Override
                public int compare(Calendar o1, Calendar o2) {
                    return o1.getTimeInMillis() > o2.getTimeInMillis() ? 1 : 0;
                }
            });
            return selectedSpecialSalesDate;
        } else {
            Calendar output = null;
            if (this.mSalePriceDatesTo != null && this.mSalePriceDatesTo > 0) {
                output = Calendar.getInstance(TimeZone.getTimeZone(timezoneString));
                output.setTimeInMillis(this.mSalePriceDatesTo * 1000);
            }
            return output;
        }

    }

    /**
     * Returns true only when a start date exists and lies after the current time, and false when
     * no start date is set.
     */
    public boolean specialSalesStarted(String timezoneString) {
        boolean isExpired = false;
        Calendar dateTo = this.getSalePriceStartDate(timezoneString);
        if (dateTo != null) {


            Date now = new Date();
            if (dateTo.getTimeInMillis() > now.getTime()) {
                isExpired = true;
            }
        }
        return isExpired;
    }

    /**
     * Returns true only when an end date exists and lies before the current time. For variable
     * products that end date comes from the variations.
     */
    public boolean specialSalesExpired(String timezoneString) {
        boolean isExpired = false;
        Calendar dateTo = this.getSalePriceEndDate(timezoneString);
        if (dateTo != null) {


            Date now = new Date();
            if (dateTo.getTimeInMillis() < now.getTime()) {
                isExpired = true;
            }
        }
        return isExpired;
    }

    /**
     * Simple products give the rounded percentage saved. Example: regular 80 and sale 60 give
     * round(20/80·100) = 25. Variable products give the largest such value across variations,
     * computed from price against regular price. Example: (100, 90) and (50, 40) give 10 and 20,
     * so the result is 20. Any other type gives 0.
     */
    public double getDiscountPercent() {
        double outputPercent = 0;
        if (mType.equals("simple")) {
            if (mSalePrice != null && mRegularPrice != null) {
                // A sale price of 0 counts as a full discount. A negative sale price, or one not
                // below the regular price, leaves the result at 0.
                if (mSalePrice >= 0.0 && mSalePrice < mRegularPrice) {
                    double regularPrice = mRegularPrice;
                    outputPercent = Math.round(((regularPrice - mSalePrice) / regularPrice) * 100);

                }
            } else {
                outputPercent = 0;
            }
        } else if (mType.equals("variable")) {
            double highestDiscount = 0;
            for (ProductVariation p : mVariations) {
                // Variations with a null price are skipped. outputPercent keeps its
                // previous value when a variation has no discount, but only larger values are kept
                // anyway.
                if (p.getPrice() != null && p.getRegularPrice() != null && p.getPrice() > 0 && p.getPrice() < p.getRegularPrice()) {
                    double regularPrice = p.getRegularPrice();
                    outputPercent = Math.round(((regularPrice - p.getPrice()) / regularPrice) * 100);

                }
                if (outputPercent > highestDiscount) {
                    highestDiscount = outputPercent;
                }

            }
            outputPercent = highestDiscount;
        }
        return outputPercent;
    }

    /**
     * For variable products, each variation's status is collected and the result follows the
     * precedence ON_SALE, then SOON, then EXPIRED, then NOT_ON_SALE. Null or empty variations give
     * NOT_ON_SALE. For other products, mOnSale wins outright, and otherwise expiry is checked
     * before a future start.
     */
    public ProductOnSalesPeriodStatus getProductOnSalesPeriodStatus(String timezoneString) {
        if (mType.equals("variable")) {
            boolean onSale = false, expired = false, soon = false;
            if (mVariations != null) {
                for (ProductVariation pv : mVariations) {
                    ProductOnSalesPeriodStatus salesPeriodStatus = pv.getProductOnSalesPeriodStatus(timezoneString);
                    switch (salesPeriodStatus) {
                        case ON_SALE:
                            onSale = true;
                            break;
                        case EXPIRED:
                            expired = true;
                            break;
                        case SOON:
                            soon = true;
                            break;
                    }
                }
            }
            if (onSale) {
                return ProductOnSalesPeriodStatus.ON_SALE;
            } else if (soon) {
                return ProductOnSalesPeriodStatus.SOON;
            } else if (expired) {
                return ProductOnSalesPeriodStatus.EXPIRED;
            } else {
                return ProductOnSalesPeriodStatus.NOT_ON_SALE;
            }
        } else {
            Calendar dateFrom = this.getSalePriceStartDate(timezoneString);
            Calendar dateTo = this.getSalePriceEndDate(timezoneString);
            // Both dates must be set, and the sale price must be positive and below the regular
            // price, before the dates are checked. dateFrom and dateTo are null when the stored
            // seconds are not positive.
            if (this.getSalePriceDatesFrom() != null && this.getSalePriceDatesTo() != null && this.mSalePrice > 0 && this.mSalePrice < this.mRegularPrice) {

                if (mOnSale) {
                    return ProductOnSalesPeriodStatus.ON_SALE;
                } else {
                    Date now = new Date();
                    if (dateTo != null && dateTo.getTimeInMillis() < now.getTime()) {
                        return ProductOnSalesPeriodStatus.EXPIRED;
                    } else if (dateFrom != null && dateFrom.getTimeInMillis() > now.getTime()) {
                        // Reached only when the end date is absent or not yet past, so a future
                        // start with a past end reports EXPIRED.
                        return ProductOnSalesPeriodStatus.SOON;
                    } else {
                        return ProductOnSalesPeriodStatus.NOT_ON_SALE;
                    }
                }
            } else {
                return ProductOnSalesPeriodStatus.NOT_ON_SALE;
            }
        }
    }

    /**
     * Runs only for variable products. It must be called before getVariationsOptions returns
     * anything for attributes, since nothing else fills the map. For each attribute marked as a
     * variation, it keeps the options that at least one priced variation supports. Example:
     * attribute slug "Size" with option "Large Box" and a variation attribute "size"/"large-box"
     * yields {"Size": {"Large Box": "Large Box"}}.
     */
    public void generateVariations() {
        if (mType.equals("variable")) {
            if (mVariationsOptions == null) {
                mVariationsOptions = new HashMap<>();
            }
            for (ProductAttribute p : mAttributes) {
                if (p.isVariation()) {
                    Map<String, String> option = new HashMap<>();
                    // Normalises the slug the same way options and findVariationByAttributes keys
                    // are normalised. Example: "Pa Color" becomes "pa-color" before URL encoding.
                    String productAttributeSlug = p.getSlug().replace(" ", "-").toLowerCase(Locale.ROOT);
                    try {
                        productAttributeSlug = URLEncoder.encode(productAttributeSlug, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                    for (String opt : p.getOptions()) {
                        boolean isFounded = false;

                        for (ProductVariation v : mVariations) {
                            // Variations without a regular price never count as support for an
                            // option.
                            if (v.getRegularPrice() == null) {
                                continue;
                            }
                            ProductVariationAttribute productVariationAttribute = null;
                            // Slugs are compared case-insensitively, so encoded forms that differ
                            // only in case still match.
                            for (ProductVariationAttribute vAtt : v.getAttributes()) {
                                Log.d(TAG, "productAttributeSlug: " + productAttributeSlug + ", productVariationAttributeSlug: " + vAtt.getSlug());
                                if (vAtt.getSlug().equalsIgnoreCase(productAttributeSlug)) {
                                    productVariationAttribute = vAtt;
                                    break;
                                }
                            }
                            if (productVariationAttribute == null) {
                                continue;
                            }
                            String encodedOption = opt.replace(" ", "-").toLowerCase(Locale.ROOT);
                            try {
                                encodedOption = URLEncoder.encode(encodedOption, "UTF-8");
                            } catch (UnsupportedEncodingException ex) {
                                Log.e(TAG, ex.getMessage(), ex);
                            }
                            Log.d(TAG, "encodedOption: " + encodedOption + ", productVariationAttributeFoundedOption: " + productVariationAttribute.getOption());
                            // an empty option on the variation matches any value

                            if (productVariationAttribute.getOption().length() == 0 || productVariationAttribute.getOption().equalsIgnoreCase(encodedOption)) {
                                isFounded = true;
                            }
                            if (isFounded) {
                                option.put(opt, opt);
                                // One supporting variation is enough, so the search for this
                                // option stops.
                                break;
                            }
                        }
                    }
                    // The put on the next line replaces this entry in every case, so the stored
                    // value is exactly the options found in this pass, possibly empty. Entries are
                    // keyed by the raw slug, not the normalised one.
                    if (mVariationsOptions.get(p.getSlug()) == null) {
                        mVariationsOptions.put(p.getSlug(), new HashMap<String, String>());
                    }
                    mVariationsOptions.put(p.getSlug(), option);
                }
            }
            Log.d(TAG, "mVariationsOptions: " + mVariationsOptions);
        }
    }

    public Map<String, Map<String, String>> getVariationsOptions() {
        return mVariationsOptions;
    }

    public void setVariationsOptions(Map<String, Map<String, String>> variationsOptions) {
        mVariationsOptions = variationsOptions;
    }

    /**
     * Normalises each requested slug and value, then returns the first variation in list order for
     * which every requested slug is found with a matching or empty option. A variation lacking one
     * of the requested slugs is not matched. An empty request matches the first variation. A null
     * value in the map throws at replace. Returns null when nothing matches.
     */
    public ProductVariation findVariationByAttributes(Map<String, String> attributes) {
        Map<String, String> encodedAttributes = new HashMap<String, String>();
        for (String slug : attributes.keySet()) {
            String encodedSlug = slug.replace(" ", "-").toLowerCase(Locale.ROOT);
            try {
                encodedSlug = URLEncoder.encode(encodedSlug, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
            // URLEncoder emits upper-case hex escapes such as %C3. Lower-casing after encoding
            // keeps stored keys uniform; the value comparison is case-insensitive anyway.
            encodedSlug = encodedSlug.toLowerCase(Locale.ROOT);
            String encodedValue = attributes.get(slug);
            encodedValue = encodedValue.replace(" ", "-").toLowerCase(Locale.ROOT);
            try {
                encodedValue = URLEncoder.encode(encodedValue, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
            encodedValue = encodedValue.toLowerCase(Locale.ROOT);
            encodedAttributes.put(encodedSlug, encodedValue);
        }
        for (ProductVariation variationFor : mVariations) {
            // Every requested key starts as false and turns true only when this variation
            // satisfies it, so one unmatched key rejects the variation.
            Map<String, Boolean> map = new HashMap<>();
            for (String key : encodedAttributes.keySet()) {
                map.put(key, false);
            }

            for (String key : encodedAttributes.keySet()) {
                ProductVariationAttribute productVariationAttribute = null;
                for (ProductVariationAttribute vAtt : variationFor.getAttributes()) {
                    if (vAtt.getSlug().equalsIgnoreCase(key)) {
                        productVariationAttribute = vAtt;
                        break;
                    }
                }
                if (productVariationAttribute == null) {
                    continue;
                }
                if (productVariationAttribute.getOption().length() == 0 || productVariationAttribute.getOption().equalsIgnoreCase(encodedAttributes.get(key))) {
                    map.put(key, true);
                }
            }
            boolean mapHasAllTrue = true;
            for (Boolean b : map.values()) {
                if (!b) {
                    mapHasAllTrue = false;
                    break;
                }
            }
            if (mapHasAllTrue) {
                return variationFor;
            }

        }
        return null;
    }


    public String getFeaturedSrc1080() {
        return Uri.encode(mFeaturedSrc1080, "@#&=*+-_.,:!?()/~'%");
    }

    public void setFeaturedSrc1080(String featuredSrc1080) {
        this.mFeaturedSrc1080 = featuredSrc1080;
    }

    public String getFeaturedSrc960() {
        return Uri.encode(mFeaturedSrc960, "@#&=*+-_.,:!?()/~'%");
    }

    public void setFeaturedSrc960(String featuredSrc960) {
        this.mFeaturedSrc960 = featuredSrc960;
    }

    public String getFeaturedSrc512() {
        return Uri.encode(mFeaturedSrc512, "@#&=*+-_.,:!?()/~'%");
    }

    public void setFeaturedSrc512(String featuredSrc512) {
        this.mFeaturedSrc512 = featuredSrc512;
    }

    public String getFeaturedSrc256() {
        return Uri.encode(mFeaturedSrc256, "@#&=*+-_.,:!?()/~'%");
    }

    public void setFeaturedSrc256(String featuredSrc256) {
        this.mFeaturedSrc256 = featuredSrc256;
    }

    public int getQtyInCart() {
        return mQtyInCart;
    }

    public void setQtyInCart(int qtyInCart) {
        mQtyInCart = qtyInCart;
    }

    public String getUnitType() {
        return mUnitType;
    }

    public String getUnitTitle() {
        return mUnitTitle;
    }

    public String getMeasurementUnit() {
        return mMeasurementUnit;
    }

    public String getFormType() {
        return mFormType;
    }

    /**
     * Returns false when mFormType is null; only the exact string "free" counts.
     */
    public boolean isFreeFormType() {
        if (mFormType != null) {
            if (mFormType.equals("free")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when mFormType is null; only the exact string "limited" counts.
     */
    public boolean isLimitedFormType() {
        if (mFormType != null) {
            if (mFormType.equals("limited")) {
                return true;
            }
        }
        return false;
    }

    public List<Float> getLimitedFormNumbers() {
        return mLimitedFormNumbers;
    }

    public void setLimitedFormNumbers(List<Float> LimitedFormNumbers) {
        this.mLimitedFormNumbers = LimitedFormNumbers;
    }

    public Float getMinValue() {
        return mMinValue;
    }

    public Float getMaxValue() {
        return mMaxValue;
    }

    public Float getStepValue() {
        return mStepValue;
    }

    /**
     * Returns null without a featured image. Otherwise low, medium and high densities prefer the
     * 256 version, xhigh prefers 512, and xxhigh, xxxhigh and any other density prefer 960. Each
     * case falls back to the plain featured URL when the sized one is null or empty. All returned
     * URLs have passed through the encoding getters.
     */
    public String getThumbnailImageUrl(Context context) {
        if (this.getFeaturedSrc() != null && this.getFeaturedSrc().length() > 0) {
            // densityDpi is matched against exact DisplayMetrics constants. An in-between value
            // such as 420 dpi lands in the default branch.
            int density = context.getResources().getDisplayMetrics().densityDpi;
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    return (this.getFeaturedSrc256() != null && this.getFeaturedSrc256().length() > 0 ? this.getFeaturedSrc256() : this.getFeaturedSrc());
                case DisplayMetrics.DENSITY_MEDIUM:
                    return (this.getFeaturedSrc256() != null && this.getFeaturedSrc256().length() > 0 ? this.getFeaturedSrc256() : this.getFeaturedSrc());
                case DisplayMetrics.DENSITY_HIGH:
                    return (this.getFeaturedSrc256() != null && this.getFeaturedSrc256().length() > 0 ? this.getFeaturedSrc256() : this.getFeaturedSrc());
                case DisplayMetrics.DENSITY_XHIGH:
                    return (this.getFeaturedSrc512() != null && this.getFeaturedSrc512().length() > 0 ? this.getFeaturedSrc512() : this.getFeaturedSrc());
                case DisplayMetrics.DENSITY_XXHIGH:
                    return (this.getFeaturedSrc960() != null && this.getFeaturedSrc960().length() > 0 ? this.getFeaturedSrc960() : this.getFeaturedSrc());
                case DisplayMetrics.DENSITY_XXXHIGH:
                    return (this.getFeaturedSrc960() != null && this.getFeaturedSrc960().length() > 0 ? this.getFeaturedSrc960() : this.getFeaturedSrc());
                default:
                    return (this.getFeaturedSrc960() != null && this.getFeaturedSrc960().length() > 0 ? this.getFeaturedSrc960() : this.getFeaturedSrc());
            }
        } else {
            return null;
        }
    }

}
