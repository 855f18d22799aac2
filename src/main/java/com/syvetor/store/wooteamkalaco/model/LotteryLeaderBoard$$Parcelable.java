/*
 * Lets a LotteryLeaderBoard travel inside an Android Parcel. writeToParcel and the CREATOR each
 * start a fresh IdentityCollection and pass it to the static write and read. Those two must handle
 * the same values in the same order: an identity key, the user string, the win flag as an int,
 * then the total score. Through the identity map, an instance met twice in one pass is written
 * once and comes back as the same object.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LotteryLeaderBoard$$Parcelable implements Parcelable, ParcelWrapper<com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard> {

  /**
   * The wrapped leaderboard entry. The constructor sets it and getParcel hands it back.
   */
  private com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard lotteryLeaderBoard$$0;

  public LotteryLeaderBoard$$Parcelable(com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard lotteryLeaderBoard$$2) {
    lotteryLeaderBoard$$0 = lotteryLeaderBoard$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(lotteryLeaderBoard$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard lotteryLeaderBoard$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(lotteryLeaderBoard$$1);
    // A key other than -1 means this exact instance was already written in this pass. Only its key
    // goes out, and read returns the object it already built for that key.
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put assigns a new key, which is written first. The fields follow in exactly the order read
      // takes them, so changing one side alone breaks the other.
      parcel$$1.writeInt(identityMap$$0.put(lotteryLeaderBoard$$1));
      parcel$$1.writeString(lotteryLeaderBoard$$1.mUser);
      // A boolean is written as 1 or 0, and read treats only 1 as true.
      parcel$$1.writeInt(lotteryLeaderBoard$$1.mWin ? 1 : 0);
      parcel$$1.writeInt(lotteryLeaderBoard$$1.mTotalScore);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard getParcel() {
    return lotteryLeaderBoard$$0;
  }

  public static final Parcelable.Creator<LotteryLeaderBoard$$Parcelable> CREATOR = new Parcelable.Creator<LotteryLeaderBoard$$Parcelable>() {
    @Override
    public LotteryLeaderBoard$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
      return new LotteryLeaderBoard$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public LotteryLeaderBoard$$Parcelable[] newArray(int size) {
      return new LotteryLeaderBoard$$Parcelable[size];
    }
  };

  public static com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    // A known key is either a finished object, which is returned as is, or one still reserved
    // while being built, which stops the read with an exception.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard) identityMap$$1.get(identity$$1);
    }

    // Reservation must happen before reading parcelable data to account for circular references.
    int reservation$$0 = identityMap$$1.reserve();

    com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard lotteryLeaderBoard$$3 = new com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard();
    // The empty object is stored under the reservation before its fields are read, so references
    // met while filling it resolve to it.
    identityMap$$1.put(reservation$$0, lotteryLeaderBoard$$3);
    lotteryLeaderBoard$$3.mUser = parcel$$3.readString();
    lotteryLeaderBoard$$3.mWin = parcel$$3.readInt()==1;
    lotteryLeaderBoard$$3.mTotalScore = parcel$$3.readInt();
    // Registering under the key taken from the parcel lets later back-references in the same read
    // return this object.
    identityMap$$1.put(identity$$1, lotteryLeaderBoard$$3);
    return lotteryLeaderBoard$$3;
  }

}
