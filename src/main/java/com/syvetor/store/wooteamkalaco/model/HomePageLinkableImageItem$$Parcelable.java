/*
 * Lets a HomePageLinkableImageItem travel through an Android Parcel by writing its fields in one
 * fixed order and reading them back in that same order. The write method first emits an identity
 * number. An item already recorded in the same IdentityCollection is written as that number alone,
 * so an object referenced twice comes back as one shared instance. The nested Lottery, Product and
 * BlogPost fields are handed to their own wrappers along with the same IdentityCollection. The
 * parcel carries no field names, so read must follow write step for step.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class HomePageLinkableImageItem$$Parcelable
implements Parcelable, ParcelWrapper<HomePageLinkableImageItem>
{

  /**
   * The wrapped item, set by the constructor and handed back by getParcel.
   */
  private HomePageLinkableImageItem homePageLinkableImageItem$$0;
  public static final Parcelable.Creator<HomePageLinkableImageItem$$Parcelable> CREATOR = new Parcelable.Creator<HomePageLinkableImageItem$$Parcelable>() {


    public HomePageLinkableImageItem$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // Each top-level parcel gets a fresh IdentityCollection, so identity numbers never refer to
      // objects from another parcel.
      return new HomePageLinkableImageItem$$Parcelable(HomePageLinkableImageItem$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public HomePageLinkableImageItem$$Parcelable[] newArray(int size) {
      return new HomePageLinkableImageItem$$Parcelable[size] ;
    }

  }
  ;

  public HomePageLinkableImageItem$$Parcelable(HomePageLinkableImageItem homePageLinkableImageItem$$2) {
    homePageLinkableImageItem$$0 = homePageLinkableImageItem$$2;
  }

  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // Starts a new IdentityCollection per call; nested writes share it through the static write.
    HomePageLinkableImageItem$$Parcelable.write(homePageLinkableImageItem$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(HomePageLinkableImageItem homePageLinkableImageItem$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
    // getKey gives -1 for an item not yet recorded; any other value means it was written earlier
    // in this parcel.
    int identity$$1 = identityMap$$1 .getKey(homePageLinkableImageItem$$1);
    if (identity$$1 != -1) {
      parcel$$1 .writeInt(identity$$1);
    } else {
      // The item is registered before its fields are written, so a nested object that points back
      // to it writes only this identity.
      identity$$1 = identityMap$$1 .put(homePageLinkableImageItem$$1);
      parcel$$1 .writeInt(identity$$1);
      Lottery$$Parcelable.write(homePageLinkableImageItem$$1 .mLottery, parcel$$1, flags, identityMap$$1);
      parcel$$1 .writeString(homePageLinkableImageItem$$1 .mLink);
      Product$$Parcelable.write(homePageLinkableImageItem$$1 .mProduct, parcel$$1, flags, identityMap$$1);
      parcel$$1 .writeString(homePageLinkableImageItem$$1 .mImage);
      parcel$$1 .writeString(homePageLinkableImageItem$$1 .mLinkType);
      // Category goes through Java serialization rather than a wrapper, so Category must be
      // Serializable; read casts it back.
      parcel$$1 .writeSerializable(homePageLinkableImageItem$$1 .mCategory);
      BlogPost$$Parcelable.write(homePageLinkableImageItem$$1 .mPost, parcel$$1, flags, identityMap$$1);
      // Null marker for the boxed id: null writes only -1, while a value such as 7 writes 1 and
      // then 7.
      if (homePageLinkableImageItem$$1 .mCategoryId == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(homePageLinkableImageItem$$1 .mCategoryId);
      }
    }
  }

  public int describeContents() {
    return  0;
  }

  public HomePageLinkableImageItem getParcel() {
    return homePageLinkableImageItem$$0;
  }

  public static HomePageLinkableImageItem read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$0) {
    int identity$$0 = parcel$$2 .readInt();
    // A known identity is either a finished object or a slot that was reserved and is still being
    // filled.
    if (identityMap$$0 .containsKey(identity$$0)) {
      if (identityMap$$0 .isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (HomePageLinkableImageItem)identityMap$$0 .get(identity$$0);
    } else {
      // The empty item is stored under a reserved key before any nested read. The identity from
      // the parcel is bound to it only after all fields are read.
      int key$$0 = identityMap$$0 .reserve();
      HomePageLinkableImageItem homePageLinkableImageItem$$7 = new HomePageLinkableImageItem();
      identityMap$$0 .put(key$$0, homePageLinkableImageItem$$7);
      homePageLinkableImageItem$$7 .mLottery = Lottery$$Parcelable.read(parcel$$2, identityMap$$0);
      homePageLinkableImageItem$$7 .mLink = parcel$$2 .readString();
      homePageLinkableImageItem$$7 .mProduct = Product$$Parcelable.read(parcel$$2, identityMap$$0);
      homePageLinkableImageItem$$7 .mImage = parcel$$2 .readString();
      homePageLinkableImageItem$$7 .mLinkType = parcel$$2 .readString();
      homePageLinkableImageItem$$7 .mCategory = (Category)parcel$$2 .readSerializable();
      homePageLinkableImageItem$$7 .mPost = BlogPost$$Parcelable.read(parcel$$2, identityMap$$0);
      int int$$0 = parcel$$2 .readInt();
      // Mirrors the marker from write: any negative means null, otherwise the next int is the id.
      homePageLinkableImageItem$$7 .mCategoryId = int$$0 < 0 ?  null : Integer.valueOf(parcel$$2 .readInt());
      identityMap$$0 .put(identity$$0, homePageLinkableImageItem$$7);
      return homePageLinkableImageItem$$7;
    }
  }

}
