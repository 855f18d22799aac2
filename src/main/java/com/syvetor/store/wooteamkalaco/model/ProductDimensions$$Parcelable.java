/*
 * Moves a ProductDimensions through an Android Parcel with Parceler's IdentityCollection, writing
 * an instance's fields once and any later repeat as its number only. write emits the number and
 * then height, width, length and unit as strings. read takes the number and either returns the
 * instance already built for it, or creates one and reads the four strings in that same order.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductDimensions$$Parcelable implements Parcelable, ParcelWrapper<ProductDimensions> {

	private ProductDimensions mProductDimensions;

    public ProductDimensions$$Parcelable(ProductDimensions productDimensions) {
        this.mProductDimensions = productDimensions;
    }

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        write(mProductDimensions, parcel, flags, new IdentityCollection());
	}

	public static void write(ProductDimensions productDimensions, Parcel parcel, int flags, IdentityCollection identityMap) {
		// -1 means this instance has not yet been written through this map.
		int identity = identityMap.getKey(productDimensions);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			// The number that put returns goes first, because read looks the instance up by it.
			parcel.writeInt(identityMap.put(productDimensions));
			// The order height, width, length, unit differs from the field declarations and must
			// match read exactly, or values land in the wrong fields.
			parcel.writeString(productDimensions.mHeight);
			parcel.writeString(productDimensions.mWidth);
			parcel.writeString(productDimensions.mLength);
			parcel.writeString(productDimensions.mUnit);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ProductDimensions getParcel() {
		return mProductDimensions;
	}

	public static final Parcelable.Creator<ProductDimensions$$Parcelable> CREATOR = new Parcelable.Creator<ProductDimensions$$Parcelable>() {
		@Override
		public ProductDimensions$$Parcelable createFromParcel(Parcel parcel) {
			return new ProductDimensions$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public ProductDimensions$$Parcelable[] newArray(int size) {
			return new ProductDimensions$$Parcelable[size];
		}
	};

	public static ProductDimensions read(Parcel parcel, IdentityCollection identityMap) {
		ProductDimensions productDimensions;
		
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			// A reserved number belongs to an object still being built, so seeing it again would
			// be a loop.
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
            productDimensions = (ProductDimensions) identityMap.get(identity);
		} else {
			// Reserving before reading means any back reference met while reading fails above
			// instead of recursing.
			int key = identityMap.reserve();
			productDimensions = new ProductDimensions();
			identityMap.put(key, productDimensions);
			productDimensions.mHeight = parcel.readString();
			productDimensions.mWidth = parcel.readString();
			productDimensions.mLength = parcel.readString();
			productDimensions.mUnit = parcel.readString();
			// Stores the finished object under the stream's number so later repeats return it.
			identityMap.put(identity, productDimensions);
		}
		return productDimensions;
	}

}
