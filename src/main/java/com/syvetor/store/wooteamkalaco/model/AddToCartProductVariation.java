package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.parceler.Parcel;

/**
 * This is the JSON shape of one variation choice when adding to the cart. Unknown keys are
 * ignored, and Parceler handles the parcel copy.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddToCartProductVariation {

    /**
     * Individual attributes for the product
     */
    @JsonProperty("attributes")
    Map<String, String> mAttributes;

    @JsonProperty("display_price")
    double mDisplayPrice;

    @JsonProperty("display_regular_price")
    double mDisplayRegularPrice;

    @JsonProperty("is_downloadable")
    boolean mIsDownloadable;

    @JsonProperty("is_in_stock")
    boolean mIsInStock;

    @JsonProperty("is_purchasable")
    boolean mIsPurchasable;

    @JsonProperty("is_virtual")
    boolean mIsVirtual;

    @JsonProperty("variation_id")
    int mVariationId;

    @JsonProperty("variation_is_active")
    boolean mVariationIsActive;

    @JsonProperty("variation_is_visible")
    boolean mVariationIsVisible;

    /** The downloadable files for this product. */
    @JsonProperty("downloads")
    List<ProductDownloadFile> mDownloads;

    /**
     * Timestamp of sale start date.
     */
    @JsonProperty("_sale_price_dates_from")
    Long mSalePriceDatesFrom;

    /**
     * Timestamp of sale end date.
     */
    @JsonProperty("_sale_price_dates_to")
    Long mSalePriceDatesTo;

    /**
     * The current product's price
     */
    @JsonProperty("price")
    double mPrice;

    /**
     * The product's base price
     */
    @JsonProperty("regular_price")
    double mRegularPrice;

    /**
     * The product's sale price
     */
    @JsonProperty("sale_price")
    double mSalePrice;

    /**
     * Boolean to indicate if the product is currently on sale or not
     */
    @JsonProperty(value = "on_sale")
    boolean mOnSale;

    /**
     * A boxed Integer, so a missing "max_qty" stays null instead of becoming 0.
     */
    @JsonProperty(value = "max_qty")
    Integer mMaxQty;

    public Map<String, String> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        mAttributes = attributes;
    }

    public double getDisplayPrice() {
        return mDisplayPrice;
    }

    public void setDisplayPrice(double displayPrice) {
        mDisplayPrice = displayPrice;
    }

    public double getDisplayRegularPrice() {
        return mDisplayRegularPrice;
    }

    public void setDisplayRegularPrice(double displayRegularPrice) {
        mDisplayRegularPrice = displayRegularPrice;
    }

    public boolean isDownloadable() {
        return mIsDownloadable;
    }

    public void setDownloadable(boolean downloadable) {
        mIsDownloadable = downloadable;
    }

    public boolean isInStock() {
        return mIsInStock;
    }

    public void setInStock(boolean inStock) {
        mIsInStock = inStock;
    }

    public boolean isPurchasable() {
        return mIsPurchasable;
    }

    public void setPurchasable(boolean purchasable) {
        mIsPurchasable = purchasable;
    }

    public boolean isVirtual() {
        return mIsVirtual;
    }

    public void setVirtual(boolean virtual) {
        mIsVirtual = virtual;
    }

    public int getVariationId() {
        return mVariationId;
    }

    public void setVariationId(int variationId) {
        mVariationId = variationId;
    }

    public boolean isVariationIsActive() {
        return mVariationIsActive;
    }

    public void setVariationIsActive(boolean variationIsActive) {
        mVariationIsActive = variationIsActive;
    }

    public boolean isVariationIsVisible() {
        return mVariationIsVisible;
    }

    public void setVariationIsVisible(boolean variationIsVisible) {
        mVariationIsVisible = variationIsVisible;
    }

    public List<ProductDownloadFile> getDownloads() {
        return mDownloads;
    }

    public void setDownloads(List<ProductDownloadFile> downloads) {
        mDownloads = downloads;
    }

    public Long getSalePriceDatesFrom() {
        return mSalePriceDatesFrom;
    }

    public void setSalePriceDatesFrom(Long salePriceDatesFrom) {
        mSalePriceDatesFrom = salePriceDatesFrom;
    }

    public Long getSalePriceDatesTo() {
        return mSalePriceDatesTo;
    }

    public void setSalePriceDatesTo(Long salePriceDatesTo) {
        mSalePriceDatesTo = salePriceDatesTo;
    }

    public boolean isOnSale() {
        return mOnSale;
    }

    public void setOnSale(boolean onSale) {
        mOnSale = onSale;
    }

    public double getPrice() {
        return mPrice;
    }

    /**
     * Unboxing a null argument here throws NullPointerException, because the field is a primitive
     * double.
     */
    public void setPrice(Double price) { mPrice = price; }

    public double getRegularPrice() {
        return mRegularPrice;
    }

    public void setRegularPrice(Double regularPrice) { mRegularPrice = regularPrice; }

    public double getSalePrice() {
        return mSalePrice;
    }

    public void setSalePrice(Double salePrice) { mSalePrice = salePrice; }

    /**
     * Returns null when the start timestamp is missing, zero or negative. For example, 1000
     * seconds becomes 1,000,000 ms, read in the given zone.
     */
    public Calendar getSalePriceStartDate(String timezone) {
        if (mSalePriceDatesFrom != null && mSalePriceDatesFrom > 0) {
            //convert the timestamp in seconds to milliseconds
            Calendar gregorianCalendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
            gregorianCalendar.setTimeInMillis(mSalePriceDatesFrom * 1000);

            return gregorianCalendar;
        }

        return null;
    }

    public Calendar getSalePriceEndDate(String timezone) {
        if (mSalePriceDatesTo != null && mSalePriceDatesTo > 0) {
            //convert the timestamp in seconds in the timestamp to milliseconds
            Calendar gregorianCalendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
            gregorianCalendar.setTimeInMillis(mSalePriceDatesTo * 1000);

            return gregorianCalendar;
        }

        return null;
    }

    /**
     * Checks run in this order: both dates present, then a valid sale price, then the explicit
     * on_sale flag, then a comparison against the current time.
     */
    public ProductOnSalesPeriodStatus getProductOnSalesPeriodStatus(String timezone) {
        Calendar start = getSalePriceStartDate(timezone);
        Calendar end = getSalePriceEndDate(timezone);

        /**
         * First we consider if the product has sales dates applied to it
         */
        if (start == null || end == null) {
            return ProductOnSalesPeriodStatus.NOT_ON_SALE;
        }

        /**
         * If the product has a positive sales price that is less than the regular price then we continue with the rest
         * of the flow
         */
        if (!(mSalePrice > 0 && mSalePrice < mRegularPrice)) {
            return ProductOnSalesPeriodStatus.NOT_ON_SALE;
        }

        /**
         * Lastly, we check the the onSale flag. If the product is explicitly flagged as onSale then the current time
         * falls within its sales dates duration.
         */
        if (mOnSale) {
            return ProductOnSalesPeriodStatus.ON_SALE;
        }
        else {
            /**
             * If the sales duration for the product is in the past, the product has expired.
             */
            Date current = new Date();

            // Compared in epoch milliseconds, so the timezone passed in does not change the
            // result.
            if (end.getTimeInMillis() < current.getTime()) {
                return ProductOnSalesPeriodStatus.EXPIRED;
            }

            /**
             * When the current time has not reached the beginning of the product's sales duration we know that the product
             * is about to go on sale.
             */
            if (start.getTimeInMillis() > current.getTime()) {
                return ProductOnSalesPeriodStatus.SOON;
            }
            else {
                /**
                 * If the current time is greater than the beginning of the sales duration, and explicit onSale flag has
                 * not been set then it is safe to assume the product simply isn't currently on sale.
                 */
                return ProductOnSalesPeriodStatus.NOT_ON_SALE;
            }
        }
    }

    public Integer getMaxQty() {
        return mMaxQty;
    }

    public void setMaxQty(Integer maxQty) {
        mMaxQty = maxQty;
    }

    @Override
    public String toString() {
        // Prices other than the display prices, the sale dates, downloads and max quantity are
        // left out of this string.
        return "AddToCartProductVariation{" +
                "mAttributes=" + mAttributes +
                ", mDisplayPrice=" + mDisplayPrice +
                ", mDisplayRegularPrice=" + mDisplayRegularPrice +
                ", mIsDownloadable=" + mIsDownloadable +
                ", mIsInStock=" + mIsInStock +
                ", mIsPurchasable=" + mIsPurchasable +
                ", mIsVirtual=" + mIsVirtual +
                ", mVariationId=" + mVariationId +
                ", mVariationIsActive=" + mVariationIsActive +
                ", mVariationIsVisible=" + mVariationIsVisible +
                '}';
    }
}
