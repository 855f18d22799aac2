/*
 * Lets a Lottery travel through an Android Parcel by writing its fields in a fixed order and
 * reading them back in that same order. Each lottery is written as an identity number first. If it
 * was already recorded in the shared IdentityCollection, only that number is written, so repeated
 * references come back as one instance. The two lists of LotteryLeaderBoard entries are written as
 * a count followed by each entry, through that type's wrapper and the same collection. read must
 * stay in step with write, because the parcel holds only values and no field names.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Lottery$$Parcelable
implements Parcelable, ParcelWrapper<Lottery>
{

  /**
   * The wrapped lottery, set by the constructor and returned by getParcel.
   */
  private Lottery lottery$$0;
  public static final Parcelable.Creator<Lottery$$Parcelable> CREATOR = new Parcelable.Creator<Lottery$$Parcelable>() {


    public Lottery$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // A new IdentityCollection per top-level parcel keeps identity numbers local to that parcel.
      return new Lottery$$Parcelable(Lottery$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public Lottery$$Parcelable[] newArray(int size) {
      return new Lottery$$Parcelable[size] ;
    }

  }
  ;

  public Lottery$$Parcelable(Lottery lottery$$2) {
    lottery$$0 = lottery$$2;
  }

  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    Lottery$$Parcelable.write(lottery$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Lottery lottery$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
    // -1 means this lottery has not been written yet in the current parcel.
    int identity$$1 = identityMap$$1 .getKey(lottery$$1);
    if (identity$$1 != -1) {
      parcel$$1 .writeInt(identity$$1);
    } else {
      // Registered before the lists are written, so a leader board entry that leads back to this
      // lottery writes only its identity.
      identity$$1 = identityMap$$1 .put(lottery$$1);
      parcel$$1 .writeInt(identity$$1);
      // A null list writes only -1. An empty list writes 0 and reads back as an empty ArrayList,
      // so null and empty stay distinct.
      if (lottery$$1 .mLeaderBoards == null) {
        parcel$$1 .writeInt(-1);
      } else {
        // A list of two entries writes 2 and then the two entries in iteration order.
        parcel$$1 .writeInt(lottery$$1 .mLeaderBoards.size());
        java.util.Iterator<LotteryLeaderBoard> iter$$3 = lottery$$1 .mLeaderBoards.iterator();
        while (iter$$3 .hasNext()) {
          LotteryLeaderBoard$$Parcelable.write(iter$$3 .next(), parcel$$1, flags, identityMap$$1);
        }
      }
      parcel$$1 .writeString(lottery$$1 .mStartDate);
      parcel$$1 .writeInt(lottery$$1 .mTotalCodes);
      // The boolean is stored as 1 or 0; read treats only 1 as true.
      parcel$$1 .writeInt(lottery$$1 .mActive ? 1 : 0);
      parcel$$1 .writeString(lottery$$1 .mEndDate);
      parcel$$1 .writeInt(lottery$$1 .mId);
      parcel$$1 .writeString(lottery$$1 .mImage);
      // Same count encoding as the leader board list.
      if (lottery$$1 .mWinners == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(lottery$$1 .mWinners.size());
        java.util.Iterator<LotteryLeaderBoard> iter$$2 = lottery$$1 .mWinners.iterator();
        while (iter$$2 .hasNext()) {
          LotteryLeaderBoard$$Parcelable.write(iter$$2 .next(), parcel$$1, flags, identityMap$$1);
        }
      }
      parcel$$1 .writeString(lottery$$1 .mName);
      parcel$$1 .writeInt(lottery$$1 .mUnusedCodes);
      parcel$$1 .writeInt(lottery$$1 .mUsedCodes);
    }
  }

  public int describeContents() {
    return  0;
  }

  public Lottery getParcel() {
    return lottery$$0;
  }

  public static Lottery read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$0) {
    int identity$$0 = parcel$$2 .readInt();
    // A known identity is either a finished lottery or a reserved slot still being filled.
    if (identityMap$$0 .containsKey(identity$$0)) {
      if (identityMap$$0 .isReserved(identity$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Lottery)identityMap$$0 .get(identity$$0);
    } else {
      int key$$0 = identityMap$$0 .reserve();
      Lottery lottery$$7 = new Lottery();
      identityMap$$0 .put(key$$0, lottery$$7);
      java.util.ArrayList<LotteryLeaderBoard> list$$3;
      int count$$3 = parcel$$2 .readInt();
      // Any negative count restores null, matching the -1 that write emits.
      if (count$$3 < 0) {
        list$$3 =  null;
      } else {
        // Always rebuilt as an ArrayList, whatever List type was held before writing.
        list$$3 = new java.util.ArrayList<LotteryLeaderBoard>(count$$3);
        for (int i$$4 = 0; i$$4 < count$$3; i$$4++) {
          LotteryLeaderBoard lotteryLeaderBoard$$1 = LotteryLeaderBoard$$Parcelable.read(parcel$$2, identityMap$$0);
          list$$3 .add(lotteryLeaderBoard$$1);
        }
      }
      lottery$$7 .mLeaderBoards = list$$3;
      lottery$$7 .mStartDate = parcel$$2 .readString();
      lottery$$7 .mTotalCodes = parcel$$2 .readInt();
      // Any value other than 1 reads as inactive.
      lottery$$7 .mActive = parcel$$2 .readInt() == 1;
      lottery$$7 .mEndDate = parcel$$2 .readString();
      lottery$$7 .mId = parcel$$2 .readInt();
      lottery$$7 .mImage = parcel$$2 .readString();
      java.util.ArrayList<LotteryLeaderBoard> list$$4;
      int count$$4 = parcel$$2 .readInt();
      if (count$$4 < 0) {
        list$$4 =  null;
      } else {
        list$$4 = new java.util.ArrayList<LotteryLeaderBoard>(count$$4);
        for (int i$$5 = 0; i$$5 < count$$4; i$$5++) {
          LotteryLeaderBoard lotteryLeaderBoard$$2 = LotteryLeaderBoard$$Parcelable.read(parcel$$2, identityMap$$0);
          list$$4 .add(lotteryLeaderBoard$$2);
        }
      }
      lottery$$7 .mWinners = list$$4;
      lottery$$7 .mName = parcel$$2 .readString();
      lottery$$7 .mUnusedCodes = parcel$$2 .readInt();
      // The last field read must be the last field written; adding a field means adding it at the
      // same position in both methods.
      lottery$$7 .mUsedCodes = parcel$$2 .readInt();
      identityMap$$0 .put(identity$$0, lottery$$7);
      return lottery$$7;
    }
  }

}
