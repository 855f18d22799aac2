/*
 * Wraps a ProductVariationAttribute so it can travel in an Android Parcel, flattening it as an
 * identity key followed by its option, name and slug strings. The CREATOR and writeToParcel each
 * start a fresh IdentityCollection and hand off to the static read and write methods. Other
 * wrappers can call those methods with a shared map, so an instance seen twice in one parcel is
 * written once and later referenced only by its key. read must consume the fields in exactly the
 * order write emits them.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductVariationAttribute$$Parcelable implements Parcelable, ParcelWrapper<ProductVariationAttribute>
{
  /**
   * The Android framework uses this to rebuild the wrapper, and each call decodes with its own
   * empty identity map.
   */
  public static final Parcelable.Creator<ProductVariationAttribute$$Parcelable> CREATOR = new Parcelable.Creator<ProductVariationAttribute$$Parcelable>()
  {
    public ProductVariationAttribute$$Parcelable createFromParcel(Parcel parcel)
    {
      return new ProductVariationAttribute$$Parcelable(ProductVariationAttribute$$Parcelable.read(parcel, new IdentityCollection()));
    }
    
    // Returns an array of nulls of the requested length, as the Parcelable.Creator contract
    // expects.
    public ProductVariationAttribute$$Parcelable[] newArray(int size)
    {
      return new ProductVariationAttribute$$Parcelable[size];
    }
  };
  
  private ProductVariationAttribute attribute;
  
  public ProductVariationAttribute$$Parcelable(ProductVariationAttribute productVariationAttribute)
  {
    this.attribute = productVariationAttribute;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public ProductVariationAttribute getParcel()
  {
    return this.attribute;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(this.attribute, parcel, flags, new IdentityCollection());
  }
  
  public static void write(ProductVariationAttribute productVariationAttribute, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    // A key other than -1 means this instance was already written in the current pass, so only its
    // key is emitted and the reader resolves it to the same object.
    int key = identityMap.getKey(productVariationAttribute);
    if (key != -1)
    {
      parcel.writeInt(key);
      return;
    }
    // The key returned by put is written before the fields, which lets read tell a first
    // occurrence from a back-reference.
    parcel.writeInt(identityMap.put(productVariationAttribute));
    parcel.writeString(productVariationAttribute.mOption);
    parcel.writeString(productVariationAttribute.mName);
    parcel.writeString(productVariationAttribute.mSlug);
  }
  
  public static ProductVariationAttribute read(Parcel parcel, IdentityCollection identityMap)
  {
    int key = parcel.readInt();
    if (identityMap.containsKey(key))
    {
      if (identityMap.isReserved(key)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ProductVariationAttribute)identityMap.get(key);
    }
    // Reserving a slot before the fields are read lets a nested reference to this key be caught by
    // the isReserved check above instead of building forever.
    int reserve = identityMap.reserve();
    ProductVariationAttribute productVariationAttribute = new ProductVariationAttribute();
    identityMap.put(reserve, productVariationAttribute);
    // Strings are read in option, name, slug order to match write, and reordering either side
    // would shift every field into the wrong member.
    productVariationAttribute.mOption = parcel.readString();
    productVariationAttribute.mName = parcel.readString();
    productVariationAttribute.mSlug = parcel.readString();
    // The object is registered under the key from the stream so later back-references in the same
    // parcel return this same instance.
    identityMap.put(key, productVariationAttribute);
    return productVariationAttribute;
  }
}
