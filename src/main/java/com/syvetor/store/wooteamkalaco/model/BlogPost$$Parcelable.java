package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BlogPost$$Parcelable implements Parcelable, ParcelWrapper<BlogPost> {

	private BlogPost mBlogPost;

	public BlogPost$$Parcelable(BlogPost blogPost) {
		this.mBlogPost = blogPost;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(mBlogPost, parcel, flags, new IdentityCollection());
	}

	/**
	 * Fields in a fixed order that read repeats exactly: id, title, date, thumbnail, content,
	 * video, then the post builder. The builder is written as -1 when null, otherwise 1 followed by
	 * its elements list (-1 for a null list, else the size and each element through its own
	 * wrapper), because its elements are not Serializable.
	 */
	public static void write(BlogPost blogPost, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(blogPost);
		// A repeat reference inside one parcel writes only the identity number.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(blogPost));
			parcel.writeInt(blogPost.mId);
			parcel.writeString(blogPost.mTitle);
			parcel.writeString(blogPost.mDate);
			parcel.writeString(blogPost.mThumbnail);
			parcel.writeString(blogPost.mContent);
			parcel.writeString(blogPost.mSyvetorVideoPost);
			if (blogPost.mPostBuilder == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				if (blogPost.mPostBuilder.mElements == null) {
					parcel.writeInt(-1);
				} else {
					parcel.writeInt(blogPost.mPostBuilder.mElements.size());
					for (HomePageElement element : blogPost.mPostBuilder.mElements) {
						HomePageElement$$Parcelable.write(element, parcel, flags, identityMap);
					}
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public BlogPost getParcel() {
		return mBlogPost;
	}

	public static final Parcelable.Creator<BlogPost$$Parcelable> CREATOR = new Parcelable.Creator<BlogPost$$Parcelable>() {
		@Override
		public BlogPost$$Parcelable createFromParcel(Parcel parcel) {
			return new BlogPost$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public BlogPost$$Parcelable[] newArray(int size) {
			return new BlogPost$$Parcelable[size];
		}
	};

	public static BlogPost read(Parcel parcel, IdentityCollection identityMap) {
		BlogPost blogPost;

		int identity = parcel.readInt();
		// A known identity hands back the instance already built instead of reading fields.
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			blogPost = (BlogPost) identityMap.get(identity);
		} else {
			// Stored under a reserved key before its fields are read, so an element that links
			// back to this post gets this same instance.
			int key = identityMap.reserve();
			blogPost = new BlogPost();
			identityMap.put(key, blogPost);
			blogPost.mId = parcel.readInt();
			blogPost.mTitle = parcel.readString();
			blogPost.mDate = parcel.readString();
			blogPost.mThumbnail = parcel.readString();
			blogPost.mContent = parcel.readString();
			blogPost.mSyvetorVideoPost = parcel.readString();
			if (parcel.readInt() < 0) {
				blogPost.mPostBuilder = null;
			} else {
				PostBuilder postBuilder = new PostBuilder();
				int count = parcel.readInt();
				// Any negative count restores a null list, keeping null and empty apart.
				if (count < 0) {
					postBuilder.mElements = null;
				} else {
					postBuilder.mElements = new java.util.ArrayList<HomePageElement>(count);
					for (int i = 0; i < count; i++) {
						postBuilder.mElements.add(HomePageElement$$Parcelable.read(parcel, identityMap));
					}
				}
				blogPost.mPostBuilder = postBuilder;
			}
			identityMap.put(identity, blogPost);
		}
		return blogPost;
	}

}
