/*
 * Moves a ProductAttribute through an Android Parcel using Parceler's IdentityCollection, so an
 * instance seen twice is written in full once and after that only as its number. write puts that
 * number first and then every field in a fixed order. read takes the number, reuses a known
 * instance or builds a new one, and reads the fields back in the same order. CREATOR starts each
 * read with an empty IdentityCollection, and writeToParcel does the same for writing.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductAttribute$$Parcelable implements Parcelable, ParcelWrapper<ProductAttribute> {

	private ProductAttribute mProductAttribute;

    public ProductAttribute$$Parcelable(ProductAttribute productAttribute) {
        this.mProductAttribute = productAttribute;
    }

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        write(mProductAttribute, parcel, flags, new IdentityCollection());
	}

	public static void write(ProductAttribute productAttribute, Parcel parcel, int flags, IdentityCollection identityMap) {
		// -1 means this instance has not yet been written through this map.
		int identity = identityMap.getKey(productAttribute);
		if (identity != -1) {
			// A repeat instance is written as its number alone, with no fields after it.
			parcel.writeInt(identity);
		} else {
			// put assigns the next number, and that number leads the record because read uses it
			// as its key.
			parcel.writeInt(identityMap.put(productAttribute));
			parcel.writeInt(productAttribute.mVariation ? 1 : 0);
			parcel.writeInt(productAttribute.mPosition);
			parcel.writeInt(productAttribute.mId);
			parcel.writeString(productAttribute.mName);
			parcel.writeString(productAttribute.mOrderBy);
			// -1 marks a null list so read can tell it apart from an empty one, which writes a
			// count of 0.
			if (productAttribute.mOptions == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(productAttribute.mOptions.size());
				for (String stringElement : productAttribute.mOptions) {
					parcel.writeString(stringElement);
				}
			}
			parcel.writeString(productAttribute.mSlug);
			parcel.writeString(productAttribute.mType);
			parcel.writeInt(productAttribute.mVisible ? 1 : 0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ProductAttribute getParcel() {
		return mProductAttribute;
	}

	public static final Parcelable.Creator<ProductAttribute$$Parcelable> CREATOR = new Parcelable.Creator<ProductAttribute$$Parcelable>() {
		@Override
		public ProductAttribute$$Parcelable createFromParcel(Parcel parcel) {
			return new ProductAttribute$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public ProductAttribute$$Parcelable[] newArray(int size) {
			return new ProductAttribute$$Parcelable[size];
		}
	};

	public static ProductAttribute read(Parcel parcel, IdentityCollection identityMap) {
		ProductAttribute productAttribute;
		
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			// A reserved number belongs to an instance that is still being read, so meeting it
			// again means a cycle.
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
            productAttribute = (ProductAttribute) identityMap.get(identity);
		} else {
			// The slot is reserved before the fields are read, so a back reference met while
			// reading is caught by the check above.
			int key = identityMap.reserve();
			productAttribute = new ProductAttribute();
			identityMap.put(key, productAttribute);
			productAttribute.mVariation = parcel.readInt() == 1;
			productAttribute.mPosition = parcel.readInt();
			productAttribute.mId = parcel.readInt();
			productAttribute.mName = parcel.readString();
			productAttribute.mOrderBy = parcel.readString();
			// A count of 2 reads two strings, 0 gives an empty list, and any negative count gives
			// null, matching what write emits.
			int string_size = parcel.readInt();
			if (string_size < 0) {
				productAttribute.mOptions = null;
			} else {
				productAttribute.mOptions = new ArrayList<String>(string_size);
				for (int index = string_size; index > 0; index--) {
					productAttribute.mOptions.add(parcel.readString());
				}

            }
			productAttribute.mSlug = parcel.readString();
			productAttribute.mType = parcel.readString();
			productAttribute.mVisible = parcel.readInt() == 1;
			// Registers the instance under the number taken from the stream, so later repeats
			// resolve to this same object.
			identityMap.put(identity, productAttribute);
		}
		return productAttribute;
	}

}
