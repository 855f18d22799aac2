/*
 * Flattens a ProductVariation into an Android Parcel and rebuilds it field by field, reading and
 * writing the model's package-private fields directly. A parcel carries no field names, so write
 * and read must visit the fields in exactly the same order; adding, removing or moving a field
 * means changing both methods together. Nested images, attributes and dimensions go through their
 * own wrappers with the same IdentityCollection, so an object met twice in one parcel is stored
 * once and later referenced by key. writeToParcel makes a fresh collection for each top-level
 * write, and CREATOR makes one for each top-level read.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductVariation$$Parcelable implements Parcelable, ParcelWrapper<ProductVariation> {

    private ProductVariation productVariation;

    public ProductVariation$$Parcelable(ProductVariation productVariation$$1) {
        productVariation = productVariation$$1;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        ProductVariation$$Parcelable.write(productVariation, output, flags, new IdentityCollection());
    }

    /**
     * Encoding used below: booleans become 1 or 0. A nullable Double or Long is preceded by -1 for
     * null or 1 for present, so a price of 19.5 is written as 1 then 19.5, and a null price as -1
     * alone. A list is preceded by -1 for null or by its size, then each element.
     */
    public static void write(ProductVariation productVariation$$1, Parcel output, int flags, IdentityCollection identityCollection) {
        int mappedId = identityCollection.getKey(productVariation$$1);
        // An instance already written in this parcel is recorded as its key only, and none of its
        // fields follow.
        if (mappedId != -1) {
            output.writeInt(mappedId);
            return;
        }
        int index = identityCollection.put(productVariation$$1);
        output.writeInt(index);

        output.writeInt(productVariation$$1.mInStock ? 1 : 0);

        if (productVariation$$1.mPrice == null) {
            output.writeInt(-1);
        } else {
            output.writeInt(1);
            output.writeDouble(productVariation$$1.mPrice);
        }

        output.writeString(productVariation$$1.mSku);

        // mStockQuantity is a primitive double, so it is written bare with no null marker.
        output.writeDouble(productVariation$$1.mStockQuantity);

        if (productVariation$$1.mRegularPrice == null) {
            output.writeInt(-1);
        } else {
            output.writeInt(1);
            output.writeDouble(productVariation$$1.mRegularPrice);
        }

        output.writeInt(productVariation$$1.mPurchaseable ? 1 : 0);

        if (productVariation$$1.mSalePriceDatesTo == null) {
            output.writeInt(-1);
        } else {
            output.writeInt(1);
            output.writeLong(productVariation$$1.mSalePriceDatesTo);
        }

        output.writeInt(productVariation$$1.mId);

        if (productVariation$$1.mSalePrice == null) {
            output.writeInt(-1);
        } else {
            output.writeInt(1);
            output.writeDouble(productVariation$$1.mSalePrice);
        }

        output.writeInt(productVariation$$1.mBackordersAllowed ? 1 : 0);

        output.writeInt(productVariation$$1.mBackordered ? 1 : 0);

        output.writeInt(productVariation$$1.mOnSale ? 1 : 0);
        if (productVariation$$1.mImage == null) {
            output.writeInt(-1);
        } else {
            output.writeInt(productVariation$$1.mImage.size());
            for (ProductImage productImage : productVariation$$1.mImage) {
                ProductImage$$Parcelable.write(productImage, output, flags, identityCollection);
            }
        }
        if (productVariation$$1.mSalePriceDatesFrom == null) {
            output.writeInt(-1);
        } else {
            output.writeInt(1);
            output.writeLong(productVariation$$1.mSalePriceDatesFrom);
        }

        if (productVariation$$1.mAttributes == null) {
            output.writeInt(-1);
        } else {
            output.writeInt(productVariation$$1.mAttributes.size());
            for (ProductVariationAttribute productVariationAttribute : productVariation$$1.mAttributes) {
                ProductVariationAttribute$$Parcelable.write(productVariationAttribute, output, flags, identityCollection);
            }
        }

        output.writeInt(productVariation$$1.mManagingStock ? 1 : 0);

        // Dimensions carry no presence marker at this level; whatever
        // ProductDimensions$$Parcelable.write emits must be consumed by its read at the end of
        // read below.
        ProductDimensions$$Parcelable.write(productVariation$$1.mDimensions, output, flags, identityCollection);
    }

    @Override
    public ProductVariation getParcel() {
        return productVariation;
    }

    public static ProductVariation read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known key means the parcel holds only that key for this variation, so the earlier
        // instance is returned. A key that is still reserved belongs to an instance still being
        // built, and the code refuses it with an exception.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (ProductVariation) identityCollection.get(identity);
        }

        // The empty instance is stored under a reserved key before any nested object is read, and
        // under the parcel's identity key only once every field is filled at the end.
        int reservation = identityCollection.reserve();
        ProductVariation productVariation$$1 = new ProductVariation();
        identityCollection.put(reservation, productVariation$$1);

        productVariation$$1.mInStock = parcel.readInt() == 1;

        // The marker int is read first, and the double is read only when the marker is not
        // negative, matching the -1 or 1 prefix from write.
        productVariation$$1.mPrice = parcel.readInt() < 0 ? null : parcel.readDouble();

        productVariation$$1.mSku = parcel.readString();

        productVariation$$1.mStockQuantity = parcel.readDouble();

        productVariation$$1.mRegularPrice = parcel.readInt() < 0 ? null : parcel.readDouble();

        productVariation$$1.mPurchaseable = parcel.readInt() == 1;

        productVariation$$1.mSalePriceDatesTo = parcel.readInt() < 0 ? null : parcel.readLong();

        productVariation$$1.mId = parcel.readInt();

        productVariation$$1.mSalePrice = parcel.readInt() < 0 ? null : parcel.readDouble();

        productVariation$$1.mBackordersAllowed = parcel.readInt() == 1;

        productVariation$$1.mBackordered = parcel.readInt() == 1;

        productVariation$$1.mOnSale = parcel.readInt() == 1;
        {
            int size = parcel.readInt();
            // A negative size restores a null list, while zero gives an empty list, so null and
            // empty stay distinct after the round trip.
            List<ProductImage> list = size < 0 ? null : new ArrayList<ProductImage>(size);
            if (list != null) {
                int i = 0;
                for (; i < size; i++) {
                    list.add(ProductImage$$Parcelable.read(parcel, identityCollection));
                }
            }
            productVariation$$1.mImage = list;
        }
        productVariation$$1.mSalePriceDatesFrom = parcel.readInt() < 0 ? null : parcel.readLong();

        {
            int size = parcel.readInt();
            List<ProductVariationAttribute> list = size < 0 ? null : new ArrayList<ProductVariationAttribute>(size);
            if (list != null) {
                int i = 0;
                for (; i < size; i++) {
                    list.add(ProductVariationAttribute$$Parcelable.read(parcel, identityCollection));
                }
            }
            productVariation$$1.mAttributes = list;
        }
        productVariation$$1.mManagingStock = parcel.readInt() == 1;

        productVariation$$1.mDimensions = ProductDimensions$$Parcelable.read(parcel, identityCollection);
        identityCollection.put(identity, productVariation$$1);
        return productVariation$$1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductVariation$$Parcelable> CREATOR = new Creator<ProductVariation$$Parcelable>() {
        @Override
        public ProductVariation$$Parcelable createFromParcel(Parcel parcel) {
            return new ProductVariation$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ProductVariation$$Parcelable[] newArray(int size) {
            return new ProductVariation$$Parcelable[size];
        }
    };
}
