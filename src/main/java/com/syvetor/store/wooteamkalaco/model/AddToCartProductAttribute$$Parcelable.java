/*
 * Lets an AddToCartProductAttribute travel through an Android Parcel by pairing it with Parceler's
 * IdentityCollection, so each instance is written once and later occurrences are written only as
 * its key. write emits either a back-reference key, or a new key followed by the name, the option
 * count with each option passed to AddToCartProductAttributeOption$$Parcelable.write, and then the
 * slug. read consumes exactly that sequence in the same order. writeToParcel and CREATOR each
 * start a fresh IdentityCollection, so sharing is tracked only within one parcel operation.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddToCartProductAttribute$$Parcelable implements Parcelable, ParcelWrapper<com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute> {

    /**
     * The wrapped instance, held as given and returned unchanged by getParcel.
     */
    private com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute addToCartProductAttribute$$0;

    public AddToCartProductAttribute$$Parcelable(com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute addToCartProductAttribute$$2) {
        addToCartProductAttribute$$0 = addToCartProductAttribute$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new collection per top-level write means keys start fresh for every parcel.
        write(addToCartProductAttribute$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute addToCartProductAttribute$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        // getKey gives -1 for an instance not yet written in this collection; otherwise only its
        // key is written, so the same attribute appearing twice costs one int the second time.
        int key$$0 = identityCollection$$0.getKey(addToCartProductAttribute$$1);
        if (key$$0 != -1) {
            parcel$$1.writeInt(key$$0);
        } else {
            // put registers the instance and returns its new key, and that key goes first so read
            // can tell a fresh object from a back-reference.
            parcel$$1.writeInt(identityCollection$$0.put(addToCartProductAttribute$$1));
            parcel$$1.writeString(addToCartProductAttribute$$1.mName);
            // -1 marks a null list, kept distinct from 0 for an empty one; read treats any
            // negative count as null.
            if (addToCartProductAttribute$$1.mOptions == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(addToCartProductAttribute$$1.mOptions.size());
                for (com.syvetor.store.wooteamkalaco.model.AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute$$1.mOptions) {
                    // Options share the same identity collection, so an option object referenced
                    // twice is written in full only once.
                    AddToCartProductAttributeOption$$Parcelable.write(addToCartProductAttributeOption, parcel$$1, flags$$0, identityCollection$$0);
                }
            }
            // The slug comes after the options, and read must take it in that same position.
            parcel$$1.writeString(addToCartProductAttribute$$1.mSlug);
        }
    }

    @Override
    public com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute getParcel() {
        return addToCartProductAttribute$$0;
    }

    public static com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute addToCartProductAttribute;
        int key$$1 = parcel$$3.readInt();
        // A key already in the collection is a back-reference to an instance read earlier in this
        // parcel.
        if (identityCollection$$1.containsKey(key$$1)) {
            // A reserved key belongs to an instance still being built, so returning it would hand
            // out a half-read object.
            if (identityCollection$$1.isReserved(key$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute) identityCollection$$1.get(key$$1);
        } else {
            // A slot is reserved and filled with the new empty instance before any of its fields
            // are read.
            int reservation$$0 = identityCollection$$1.reserve();
            addToCartProductAttribute = new com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute();
            identityCollection$$1.put(reservation$$0, addToCartProductAttribute);
            addToCartProductAttribute.mName = parcel$$3.readString();
            int int$$8 = parcel$$3.readInt();
            java.util.List<AddToCartProductAttributeOption> list$$0;
            // A count of -1, or any other negative value, restores a null list.
            if (int$$8 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new java.util.ArrayList<AddToCartProductAttributeOption>(int$$8);
                for (int int$$9 = 0; int$$9 < int$$8; int$$9++) {
                    list$$0.add(AddToCartProductAttributeOption$$Parcelable.read(parcel$$3, identityCollection$$1));
                }
            }
            addToCartProductAttribute.mOptions = list$$0;
            addToCartProductAttribute.mSlug = parcel$$3.readString();
            // The finished instance is stored under the key read from the parcel, so later
            // back-references with that key return this same object.
            identityCollection$$1.put(key$$1, addToCartProductAttribute);
            return addToCartProductAttribute;
        }
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<AddToCartProductAttribute$$Parcelable> CREATOR = new Parcelable.Creator<AddToCartProductAttribute$$Parcelable>() {

        @Override
        public AddToCartProductAttribute$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Reading starts its own empty collection, matching the fresh one used in
            // writeToParcel.
            return new AddToCartProductAttribute$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public AddToCartProductAttribute$$Parcelable[] newArray(int size) {
            return new AddToCartProductAttribute$$Parcelable[size];
        }
    };
}
