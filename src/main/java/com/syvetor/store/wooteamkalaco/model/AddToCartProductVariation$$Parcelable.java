/*
 * Lets an AddToCartProductVariation travel through an Android Parcel, writing each instance once
 * per IdentityCollection and later occurrences as a key only. write lays out the prices, flags,
 * nullable numbers, downloads list and attributes map in a fixed order, and read must consume them
 * in exactly that order, because a Parcel has no field names and one misplaced read shifts every
 * value after it. Download files are delegated to ProductDownloadFile$$Parcelable with the same
 * collection. writeToParcel and CREATOR each start a fresh collection.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddToCartProductVariation$$Parcelable
    implements Parcelable, ParcelWrapper<com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation>
{

    /**
     * The wrapped instance, held as given and returned unchanged by getParcel.
     */
    private com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation addToCartProductVariation$$0;

    public AddToCartProductVariation$$Parcelable(com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation addToCartProductVariation$$2) {
        addToCartProductVariation$$0 = addToCartProductVariation$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(addToCartProductVariation$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation addToCartProductVariation$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        // -1 means this instance has not been written yet in this collection, so its fields
        // follow; any other key is written alone as a back-reference.
        int key$$0 = identityCollection$$0.getKey(addToCartProductVariation$$1);
        if (key$$0 != -1) {
            parcel$$1.writeInt(key$$0);
        } else {
            // The new key goes first so read can tell a fresh object from a back-reference.
            parcel$$1.writeInt(identityCollection$$0.put(addToCartProductVariation$$1));
            parcel$$1.writeDouble(addToCartProductVariation$$1.mPrice);
            // A nullable Integer is written as a marker and then the value: null writes -1 alone,
            // while mMaxQty = 5 writes 1 then 5. read checks only the marker's sign, so the marker
            // must stay non-negative whenever a value follows.
            if (addToCartProductVariation$$1.mMaxQty == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(addToCartProductVariation$$1.mMaxQty);
            }
            // Booleans are written as 1 or 0, and read treats only 1 as true.
            parcel$$1.writeInt(addToCartProductVariation$$1.mIsVirtual ? 1 : 0);
            parcel$$1.writeDouble(addToCartProductVariation$$1.mRegularPrice);
            // The nullable Long uses the same pattern: -1 alone for null, or 1 followed by
            // writeLong.
            if (addToCartProductVariation$$1.mSalePriceDatesTo == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(addToCartProductVariation$$1.mSalePriceDatesTo);
            }
            parcel$$1.writeInt(addToCartProductVariation$$1.mIsInStock ? 1 : 0);
            parcel$$1.writeInt(addToCartProductVariation$$1.mIsDownloadable ? 1 : 0);
            parcel$$1.writeInt(addToCartProductVariation$$1.mVariationId);
            // -1 marks a null list, kept distinct from 0 for an empty one.
            if (addToCartProductVariation$$1.mDownloads == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(addToCartProductVariation$$1.mDownloads.size());
                for (ProductDownloadFile productDownloadFile : addToCartProductVariation$$1.mDownloads) {
                    // Downloads share the identity collection, so a file object referenced twice
                    // is written in full only once.
                    ProductDownloadFile$$Parcelable.write(productDownloadFile, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            parcel$$1.writeDouble(addToCartProductVariation$$1.mSalePrice);
            parcel$$1.writeInt(addToCartProductVariation$$1.mVariationIsVisible ? 1 : 0);
            parcel$$1.writeDouble(addToCartProductVariation$$1.mDisplayPrice);
            parcel$$1.writeInt(addToCartProductVariation$$1.mIsPurchasable ? 1 : 0);
            parcel$$1.writeInt(addToCartProductVariation$$1.mOnSale ? 1 : 0);
            if (addToCartProductVariation$$1.mSalePriceDatesFrom == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(addToCartProductVariation$$1.mSalePriceDatesFrom);
            }
            // The map is written as its entry count followed by key and value string pairs in
            // entrySet order. read always rebuilds a HashMap, so the original map class is not
            // kept.
            if (addToCartProductVariation$$1.mAttributes == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(addToCartProductVariation$$1.mAttributes.size());
                for (java.util.Map.Entry<java.lang.String, java.lang.String> entry$$0 : addToCartProductVariation$$1.mAttributes.entrySet()) {
                    parcel$$1.writeString(entry$$0.getKey());
                    parcel$$1.writeString(entry$$0.getValue());
                }
            }
            parcel$$1.writeInt(addToCartProductVariation$$1.mVariationIsActive ? 1 : 0);
            // This is the last field; any new field must be added at the same position in both
            // write and read.
            parcel$$1.writeDouble(addToCartProductVariation$$1.mDisplayRegularPrice);
        }
    }

    @Override
    public com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation getParcel() {
        return addToCartProductVariation$$0;
    }

    public static com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation addToCartProductVariation;
        int key$$1 = parcel$$3.readInt();
        if (identityCollection$$1.containsKey(key$$1)) {
            // A reserved key belongs to an instance still under construction, so returning it
            // would expose a half-read object.
            if (identityCollection$$1.isReserved(key$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation) identityCollection$$1.get(key$$1);
        } else {
            // A slot is reserved and filled with the new empty instance before any nested reads
            // begin.
            int reservation$$0 = identityCollection$$1.reserve();
            addToCartProductVariation = new com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation();
            identityCollection$$1.put(reservation$$0, addToCartProductVariation);
            addToCartProductVariation.mPrice = parcel$$3.readDouble();
            int int$$3 = parcel$$3.readInt();
            // The marker's sign decides whether a value follows. Reading the value when it was
            // never written would shift every later field.
            addToCartProductVariation.mMaxQty = (int$$3 < 0) ? null : parcel$$3.readInt();
            addToCartProductVariation.mIsVirtual = parcel$$3.readInt() == 1;
            addToCartProductVariation.mRegularPrice = parcel$$3.readDouble();
            int int$$4 = parcel$$3.readInt();
            // The same marker rule restores the nullable sale end timestamp.
            addToCartProductVariation.mSalePriceDatesTo = ((int$$4 < 0) ? null : parcel$$3.readLong());
            addToCartProductVariation.mIsInStock = (parcel$$3.readInt() == 1);
            addToCartProductVariation.mIsDownloadable = (parcel$$3.readInt() == 1);
            addToCartProductVariation.mVariationId = parcel$$3.readInt();
            int int$$5 = parcel$$3.readInt();
            java.util.List<ProductDownloadFile> list$$0;
            // Any negative count restores a null list.
            if (int$$5 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new java.util.ArrayList<ProductDownloadFile>(int$$5);
                for (int int$$6 = 0; int$$6 < int$$5; int$$6++) {
                    // Each download is read with the shared collection, so back-references to
                    // files written earlier in this parcel resolve to the same objects.
                    list$$0.add(ProductDownloadFile$$Parcelable.read(parcel$$3, identityCollection$$1));
                }
            }
            addToCartProductVariation.mDownloads = list$$0;
            addToCartProductVariation.mSalePrice = parcel$$3.readDouble();
            addToCartProductVariation.mVariationIsVisible = (parcel$$3.readInt() == 1);
            addToCartProductVariation.mDisplayPrice = parcel$$3.readDouble();
            addToCartProductVariation.mIsPurchasable = (parcel$$3.readInt() == 1);
            addToCartProductVariation.mOnSale = (parcel$$3.readInt() == 1);
            int int$$13 = parcel$$3.readInt();
            // The same marker rule restores the nullable sale start timestamp.
            addToCartProductVariation.mSalePriceDatesFrom = ((int$$13 < 0) ? null : parcel$$3.readLong());
            int int$$14 = parcel$$3.readInt();
            java.util.Map<java.lang.String, java.lang.String> map;
            if (int$$14 < 0) {
                map = null;
            } else {
                // The initial capacity comes from MapsUtil, based on the entry count read just
                // above.
                map = new java.util.HashMap<java.lang.String, java.lang.String>(MapsUtil.initialHashMapCapacity(int$$14));
                for (int int$$16 = 0; int$$16 < int$$14; int$$16++) {
                    java.lang.String value$$2;
                    java.lang.String key$$2;
                    key$$2 = parcel$$3.readString();
                    // The key is read before its value, matching the pair order in write.
                    value$$2 = parcel$$3.readString();
                    map.put(key$$2, value$$2);
                }
            }
            addToCartProductVariation.mAttributes = map;
            addToCartProductVariation.mVariationIsActive = (parcel$$3.readInt() == 1);
            addToCartProductVariation.mDisplayRegularPrice = parcel$$3.readDouble();
            // Storing under the parcel's key lets later back-references with that key return this
            // object.
            identityCollection$$1.put(key$$1, addToCartProductVariation);
            return addToCartProductVariation;
        }
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<AddToCartProductVariation$$Parcelable> CREATOR = new Parcelable.Creator<AddToCartProductVariation$$Parcelable>() {

        @Override
        public AddToCartProductVariation$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Reading starts its own empty collection, matching writeToParcel.
            return new AddToCartProductVariation$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public AddToCartProductVariation$$Parcelable[] newArray(int size) {
            return new AddToCartProductVariation$$Parcelable[size];
        }
    };
}
