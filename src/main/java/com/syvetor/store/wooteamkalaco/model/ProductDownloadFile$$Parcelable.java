package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductDownloadFile$$Parcelable implements Parcelable, ParcelWrapper<ProductDownloadFile> {

	private ProductDownloadFile mProductDownloadFile;

	public ProductDownloadFile$$Parcelable(ProductDownloadFile productDownloadFile) {
		this.mProductDownloadFile = productDownloadFile;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(mProductDownloadFile, parcel, flags, new IdentityCollection());
	}

	/**
	 * Two strings, name then file; read takes them back in the same order.
	 */
	public static void write(ProductDownloadFile productDownloadFile, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(productDownloadFile);
		// A repeat reference inside one parcel writes only the identity number.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(productDownloadFile));
			parcel.writeString(productDownloadFile.mName);
			parcel.writeString(productDownloadFile.mFile);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ProductDownloadFile getParcel() {
		return mProductDownloadFile;
	}

	public static final Parcelable.Creator<ProductDownloadFile$$Parcelable> CREATOR = new Parcelable.Creator<ProductDownloadFile$$Parcelable>() {
		@Override
		public ProductDownloadFile$$Parcelable createFromParcel(Parcel parcel) {
			return new ProductDownloadFile$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public ProductDownloadFile$$Parcelable[] newArray(int size) {
			return new ProductDownloadFile$$Parcelable[size];
		}
	};

	public static ProductDownloadFile read(Parcel parcel, IdentityCollection identityMap) {
		ProductDownloadFile productDownloadFile;

		int identity = parcel.readInt();
		// A known identity hands back the instance already built instead of reading fields.
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			productDownloadFile = (ProductDownloadFile) identityMap.get(identity);
		} else {
			// Stored under a reserved key before its fields are read, and under its identity once
			// filled.
			int key = identityMap.reserve();
			productDownloadFile = new ProductDownloadFile();
			identityMap.put(key, productDownloadFile);
			productDownloadFile.mName = parcel.readString();
			productDownloadFile.mFile = parcel.readString();
			identityMap.put(identity, productDownloadFile);
		}
		return productDownloadFile;
	}

}
