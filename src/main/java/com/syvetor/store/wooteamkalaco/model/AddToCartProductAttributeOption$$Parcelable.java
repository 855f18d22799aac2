package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddToCartProductAttributeOption$$Parcelable implements Parcelable, ParcelWrapper<AddToCartProductAttributeOption> {

	private AddToCartProductAttributeOption mAddToCartProductAttributeOption;

	public AddToCartProductAttributeOption$$Parcelable(AddToCartProductAttributeOption addToCartProductAttributeOption) {
		this.mAddToCartProductAttributeOption = addToCartProductAttributeOption;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(mAddToCartProductAttributeOption, parcel, flags, new IdentityCollection());
	}

	/**
	 * Two strings, name then slug; read takes them back in the same order. A null option is key 0
	 * of every IdentityCollection, so it is written as that key alone and reads back as null.
	 */
	public static void write(AddToCartProductAttributeOption option, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(option);
		// A repeat reference inside one parcel writes only the identity number.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(option));
			parcel.writeString(option.mName);
			parcel.writeString(option.mSlug);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public AddToCartProductAttributeOption getParcel() {
		return mAddToCartProductAttributeOption;
	}

	public static final Parcelable.Creator<AddToCartProductAttributeOption$$Parcelable> CREATOR = new Parcelable.Creator<AddToCartProductAttributeOption$$Parcelable>() {
		@Override
		public AddToCartProductAttributeOption$$Parcelable createFromParcel(Parcel parcel) {
			return new AddToCartProductAttributeOption$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public AddToCartProductAttributeOption$$Parcelable[] newArray(int size) {
			return new AddToCartProductAttributeOption$$Parcelable[size];
		}
	};

	public static AddToCartProductAttributeOption read(Parcel parcel, IdentityCollection identityMap) {
		AddToCartProductAttributeOption option;

		int identity = parcel.readInt();
		// A known identity hands back the instance already built instead of reading fields.
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			option = (AddToCartProductAttributeOption) identityMap.get(identity);
		} else {
			// Stored under a reserved key before its fields are read, and under its identity once
			// filled.
			int key = identityMap.reserve();
			option = new AddToCartProductAttributeOption();
			identityMap.put(key, option);
			option.mName = parcel.readString();
			option.mSlug = parcel.readString();
			identityMap.put(identity, option);
		}
		return option;
	}

}
