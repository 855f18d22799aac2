/*
 * Wraps an AddToCartProductVariationsData so Android can carry it in a Parcel. write and read
 * share an IdentityCollection that gives each object an integer key. The first time an object is
 * seen, its key is written and then its contents; later sightings write only the key, so shared
 * references come back as one instance. The layout is the identity key, then the variations count
 * and items, then the attributes count and items. Both sides must follow that order exactly.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class AddToCartProductVariationsData$$Parcelable
    implements Parcelable, ParcelWrapper<AddToCartProductVariationsData>
{


  private AddToCartProductVariationsData mData;

  /**
   * createFromParcel starts a fresh IdentityCollection for each top-level read, which mirrors the
   * fresh one writeToParcel starts. Keys written in one parcel therefore line up with keys read
   * back from it.
   */
  public final static Parcelable.Creator<AddToCartProductVariationsData$$Parcelable> CREATOR = (new Creator<AddToCartProductVariationsData$$Parcelable>() {


    public AddToCartProductVariationsData$$Parcelable createFromParcel(Parcel parcel) {
      return new AddToCartProductVariationsData$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public AddToCartProductVariationsData$$Parcelable[] newArray(int size) {
      return new AddToCartProductVariationsData$$Parcelable[size] ;
    }
  });

  public AddToCartProductVariationsData$$Parcelable(AddToCartProductVariationsData data) {
    mData = data;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(mData, parcel, flags, (new IdentityCollection()));
  }

  public static void write(AddToCartProductVariationsData data, Parcel parcel, int flags, IdentityCollection identitycollection) {
    // A result of -1 means the object is not in the collection yet, so its contents follow; any
    // other key is a back-reference to an object already written.
    int key = identitycollection.getKey(data);
    if ((key != -1)) {
      parcel.writeInt(key);
    } else {
      // The key from put is written before the contents so that read can register the object under
      // the same key.
      parcel.writeInt(identitycollection.put(data));
      // A count of -1 marks a null list and 0 marks an empty one, so the two come back distinct.
      if ((data.mVariations == null)) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(data.mVariations.size());
        Iterator<AddToCartProductVariation> iterator = data.mVariations.iterator();
        while (iterator.hasNext()) {
          AddToCartProductVariation variation = iterator.next();
          // Nested writes share the collection, so a variation already written elsewhere in this
          // parcel is sent as its key only.
          AddToCartProductVariation$$Parcelable.write(variation, parcel, flags, identitycollection);
        }

      }
      if ((data.mAttributes == null)) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(data.mAttributes.size());
        Iterator<AddToCartProductAttribute> attributeIterator = data.mAttributes.iterator();
        while (attributeIterator.hasNext()) {
          AddToCartProductAttribute attribute = attributeIterator.next();
          AddToCartProductAttribute$$Parcelable.write(attribute, parcel, flags, identitycollection);
        }
      }
    }
  }

  public AddToCartProductVariationsData getParcel() {
    return mData;
  }

  public static AddToCartProductVariationsData read(Parcel parcel, IdentityCollection identitycollection) {
    int identity = parcel.readInt();
    // A key already in the collection is either an object that is fully read, which is returned as
    // the same instance, or a reserved slot whose object is still being built, which means a loop.
    if (identitycollection.containsKey(identity)) {
      if (identitycollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected wh" + "ild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (AddToCartProductVariationsData)identitycollection.get(identity);
    }
    // The empty instance is registered under a reservation before its lists are read. Nested reads
    // that meet it again then find the slot.
    int reservation = identitycollection.reserve();
    AddToCartProductVariationsData data = new AddToCartProductVariationsData();
    identitycollection.put(reservation, data);
    int variationsSize = parcel.readInt();
    ArrayList variations;
    // Any negative count, not only -1, reads back as a null list; the write side only ever sends
    // -1.
    if ((variationsSize < 0)) {
      variations = null;
    } else {
      variations = new ArrayList(variationsSize);
      for (int i = 0; i < variationsSize; i++) {
        variations.add(AddToCartProductVariation$$Parcelable.read(parcel, identitycollection));
      }

    }
    data.mVariations = variations;
    int attributesSize = parcel.readInt();
    ArrayList attributes;
    if ((attributesSize < 0)) {
      attributes = null;
    } else {
      attributes = new ArrayList(attributesSize);
      for (int i = 0; i < attributesSize; i++) {
        attributes.add(AddToCartProductAttribute$$Parcelable.read(parcel, identitycollection));
      }

    }
    data.mAttributes = attributes;
    // The finished object is registered under the key read from the parcel, which later
    // back-references to it will use.
    identitycollection.put(identity, data);
    return data;
  }

  public int describeContents() {
    // Returns 0 because only ints and nested objects are written, with no file descriptors.
    return  0;
  }

}
