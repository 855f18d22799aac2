package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductCustomTab$$Parcelable implements Parcelable, ParcelWrapper<ProductCustomTab> {

	private ProductCustomTab mProductCustomTab;

	public ProductCustomTab$$Parcelable(ProductCustomTab productCustomTab) {
		this.mProductCustomTab = productCustomTab;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(mProductCustomTab, parcel, flags, new IdentityCollection());
	}

	/**
	 * Fields in a fixed order that read repeats exactly: title, desc, type, lat, lng, tels. A null
	 * Double is written as -1 alone, a present one as 1 followed by the value; a null list as -1,
	 * otherwise its size and then each string.
	 */
	public static void write(ProductCustomTab productCustomTab, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(productCustomTab);
		// A repeat reference inside one parcel writes only the identity number.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(productCustomTab));
			parcel.writeString(productCustomTab.mTitle);
			parcel.writeString(productCustomTab.mDesc);
			parcel.writeString(productCustomTab.mType);
			if (productCustomTab.mLat == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeDouble(productCustomTab.mLat);
			}
			if (productCustomTab.mLng == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeDouble(productCustomTab.mLng);
			}
			if (productCustomTab.mTels == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(productCustomTab.mTels.size());
				for (String tel : productCustomTab.mTels) {
					parcel.writeString(tel);
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ProductCustomTab getParcel() {
		return mProductCustomTab;
	}

	public static final Parcelable.Creator<ProductCustomTab$$Parcelable> CREATOR = new Parcelable.Creator<ProductCustomTab$$Parcelable>() {
		@Override
		public ProductCustomTab$$Parcelable createFromParcel(Parcel parcel) {
			return new ProductCustomTab$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public ProductCustomTab$$Parcelable[] newArray(int size) {
			return new ProductCustomTab$$Parcelable[size];
		}
	};

	public static ProductCustomTab read(Parcel parcel, IdentityCollection identityMap) {
		ProductCustomTab productCustomTab;

		int identity = parcel.readInt();
		// A known identity hands back the instance already built instead of reading fields.
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			productCustomTab = (ProductCustomTab) identityMap.get(identity);
		} else {
			// Stored under a reserved key before its fields are read, and under its identity once
			// filled.
			int key = identityMap.reserve();
			productCustomTab = new ProductCustomTab();
			identityMap.put(key, productCustomTab);
			productCustomTab.mTitle = parcel.readString();
			productCustomTab.mDesc = parcel.readString();
			productCustomTab.mType = parcel.readString();
			// A negative marker means the Double was null; otherwise the value follows.
			productCustomTab.mLat = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
			productCustomTab.mLng = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
			int count = parcel.readInt();
			java.util.ArrayList<String> tels;
			// Any negative count restores null, keeping null and empty apart.
			if (count < 0) {
				tels = null;
			} else {
				tels = new java.util.ArrayList<String>(count);
				for (int i = 0; i < count; i++) {
					tels.add(parcel.readString());
				}
			}
			productCustomTab.mTels = tels;
			identityMap.put(identity, productCustomTab);
		}
		return productCustomTab;
	}

}
