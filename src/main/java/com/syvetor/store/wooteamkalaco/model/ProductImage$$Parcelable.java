/*
 * Moves a ProductImage through an Android Parcel with Parceler's IdentityCollection, so an
 * instance seen twice is written in full once and after that only as its number. write emits that
 * number followed by the nine fields in a fixed order. read reads the number, reuses the known
 * instance or builds a new one, and then reads the fields in the same order. CREATOR and
 * writeToParcel each start from an empty IdentityCollection.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductImage$$Parcelable implements Parcelable, ParcelWrapper<ProductImage> {

	private ProductImage mProductImage;

    public ProductImage$$Parcelable(ProductImage productImage) {
        this.mProductImage = productImage;
    }

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        write(mProductImage, parcel, flags, new IdentityCollection());
	}

	public static void write(ProductImage productImage, Parcel parcel, int flags, IdentityCollection identityMap) {
		// -1 means this instance has not yet been written through this map.
		int identity = identityMap.getKey(productImage);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			// put assigns the number that leads the record, which read uses as its key.
			parcel.writeInt(identityMap.put(productImage));
			// Strings and ints are interleaved here, and read must take them in this exact order
			// because a Parcel holds no field names.
			parcel.writeString(productImage.mSize512);
			parcel.writeString(productImage.mSrc);
			parcel.writeInt(productImage.mPosition);
			parcel.writeInt(productImage.mId);
			parcel.writeString(productImage.mTitle);
			parcel.writeString(productImage.mSize1080);
			parcel.writeString(productImage.mSize960);
			parcel.writeString(productImage.mSize256);
			parcel.writeString(productImage.mAlt);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ProductImage getParcel() {
		return mProductImage;
	}

	public static final Parcelable.Creator<ProductImage$$Parcelable> CREATOR = new Parcelable.Creator<ProductImage$$Parcelable>() {
		@Override
		public ProductImage$$Parcelable createFromParcel(Parcel parcel) {
			return new ProductImage$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public ProductImage$$Parcelable[] newArray(int size) {
			return new ProductImage$$Parcelable[size];
		}
	};

	public static ProductImage read(Parcel parcel, IdentityCollection identityMap) {
		ProductImage productImage;
		
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			// A reserved number means the instance is still being built, so meeting it again is a
			// cycle.
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
            productImage = (ProductImage) identityMap.get(identity);
		} else {
			// The slot is reserved before the fields are read, so a back reference is caught by
			// the check above.
			int key = identityMap.reserve();
			productImage = new ProductImage();
			identityMap.put(key, productImage);
			productImage.mSize512 = parcel.readString();
			productImage.mSrc = parcel.readString();
			productImage.mPosition = parcel.readInt();
			productImage.mId = parcel.readInt();
			productImage.mTitle = parcel.readString();
			productImage.mSize1080 = parcel.readString();
			productImage.mSize960 = parcel.readString();
			productImage.mSize256 = parcel.readString();
			productImage.mAlt = parcel.readString();
			// Stores the finished instance under the stream's number so later repeats return it.
			identityMap.put(identity, productImage);
		}
		return productImage;
	}

}
