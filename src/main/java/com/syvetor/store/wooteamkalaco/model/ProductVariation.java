/*
 * Models one variation of a product as read from JSON by Jackson and carried between Android
 * components by Parceler, with unknown JSON keys ignored. Besides plain accessors, it derives
 * display text and sale figures. getTitle builds a label from the attributes, and
 * getDiscountAmount subtracts prices. getProductOnSalesPeriodStatus combines the sale flag, the
 * prices and the two sale-date timestamps, through getSalePriceStartDate and getSalePriceEndDate,
 * into one ProductOnSalesPeriodStatus. Fields are package-private so ProductVariation$$Parcelable
 * can read and write them directly.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.text.WordUtils;
import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ProductVariation implements Serializable {

    @JsonProperty("attributes")
    List<ProductVariationAttribute> mAttributes;

    @JsonProperty("backordered")
    boolean mBackordered;

    @JsonProperty("dimensions")
    ProductDimensions mDimensions;

    @JsonProperty("id")
    int mId;

    @JsonProperty("images")
    List<ProductImage> mImage;

    @JsonProperty("in_stock")
    boolean mInStock;

    @JsonProperty("on_sale")
    boolean mOnSale;

    /**
     * Prices are boxed so a missing JSON value stays null; the parcel wrapper keeps that null with
     * its own marker.
     */
    @JsonProperty("price")
    Double mPrice;

    @JsonProperty("purchaseable")
    boolean mPurchaseable;

    @JsonProperty("regular_price")
    Double mRegularPrice;

    @JsonProperty("sale_price")
    Double mSalePrice;

    @JsonProperty("sku")
    String mSku;

    /**
     * Primitive, so an absent stock_quantity reads as 0.0 rather than null.
     */
    @JsonProperty("stock_quantity")
    double mStockQuantity;

    /**
     * Sale window bounds in seconds since the epoch. The date helpers below multiply by 1000 to
     * get milliseconds and treat zero or negative values as no date.
     */
    @JsonProperty("_sale_price_dates_from")
    Long mSalePriceDatesFrom;

    @JsonProperty("_sale_price_dates_to")
    Long mSalePriceDatesTo;

    @JsonProperty("managing_stock")
    boolean mManagingStock;

    @JsonProperty("backorders_allowed")
    boolean mBackordersAllowed;




    public List<ProductVariationAttribute> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(List<ProductVariationAttribute> mAttributes) {
        this.mAttributes = mAttributes;
    }

    public boolean isBackordered() {
        return mBackordered;
    }

    public void setBackordered(boolean mBackordered) {
        this.mBackordered = mBackordered;
    }

    public ProductDimensions getDimensions() {
        return mDimensions;
    }

    public void setDimensions(ProductDimensions mDimensions) {
        this.mDimensions = mDimensions;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public List<ProductImage> getImage() {
        return mImage;
    }

    public void setImage(List<ProductImage> mImage) {
        this.mImage = mImage;
    }

    public boolean isInStock() {
        return mInStock;
    }

    public void setInStock(boolean mInStock) {
        this.mInStock = mInStock;
    }

    public boolean isOnSale() {
        return mOnSale;
    }

    public void setOnSale(boolean mOnSale) {
        this.mOnSale = mOnSale;
    }

    public boolean isPurchaseable() {
        return mPurchaseable;
    }

    public void setPurchaseable(boolean mPurchaseable) {
        this.mPurchaseable = mPurchaseable;
    }

    public Double getPrice() {
        return mPrice;
    }

    public void setPrice(Double mPrice) {
        this.mPrice = mPrice;
    }

    public Double getRegularPrice() {
        return mRegularPrice;
    }

    public void setRegularPrice(Double mRegularPrice) {
        this.mRegularPrice = mRegularPrice;
    }

    public Double getSalePrice() {
        return mSalePrice;
    }

    public void setSalePrice(Double mSalePrice) {
        this.mSalePrice = mSalePrice;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String mSku) {
        this.mSku = mSku;
    }

    public boolean isManagingStock() {
        return mManagingStock;
    }

    public boolean isBackordersAllowed() {
        return mBackordersAllowed;
    }

    public double getStockQuantity() {
        return mStockQuantity;
    }

    public void setStockQuantity(double mStockQuantity) {
        this.mStockQuantity = mStockQuantity;
    }

    /**
     * Builds one "Name: Option" pair per attribute and joins the pairs with commas. Each part is
     * URL-decoded, pa_ is removed from the name, hyphens in the option become spaces, and each
     * word is capitalized; for example, name pa_color with option light-blue gives "Color: Light
     * Blue".
     */
    public String getTitle() {
        List<String> titles = new ArrayList<>();
        for (ProductVariationAttribute attribute : mAttributes) {
            try {
                titles.add(WordUtils.capitalizeFully(URLDecoder.decode(attribute.getName(), "UTF-8")
                        .replace("pa_", "")) + ": " + WordUtils.capitalizeFully(URLDecoder.decode(attribute.getOption(), "UTF-8")
                        .replaceAll("-", " ")));
            } catch (UnsupportedEncodingException e) {
                // An attribute that fails to decode is logged and left out, so the title has one
                // fewer pair.
                Log.e("ProductVariation", e.toString(), e);
            }
        }
        return TextUtils.join(", ", titles);
    }

    /**
     * Regular price minus current price while flagged on sale; for example, 10.0 minus 8.0 gives
     * 2.0. A variation not flagged on sale reports 0.
     */
    public double getDiscountAmount() {
        return mOnSale ? mRegularPrice - mPrice : 0;
    }

    public Long getSalePriceDatesFrom() {
        return mSalePriceDatesFrom;
    }

    public void setSalePriceDatesFrom(Long mSalePriceDatesFrom) {
        this.mSalePriceDatesFrom = mSalePriceDatesFrom;
    }

    public Long getSalePriceDatesTo() {
        return mSalePriceDatesTo;
    }

    public void setSalePriceDatesTo(Long mSalePriceDatesTo) {
        this.mSalePriceDatesTo = mSalePriceDatesTo;
    }

    /**
     * Returns null when the start timestamp is missing, zero or negative. Otherwise it returns a
     * Calendar at that instant in the named zone, and TimeZone.getTimeZone falls back to GMT for
     * an unrecognized ID. A start of 60 becomes 60000 milliseconds.
     */
    public Calendar getSalePriceStartDate(String timezoneString) {
        if (mSalePriceDatesFrom != null && mSalePriceDatesFrom > 0) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timezoneString));
            cal.setTimeInMillis(mSalePriceDatesFrom * 1000);
            return cal;
        }
        return null;
    }

    /**
     * Same conversion as the start date, applied to the end timestamp.
     */
    public Calendar getSalePriceEndDate(String timezoneString) {
        if (mSalePriceDatesTo != null && mSalePriceDatesTo > 0) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timezoneString));
            cal.setTimeInMillis(mSalePriceDatesTo * 1000);
            return cal;
        }
        return null;
    }

    /**
     * Returns NOT_ON_SALE unless both date fields are present and the sale price is above zero and
     * below the regular price. Past that check the on-sale flag wins: a flagged variation is
     * ON_SALE whatever the dates hold. For an unflagged one, the window is compared with the
     * current time: an end before now gives EXPIRED, a start after now gives SOON, and a window
     * that covers now falls back to NOT_ON_SALE. For example, sale price 8, regular 10, unflagged,
     * with a start an hour from now gives SOON.
     */
    public ProductOnSalesPeriodStatus getProductOnSalesPeriodStatus(String timezoneString) {
        Calendar saleStartsCal = getSalePriceStartDate(timezoneString);
        Calendar saleEndsCal = getSalePriceEndDate(timezoneString);
        // The tests are written as negated comparisons, so a NaN sale price also fails them and
        // yields NOT_ON_SALE.
        if (getSalePriceDatesFrom() == null || getSalePriceDatesTo() == null || mSalePrice == null || !(mSalePrice > 0) || !(mSalePrice < mRegularPrice))
            return ProductOnSalesPeriodStatus.NOT_ON_SALE;
        if (!mOnSale) {
            // Dates that are zero or negative yield no calendar
            if (saleStartsCal == null || saleEndsCal == null)
                return ProductOnSalesPeriodStatus.NOT_ON_SALE;
            // Both bounds are compared against one captured instant, so the end and start checks
            // see the same moment.
            Date date = new Date();
            if (saleEndsCal.getTimeInMillis() < date.getTime()) {
                return ProductOnSalesPeriodStatus.EXPIRED;
            } else if (saleStartsCal.getTimeInMillis() > date.getTime()) {
                return ProductOnSalesPeriodStatus.SOON;
            } else {
                return ProductOnSalesPeriodStatus.NOT_ON_SALE;
            }
        } else {
            return ProductOnSalesPeriodStatus.ON_SALE;
        }
    }

    @Override
    public String toString() {
        return "ProductVariation{" +
                "mAttributes=" + mAttributes +
                ", mBackordered=" + mBackordered +
                ", mDimensions=" + mDimensions +
                ", mId=" + mId +
                ", mImage=" + mImage +
                ", mInStock=" + mInStock +
                ", mOnSale=" + mOnSale +
                ", mPrice=" + mPrice +
                ", mPurchaseable=" + mPurchaseable +
                ", mRegularPrice=" + mRegularPrice +
                ", mSalePrice=" + mSalePrice +
                ", mSku='" + mSku + '\'' +
                ", mStockQuantity=" + mStockQuantity +
                '}';
    }
}
