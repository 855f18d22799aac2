/*
 * Copies a Product into an Android Parcel and rebuilds it from one, field by field, in a fixed
 * order that write and read must share exactly. An IdentityCollection is threaded through both
 * directions and maps each object to an integer key. The first time an object is seen, its key is
 * followed by its full contents. Any later occurrence writes only the key, so shared references
 * come back as a single instance. Nested model types go through their own write/read pairs using
 * the same identity map, while custom fields and attributes use writeSerializable and
 * writeParcelable instead. CREATOR and writeToParcel each start a fresh map for a top-level
 * transfer.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one Product so it can go wherever Android expects a Parcelable, and getParcel hands the
 * same instance back after the trip.
 */
public class Product$$Parcelable
    implements Parcelable, ParcelWrapper<Product>
{

    /**
     * The wrapped instance, set only by the constructor and returned unchanged by getParcel.
     */
    private Product product;
    /**
     * Android calls this creator to rebuild the wrapper on the receiving side, so a Parcelable
     * without it cannot be read back.
     */
    public final static Parcelable.Creator<Product$$Parcelable> CREATOR = new Parcelable.Creator<Product$$Parcelable>() {


        @Override
        public Product$$Parcelable createFromParcel(Parcel parcel) {
            // A new identity map per top-level read means keys from one parcel never resolve to
            // objects built from another.
            return new Product$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Product$$Parcelable[] newArray(int size) {
            // Only allocates the array; its slots stay null until Android fills them.
            return new Product$$Parcelable[size] ;
        }

    }
    ;

    public Product$$Parcelable(Product product) {
        this.product = product;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh identity map per top-level write mirrors the fresh map in createFromParcel, so
        // keys assigned here line up with keys reserved during the read.
        write(product, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the identity key and then, only on a first sighting, every field in exactly the order
     * read consumes them. Adding, removing or reordering a field here without the same change in
     * read shifts every later value onto the wrong field.
     */
    public static void write(Product product, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey yields -1 for an object not yet in the map, and any other value is the key it was
        // given earlier in this same write.
        int identity = identityMap.getKey(product);
        if (identity!= (-1)) {
            // Repeated reference: only the key is written, and read answers it with the instance
            // it already built for that key.
            parcel.writeInt(identity);
        } else {
            // put assigns and returns a new key. Writing it before the fields lets read see an
            // unknown key and know that full contents follow.
            parcel.writeInt(identityMap.put(product));
            // Lists carry a size prefix, with -1 standing for a null list, so a null list and an
            // empty list (size 0) stay distinct. Example: ["a","b"] is written as 2, "a", "b".
            if (product.mTags == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mTags.size());
                Iterator<String> iter$ = product.mTags.iterator();
                while (iter$.hasNext()) {
                    parcel.writeString(((String) iter$.next()));
                }
            }
            parcel.writeInt(product.mTotalSales);
            // mStockQuantity is a primitive double, so it needs no null marker and is written
            // straight.
            parcel.writeDouble(product.mStockQuantity);
            if (product.mImages == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mImages.size());
                Iterator<ProductImage> iter$0 = product.mImages.iterator();
                while (iter$0 .hasNext()) {
                    // Images go through their own writer with the shared identityMap, so an image
                    // object appearing twice is written in full only once.
                    ProductImage$$Parcelable.write(((ProductImage) iter$0 .next()), parcel, flags, identityMap);
                }
            }
            // Boxed numbers use a marker int: -1 for null, or 1 followed by the value. Example:
            // mRegularPrice 19.5 is written as 1, 19.5, while null is written as a lone -1.
            if (product.mRegularPrice == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(product.mRegularPrice);
            }
            if (product.mRelatedIds == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mRelatedIds.size());
                Iterator<Integer> iter$1 = product.mRelatedIds.iterator();
                while (iter$1 .hasNext()) {
                    Integer integer = ((Integer) iter$1 .next());
                    // Each boxed element gets its own marker inside the list. Example: [4, null]
                    // is written as 2, 1, 4, -1.
                    if (integer == null) {
                        parcel.writeInt((-1));
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(integer);
                    }
                }
            }
            if (product.mSalePrice == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(product.mSalePrice);
            }
            if (product.mDownloads == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mDownloads.size());
                Iterator<ProductDownloadFile> iter$2 = product.mDownloads.iterator();
                while (iter$2 .hasNext()) {
                    ProductDownloadFile$$Parcelable.write(((ProductDownloadFile) iter$2 .next()), parcel, flags, identityMap);
                }
            }
            // Parcel's writeString and readString carry null strings themselves, so plain string
            // fields need no marker.
            parcel.writeString(product.mDescription);
            parcel.writeString(product.mShortDescription);
            parcel.writeString(product.mMeasurementUnit);
            if (product.mCategories == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mCategories.size());
                Iterator<String> iter$3 = product.mCategories.iterator();
                while (iter$3 .hasNext()) {
                    parcel.writeString(((String) iter$3 .next()));
                }
            }
            parcel.writeString(product.mFeaturedSrc256);
            // Booleans travel as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(((product.mFeatured) ? (1) : (0)));
            parcel.writeString(product.mFormType);
            if (product.mCategoryIds == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mCategoryIds.size());
                Iterator<Integer> iter$4 = product.mCategoryIds.iterator();
                while (iter$4 .hasNext()) {
                    Integer integer = ((Integer) iter$4 .next());
                    if (integer == null) {
                        parcel.writeInt((-1));
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(integer);
                    }
                }
            }
            parcel.writeInt(((product.mOnSale) ? (1) : (0)));
            if (product.mSalePriceDatesFrom == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(1);
                // Dates are written as a marker followed by writeLong, holding the raw stored
                // number without conversion.
                parcel.writeLong(product.mSalePriceDatesFrom);
            }
            parcel.writeString(product.mFeaturedSrc1080);
            if (product.mMinValue == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(1);
                // Boxed floats follow the same marker-then-value pattern, using writeFloat.
                parcel.writeFloat(product.mMinValue);
            }
            parcel.writeInt(((product.mVisible) ? (1) : (0)));
            parcel.writeString(product.mFeaturedSrc);
            if (product.mMaxValue == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(product.mMaxValue);
            }
            if (product.mCustomTabs == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mCustomTabs.size());
                Iterator<ProductCustomTab> iter$5 = product.mCustomTabs.iterator();
                while (iter$5 .hasNext()) {
                    ProductCustomTab$$Parcelable.write(((ProductCustomTab) iter$5 .next()), parcel, flags, identityMap);
                }
            }
            parcel.writeString(product.mUnitTitle);
            parcel.writeString(product.mCatalogVisibility);
            parcel.writeString(product.mTitle);
            // stepCount is written as is. On read it replaces the default of 1 that Product gives
            // the field.
            parcel.writeInt(product.stepCount);
            parcel.writeInt(((product.mVirtual) ? (1) : (0)));
            parcel.writeInt(((product.mInStock) ? (1) : (0)));
            if (product.mPrice == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(product.mPrice);
            }
            parcel.writeString(product.mSku);
            if (product.mStepValue == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(product.mStepValue);
            }
            if (product.mVariations == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mVariations.size());
                Iterator<ProductVariation> iter$6 = product.mVariations.iterator();
                while (iter$6 .hasNext()) {
                    ProductVariation$$Parcelable.write(((ProductVariation) iter$6 .next()), parcel, flags, identityMap);
                }
            }
            if (product.customFields == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.customFields.size());
                Iterator<ProductCustomField> iter$7 = product.customFields.iterator();
                while (iter$7 .hasNext()) {
                    // Custom fields go through Java serialization rather than a model writer, so
                    // they bypass the identity map. Each element is serialized on its own, and a
                    // shared element comes back as separate objects.
                    parcel.writeSerializable(iter$7 .next());
                }
            }
            parcel.writeInt(((product.mPurchaseable) ? (1) : (0)));
            if (product.mSalePriceDatesTo == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(1);
                parcel.writeLong(product.mSalePriceDatesTo);
            }
            parcel.writeInt(product.mQtyInCart);
            if (product.mCrossSellIds == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mCrossSellIds.size());
                Iterator<Integer> iter$8 = product.mCrossSellIds.iterator();
                while (iter$8 .hasNext()) {
                    Integer integer = ((Integer) iter$8 .next());
                    if (integer == null) {
                        parcel.writeInt((-1));
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(integer);
                    }
                }
            }
            parcel.writeInt(((product.mSoldIndividually) ? (1) : (0)));
            if (product.mLimitedFormNumbers == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mLimitedFormNumbers.size());
                Iterator<Float> iter$9 = product.mLimitedFormNumbers.iterator();
                while (iter$9 .hasNext()) {
                    Float float_ = ((Float) iter$9 .next());
                    if (float_ == null) {
                        parcel.writeInt((-1));
                    } else {
                        parcel.writeInt(1);
                        parcel.writeFloat(float_);
                    }
                }
            }
            parcel.writeString(product.mFeaturedSrc512);
            parcel.writeInt(product.mSpecialOfferRemainingTime);
            parcel.writeString(product.mPriceHtml);
            parcel.writeInt(((product.mDownloadable) ? (1) : (0)));
            parcel.writeString(product.mButtonText);
            // Nested map layout: outer size, then for each entry its key, then the inner size (or
            // -1 for a null inner map), then that many key/value string pairs. Example: {"color":
            // {"red":"red"}} is written as 1, "color", 1, "red", "red".
            if (product.mVariationsOptions == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mVariationsOptions.size());
                Iterator<Entry<String, Map<String, String>>> iter$10 = product.mVariationsOptions.entrySet().iterator();
                while (iter$10 .hasNext()) {
                    Entry<String, Map<String, String>> json = ((Entry<String, Map<String, String>> ) iter$10 .next());
                    parcel.writeString(json.getKey());
                    if (json.getValue() == null) {
                        parcel.writeInt((-1));
                    } else {
                        parcel.writeInt(json.getValue().size());
                        Iterator<Entry<String, String>> iter$11 = json.getValue().entrySet().iterator();
                        while (iter$11 .hasNext()) {
                            Entry<String, String> json_0 = ((Entry<String, String> ) iter$11 .next());
                            parcel.writeString(json_0.getKey());
                            parcel.writeString(json_0.getValue());
                        }
                    }
                }
            }
            parcel.writeString(product.mUnitType);
            parcel.writeString(product.mSyvetorVideoPost);
            parcel.writeInt(product.mId);
            parcel.writeInt(product.mRatingCount);
            parcel.writeString(product.mType);
            parcel.writeString(product.mPermalink);
            parcel.writeString(product.mFeaturedSrc960);
            parcel.writeInt(((product.mBackordersAllowed) ? (1) : (0)));
            parcel.writeInt(((product.mReviewsAllowed) ? (1) : (0)));
            if (product.mUpsellIds == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mUpsellIds.size());
                Iterator<Integer> iter$12 = product.mUpsellIds.iterator();
                while (iter$12 .hasNext()) {
                    Integer integer = ((Integer) iter$12 .next());
                    if (integer == null) {
                        parcel.writeInt((-1));
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(integer);
                    }
                }
            }
            parcel.writeDouble(product.mAverageRating);
            parcel.writeInt(((product.mBackordered) ? (1) : (0)));
            parcel.writeString(product.mBackorder);
            parcel.writeString(product.mWeight);
            if (product.mAttributes == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(product.mAttributes.size());
                Iterator<ProductAttribute> iter$13 = product.mAttributes.iterator();
                while (iter$13 .hasNext()) {
                    ProductAttribute product_ = ((ProductAttribute) iter$13 .next());
                    // Attributes use writeParcelable, which records each element's class name so
                    // readParcelable can find its creator.
                    parcel.writeParcelable(product_, flags);
                }
            }
            parcel.writeInt(((product.mManagingStock) ? (1) : (0)));
            parcel.writeString(product.productUrl);
            // Dimensions come last and are written through their own writer with no marker here.
            // read must also consume them last.
            ProductDimensions$$Parcelable.write(product.mDimensions, parcel, flags, identityMap);
        }
    }

    @Override
    public Product getParcel() {
        // Returns the wrapped object itself, not a copy.
        return product;
    }

    /**
     * Reads the identity key first. A known key returns the instance already built. A reserved but
     * unfilled key aborts. Otherwise an empty Product is created and registered before its fields
     * are read, so nested objects referring back to it receive this same partly filled instance.
     * Fields are then read in write's order.
     */
    public static Product read(Parcel parcel, IdentityCollection identityMap) {
        Product product;
        int identity = parcel.readInt();
        // Keys present in the map were either already built earlier in this parcel or are still
        // being built higher up the call chain.
        if (identityMap.containsKey(identity)) {
            // A reserved key with no instance means an object is needed before it can exist, a
            // cycle this reader cannot resolve, so reading stops with ParcelerRuntimeException.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // Returning the stored instance restores shared references, just as write emitted only
            // the key for them.
            return ((Product) identityMap.get(identity));
        } else {
            // Reserving and then immediately storing the new product under that key lets back
            // references found in nested reads resolve to it instead of tripping the reserved
            // check.
            int key = identityMap.reserve();
            Product product_ = new Product();
            identityMap.put(key, product_);
            int i;
            // i holds each list's size prefix in turn, and a negative value rebuilds the list as
            // null.
            i = parcel.readInt();
            ArrayList<String> list;
            if (i < 0) {
                list = null;
            } else {
                // The list is presized to the count and filled by counting i down. Example: prefix
                // 2 then "a", "b" gives ["a","b"].
                list = new ArrayList<String>(i);
                while (i > 0) {
                    list.add(parcel.readString());
                    i--;
                }
            }
            product_.mTags = list;
            product_.mTotalSales = parcel.readInt();
            product_.mStockQuantity = parcel.readDouble();
            i = parcel.readInt();
            ArrayList<ProductImage> list_0;
            if (i < 0) {
                list_0 = null;
            } else {
                list_0 = new ArrayList<ProductImage>(i);
                while (i > 0) {
                    list_0 .add((ProductImage$$Parcelable.read(parcel, identityMap)));
                    i--;
                }
            }
            product_.mImages = list_0;
            // double_ and json are reused for every boxed double below. json holds only the null
            // marker, and double_ holds the value that follows it.
            double double_ = -1.0;
            int json;
            json = parcel.readInt();
            Double double_0;
            if (json < 0) {
                double_0 = null;
            } else {
                double_ = parcel.readDouble();
                double_0 = (double_);
            }
            product_.mRegularPrice = double_0;
            i = parcel.readInt();
            ArrayList<Integer> list_1;
            if (i < 0) {
                list_1 = null;
            } else {
                list_1 = new ArrayList<Integer>(i);
                while (i > 0) {
                    // Each element reads its own marker: negative gives null, otherwise the int
                    // that follows.
                    Integer integer = ((Integer)null);
                    int int_ = -1;
                    int_ = parcel.readInt();
                    if (int_ < 0 ) {
                    	integer = null;
                    } else {
                    	integer = (parcel.readInt());
                    }
                    list_1 .add(integer);
                    i--;
                    integer = null;
                }
            }
            product_.mRelatedIds = list_1;
            // Both temporaries are reset before reuse so a value from the previous field cannot
            // leak into this one.
            double_ = -1.0;
            double_0 = null;
            json = parcel.readInt();
            if (json < 0) {
                double_0 = null;
            } else {
                double_ = parcel.readDouble();
                double_0 = (double_);
            }
            product_.mSalePrice = double_0;
            i = parcel.readInt();
            ArrayList<ProductDownloadFile> list_2;
            if (i < 0) {
                list_2 = null;
            } else {
                list_2 = new ArrayList<ProductDownloadFile>(i);
                while (i > 0) {
                    list_2 .add((ProductDownloadFile$$Parcelable.read(parcel, identityMap)));
                    i--;
                }
            }
            product_.mDownloads = list_2;
            product_.mDescription = parcel.readString();
            product_.mShortDescription = parcel.readString();
            product_.mMeasurementUnit = parcel.readString();
            i = parcel.readInt();
            ArrayList<String> list_3;
            if (i < 0) {
                list_3 = null;
            } else {
                list_3 = new ArrayList<String>(i);
                while (i > 0) {
                    list_3 .add((parcel.readString()));
                    i--;
                }
            }
            product_.mCategories = list_3;
            product_.mFeaturedSrc256 = parcel.readString();
            // Any value other than 1 reads as false, matching write's 1/0 encoding.
            product_.mFeatured = (parcel.readInt()==1);
            product_.mFormType = parcel.readString();
            i = parcel.readInt();
            ArrayList<Integer> list_4;
            if (i < 0) {
                list_4 = null;
            } else {
                list_4 = new ArrayList<Integer>(i);
                while (i > 0) {
                    Integer integer = ((Integer)null);
                    int int_ = -1;
                    int_ = parcel.readInt();
                    if (int_ < 0 ) {
                    	integer = null;
                    } else {
                    	integer = (parcel.readInt());
                    }
                    list_4 .add(integer);
                    i--;
                    integer = null;
                }
            }
            product_.mCategoryIds = list_4;
            product_.mOnSale = (parcel.readInt()==1);
            // Same marker pattern with longs, matching writeLong on the write side.
            long long_ = -1;
            Long long_0 = null;
            json = parcel.readInt();
            if (json < 0) {
                long_0 = null;
            } else {
                long_ = parcel.readLong();
                long_0 = (long_);
            }
            product_.mSalePriceDatesFrom = long_0;
            product_.mFeaturedSrc1080 = parcel.readString();
            // Same marker pattern with floats, and float_0 stays null when the marker is negative.
            float float_ = -1.0f;
            Float float_0 = null;
            json = parcel.readInt();
            if (json < 0) {
                float_0 = null;
            } else {
                float_ = parcel.readFloat();
                float_0 = (float_);
            }
            product_.mMinValue = float_0;
            product_.mVisible = (parcel.readInt()==1);
            product_.mFeaturedSrc = parcel.readString();
            float_ = -1.0f;
            float_0 = null;
            json = parcel.readInt();
            if (json < 0) {
                float_0 = null;
            } else {
                float_ = parcel.readFloat();
                float_0 = (float_);
            }
            product_.mMaxValue = float_0;
            i = parcel.readInt();
            ArrayList<ProductCustomTab> list_5;
            if (i < 0) {
                list_5 = null;
            } else {
                list_5 = new ArrayList<ProductCustomTab>(i);
                while (i > 0) {
                    list_5 .add((ProductCustomTab$$Parcelable.read(parcel, identityMap)));
                    i--;
                }
            }
            product_.mCustomTabs = list_5;
            product_.mUnitTitle = parcel.readString();
            product_.mCatalogVisibility = parcel.readString();
            product_.mTitle = parcel.readString();
            product_.stepCount = parcel.readInt();
            product_.mVirtual = (parcel.readInt()==1);
            product_.mInStock = (parcel.readInt()==1);
            double_ = -1.0;
            double_0 = null;
            json = parcel.readInt();
            if (json < 0) {
                double_0 = null;
            } else {
                double_ = parcel.readDouble();
                double_0 = (double_);
            }
            product_.mPrice = double_0;
            product_.mSku = parcel.readString();
            float_ = -1.0f;
            float_0 = null;
            json = parcel.readInt();
            if (json < 0) {
                float_0 = null;
            } else {
                float_ = parcel.readFloat();
                float_0 = (float_);
            }
            product_.mStepValue = float_0;
            i = parcel.readInt();
            ArrayList<ProductVariation> list_6;
            if (i < 0) {
                list_6 = null;
            } else {
                list_6 = new ArrayList<ProductVariation>(i);
                while (i > 0) {
                    list_6 .add((ProductVariation$$Parcelable.read(parcel, identityMap)));
                    i--;
                }
            }
            product_.mVariations = list_6;
            i = parcel.readInt();
            ArrayList<ProductCustomField> list_7;
            if (i < 0) {
                list_7 = null;
            } else {
                list_7 = new ArrayList<ProductCustomField>(i);
                while (i > 0) {
                    // readSerializable returns Object, so the cast relies on write having put a
                    // ProductCustomField at this position.
                    list_7 .add(((ProductCustomField) parcel.readSerializable()));
                    i--;
                }
            }
            product_.customFields = list_7;
            product_.mPurchaseable = (parcel.readInt()==1);
            long_ = -1;
            long_0 = null;
            json = parcel.readInt();
            if (json < 0) {
                long_0 = null;
            } else {
                long_ = parcel.readLong();
                long_0 = (long_);
            }
            product_.mSalePriceDatesTo = long_0;
            product_.mQtyInCart = parcel.readInt();
            i = parcel.readInt();
            ArrayList<Integer> list_8;
            if (i < 0) {
                list_8 = null;
            } else {
                list_8 = new ArrayList<Integer>(i);
                while (i > 0) {
                    Integer integer = ((Integer)null);
                    int int_ = -1;
                    int_ = parcel.readInt();
                    if (int_ < 0 ) {
                    	integer = null;
                    } else {
                    	integer = (parcel.readInt());
                    }
                    list_8 .add(integer);
                    i--;
                    integer = null;
                }
            }
            product_.mCrossSellIds = list_8;
            product_.mSoldIndividually = (parcel.readInt()==1);
            i = parcel.readInt();
            ArrayList<Float> list_9;
            if (i < 0) {
                list_9 = null;
            } else {
                list_9 = new ArrayList<Float>(i);
                while (i > 0) {
                    Float float_1 = ((Float)null);
                    int json_0 = -1;
                    json_0 = parcel.readInt();
                    if (json_0 < 0 ){
                    	float_1 = null;
                    } else {
                    	float_1 = (parcel.readFloat());
                    }
                    list_9 .add(float_1);
                    i--;
                    float_1 = null;
                }
            }
            product_.mLimitedFormNumbers = list_9;
            product_.mFeaturedSrc512 = parcel.readString();
            product_.mSpecialOfferRemainingTime = parcel.readInt();
            product_.mPriceHtml = parcel.readString();
            product_.mDownloadable = (parcel.readInt()==1);
            product_.mButtonText = parcel.readString();
            i = parcel.readInt();
            HashMap<String, Map<String, String>> map;
            if (i < 0) {
                map = null;
            } else {
                // MapsUtil.initialHashMapCapacity turns the entry count i into the map's starting
                // capacity.
                map = new HashMap<String, Map<String, String>>(MapsUtil.initialHashMapCapacity(i));
                while (i > 0) {
                    String map_key = parcel.readString();
                    Map<String, String> map_value;
                    int int_ = -1;
                    int_ = parcel.readInt();
                    // A negative inner size rebuilds that option map as null, keeping the outer
                    // key present.
                    if (int_ < 0 ) {
                    	map_value = null;
                    } else {
                    	map_value = new HashMap<String, String>(MapsUtil.initialHashMapCapacity(int_));
                        int key_1 = int_;
                        while (key_1 > 0) {
                            // Java evaluates arguments left to right, so the first readString is
                            // the key and the second is the value, matching write's order.
                            map_value.put((parcel.readString()) ,parcel.readString());
                            key_1--;
                        }
                    }
                    map.put(map_key, map_value);
                    i--;
                }
            }
            product_.mVariationsOptions = map;
            product_.mUnitType = parcel.readString();
            product_.mSyvetorVideoPost = parcel.readString();
            product_.mId = parcel.readInt();
            product_.mRatingCount = parcel.readInt();
            product_.mType = parcel.readString();
            product_.mPermalink = parcel.readString();
            product_.mFeaturedSrc960 = parcel.readString();
            product_.mBackordersAllowed = (parcel.readInt()==1);
            product_.mReviewsAllowed = (parcel.readInt()==1);
            i = parcel.readInt();
            ArrayList<Integer> list_10;
            if (i < 0) {
                list_10 = null;
            } else {
                list_10 = new ArrayList<Integer>(i);
                while (i > 0) {
                    Integer integer = ((Integer)null);
                    int int_ =  -1;
                    int_ = parcel.readInt();
                    if (int_ < 0 ) {
                    	integer = null;
                    } else {
                    	integer = (parcel.readInt());
                    }
                    list_10 .add(integer);
                    i--;
                    integer = null;
                }
            }
            product_.mUpsellIds = list_10;
            product_.mAverageRating = parcel.readDouble();
            product_.mBackordered = (parcel.readInt()==1);
            product_.mBackorder = parcel.readString();
            product_.mWeight = parcel.readString();
            i = parcel.readInt();
            ArrayList<ProductAttribute> list_11;
            if (i < 0) {
                list_11 = null;
            } else {
                list_11 = new ArrayList<ProductAttribute>(i);
                while (i > 0) {
                    // readParcelable uses this class's class loader to resolve the class name
                    // recorded by writeParcelable.
                    list_11 .add(((ProductAttribute) parcel.readParcelable(Product$$Parcelable.class.getClassLoader())));
                    i --;
                }
            }
            product_.mAttributes = list_11;
            product_.mManagingStock = (parcel.readInt()==1);
            product_.productUrl = parcel.readString();
            // Dimensions are read last, matching their place at the end of write.
            product_.mDimensions = (ProductDimensions$$Parcelable.read(parcel, identityMap));
            // Registers the finished product under the key read from the parcel, so later
            // occurrences of that key return it.
            identityMap.put(identity, product_);
            product = product_;
        }
        return product;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return  0;
    }

}
