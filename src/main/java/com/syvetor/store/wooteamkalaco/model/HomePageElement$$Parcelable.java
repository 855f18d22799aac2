/*
 * Writes a HomePageElement into an Android Parcel and rebuilds it, field by field, for Parceler's
 * ParcelWrapper. write and read walk the same fields in the same order. They hand nested BlogPost,
 * Lottery, Product, linkable-image and leader-board objects to those types' own wrappers, passing
 * along the shared IdentityCollection. That collection gives each object a key, so an instance
 * seen twice in one parcel is written once and read back as the same object. writeToParcel and
 * CREATOR each start a fresh collection, so keys only hold within one parcel.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HomePageElement$$Parcelable implements Parcelable, ParcelWrapper<com.syvetor.store.wooteamkalaco.model.HomePageElement> {

	/**
	 * The wrapped element; getParcel hands it back unchanged.
	 */
	private com.syvetor.store.wooteamkalaco.model.HomePageElement homePageElement$$0;

	public HomePageElement$$Parcelable(com.syvetor.store.wooteamkalaco.model.HomePageElement homePageElement$$0) {
		this.homePageElement$$0 = homePageElement$$0;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
		write(homePageElement$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.syvetor.store.wooteamkalaco.model.HomePageElement homePageElement$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
		// A known object writes only its existing key. A new one writes the key returned by put
		// and then all its fields, and read depends on this to tell the two cases apart.
		int identity$$0 = identityMap$$0.getKey(homePageElement$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			parcel$$1.writeInt(identityMap$$0.put(homePageElement$$1));
			parcel$$1.writeString(homePageElement$$1.mTextArea);
			// Nullable Integer: -1 marks null, otherwise 1 followed by the value, e.g. 5 is
			// written as 1 then 5 and null as just -1.
			if (homePageElement$$1.mCount == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(homePageElement$$1.mCount.intValue());
			}
			parcel$$1.writeInt(homePageElement$$1.mRemaining);
			parcel$$1.writeString(homePageElement$$1.mLinkType);
			// Category goes through Java serialization rather than a wrapper, so it is not tracked
			// in the identity map.
			parcel$$1.writeSerializable(homePageElement$$1.mCategory);
			// Nested objects are written inline at this point by their own wrappers, sharing the
			// same identity map.
			BlogPost$$Parcelable.write(homePageElement$$1.mPost, parcel$$1, flags$$0, identityMap$$0);
			parcel$$1.writeString(homePageElement$$1.mBackgroundColor);
			parcel$$1.writeInt(homePageElement$$1.mLotteryId);
			parcel$$1.writeString(homePageElement$$1.mAparatUrl);
			parcel$$1.writeLong(homePageElement$$1.mRotateTime);
			parcel$$1.writeString(homePageElement$$1.mCustomBackgroundColor);
			parcel$$1.writeString(homePageElement$$1.mImage);
			parcel$$1.writeString(homePageElement$$1.mSortBy);
			parcel$$1.writeString(homePageElement$$1.mColorType);
			parcel$$1.writeString(homePageElement$$1.mText);
			parcel$$1.writeString(homePageElement$$1.mVideoUrl);
			Lottery$$Parcelable.write(homePageElement$$1.mLottery, parcel$$1, flags$$0, identityMap$$0);
			parcel$$1.writeString(homePageElement$$1.mLink);
			Product$$Parcelable.write(homePageElement$$1.mProduct, parcel$$1, flags$$0, identityMap$$0);
			parcel$$1.writeString(homePageElement$$1.mCustomTextColor);
			// Lists: -1 for null, otherwise the size followed by each item, so an empty list (size
			// 0) reads back empty rather than null.
			if (homePageElement$$1.mItems == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(homePageElement$$1.mItems.size());
				for (com.syvetor.store.wooteamkalaco.model.HomePageLinkableImageItem homePageLinkableImageItem$$0 : homePageElement$$1.mItems) {
					HomePageLinkableImageItem$$Parcelable.write(homePageLinkableImageItem$$0, parcel$$1, flags$$0, identityMap$$0);
				}
			}
			parcel$$1.writeString(homePageElement$$1.mSpecialOfferType);
			if (homePageElement$$1.mLeaderBoard == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(homePageElement$$1.mLeaderBoard.size());
				for (com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard lotteryLeaderBoard$$0 : homePageElement$$1.mLeaderBoard) {
					LotteryLeaderBoard$$Parcelable.write(lotteryLeaderBoard$$0, parcel$$1, flags$$0, identityMap$$0);
				}
			}
			parcel$$1.writeString(homePageElement$$1.mGridColumnType);
			parcel$$1.writeString(homePageElement$$1.mType);
			parcel$$1.writeString(homePageElement$$1.mOrder);
			// Booleans travel as 1 or 0.
			parcel$$1.writeInt(homePageElement$$1.mRotate ? 1 : 0);
			parcel$$1.writeString(homePageElement$$1.mSpecialOfferTypeValue);
			parcel$$1.writeString(homePageElement$$1.mProductListType);
			parcel$$1.writeString(homePageElement$$1.mTitle);
			parcel$$1.writeString(homePageElement$$1.mThumbnail);
			parcel$$1.writeInt(homePageElement$$1.mShowImage ? 1 : 0);
			// Same null marker as mCount.
			if (homePageElement$$1.mCategoryId == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(homePageElement$$1.mCategoryId.intValue());
			}
		}
	}

	@Override
	public com.syvetor.store.wooteamkalaco.model.HomePageElement getParcel() {
		return homePageElement$$0;
	}

	/**
	 * Reads one element in exactly the order write used. A change to one side must be made to the
	 * other, or every later field is misread.
	 */
	public static com.syvetor.store.wooteamkalaco.model.HomePageElement read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
		int identity$$1 = parcel$$2.readInt();
		// An identity already in the map means this object was read earlier in the same parcel, so
		// the stored instance is returned.
		if (identityMap$$1.containsKey(identity$$1)) {
			// A key that is still only reserved means an outer call is still building its object,
			// a loop the reader cannot resolve, so it throws.
			if (identityMap$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.syvetor.store.wooteamkalaco.model.HomePageElement) identityMap$$1.get(identity$$1);
		}
		// The empty instance is registered before any nested reads, so a nested object that points
		// back to this element gets this same instance.
		int key$$1 = identityMap$$1.reserve();
		com.syvetor.store.wooteamkalaco.model.HomePageElement homePageElement$$2 = new com.syvetor.store.wooteamkalaco.model.HomePageElement();
		identityMap$$1.put(key$$1, homePageElement$$2);
		homePageElement$$2.mTextArea = parcel$$2.readString();
		int int$$0 = parcel$$2.readInt();
		// A negative marker means null and no value follows; otherwise the next int is the value.
		homePageElement$$2.mCount = int$$0 < 0 ? null : Integer.valueOf(parcel$$2.readInt());
		homePageElement$$2.mRemaining = parcel$$2.readInt();
		homePageElement$$2.mLinkType = parcel$$2.readString();
		homePageElement$$2.mCategory = (com.syvetor.store.wooteamkalaco.model.Category) parcel$$2.readSerializable();
		homePageElement$$2.mPost = BlogPost$$Parcelable.read(parcel$$2, identityMap$$1);
		homePageElement$$2.mBackgroundColor = parcel$$2.readString();
		homePageElement$$2.mLotteryId = parcel$$2.readInt();
		homePageElement$$2.mAparatUrl = parcel$$2.readString();
		homePageElement$$2.mRotateTime = parcel$$2.readLong();
		homePageElement$$2.mCustomBackgroundColor = parcel$$2.readString();
		homePageElement$$2.mImage = parcel$$2.readString();
		homePageElement$$2.mSortBy = parcel$$2.readString();
		homePageElement$$2.mColorType = parcel$$2.readString();
		homePageElement$$2.mText = parcel$$2.readString();
		homePageElement$$2.mVideoUrl = parcel$$2.readString();
		homePageElement$$2.mLottery = Lottery$$Parcelable.read(parcel$$2, identityMap$$1);
		homePageElement$$2.mLink = parcel$$2.readString();
		homePageElement$$2.mProduct = Product$$Parcelable.read(parcel$$2, identityMap$$1);
		homePageElement$$2.mCustomTextColor = parcel$$2.readString();
		int int$$1 = parcel$$2.readInt();
		java.util.ArrayList<com.syvetor.store.wooteamkalaco.model.HomePageLinkableImageItem> list$$0;
		if (int$$1 < 0) {
			list$$0 = null;
		} else {
			// Capacity is preset to the written count.
			list$$0 = new java.util.ArrayList<com.syvetor.store.wooteamkalaco.model.HomePageLinkableImageItem>(int$$1);
			for (int i$$0 = 0; i$$0 < int$$1; i$$0++) {
				com.syvetor.store.wooteamkalaco.model.HomePageLinkableImageItem homePageLinkableImageItem$$1;
				homePageLinkableImageItem$$1 = HomePageLinkableImageItem$$Parcelable.read(parcel$$2, identityMap$$1);
				list$$0.add(homePageLinkableImageItem$$1);
			}
		}
		homePageElement$$2.mItems = list$$0;
		homePageElement$$2.mSpecialOfferType = parcel$$2.readString();
		int int$$2 = parcel$$2.readInt();
		java.util.ArrayList<com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard> list$$1;
		if (int$$2 < 0) {
			list$$1 = null;
		} else {
			list$$1 = new java.util.ArrayList<com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard>(int$$2);
			for (int i$$1 = 0; i$$1 < int$$2; i$$1++) {
				com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard lotteryLeaderBoard$$1;
				lotteryLeaderBoard$$1 = LotteryLeaderBoard$$Parcelable.read(parcel$$2, identityMap$$1);
				list$$1.add(lotteryLeaderBoard$$1);
			}
		}
		homePageElement$$2.mLeaderBoard = list$$1;
		homePageElement$$2.mGridColumnType = parcel$$2.readString();
		homePageElement$$2.mType = parcel$$2.readString();
		homePageElement$$2.mOrder = parcel$$2.readString();
		// Any value other than 1 reads as false.
		homePageElement$$2.mRotate = parcel$$2.readInt() == 1;
		homePageElement$$2.mSpecialOfferTypeValue = parcel$$2.readString();
		homePageElement$$2.mProductListType = parcel$$2.readString();
		homePageElement$$2.mTitle = parcel$$2.readString();
		homePageElement$$2.mThumbnail = parcel$$2.readString();
		homePageElement$$2.mShowImage = parcel$$2.readInt() == 1;
		int int$$3 = parcel$$2.readInt();
		homePageElement$$2.mCategoryId = int$$3 < 0 ? null : Integer.valueOf(parcel$$2.readInt());
		// Records the element under the identity read from the parcel, so later references to that
		// identity resolve to it.
		identityMap$$1.put(identity$$1, homePageElement$$2);
		return homePageElement$$2;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this to rebuild the wrapper, and each parcel gets its own identity collection.
	 */
	public static final android.os.Parcelable.Creator<com.syvetor.store.wooteamkalaco.model.HomePageElement$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.syvetor.store.wooteamkalaco.model.HomePageElement$$Parcelable>() {
		@Override
		public HomePageElement$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
			return new HomePageElement$$Parcelable(read(parcel$$3, new IdentityCollection()));
		}
		@Override
		public HomePageElement$$Parcelable[] newArray(int size) {
			return new HomePageElement$$Parcelable[size];
		}
	};
}
