/*
 * Models one product attribute: its id, name, option list, position, slug, type, order_by and two
 * flags, read from JSON by Jackson with unknown keys ignored. It can go through a Parcel in two
 * ways. Its own writeToParcel, Parcel constructor and CREATOR carry only name, options, position,
 * slug, variation and visible. The Parceler wrapper ProductAttribute$$Parcelable writes and reads
 * every field directly. The fields are package-private, which lets that wrapper, in the same
 * package, set them without the setters.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ProductAttribute implements Serializable, Parcelable {

    public static final String TAG = "ProductAttribute";

    @JsonProperty("id")
    int mId;

    @JsonProperty("name")
    String mName;

    @JsonProperty("options")
    List<String> mOptions;

    @JsonProperty("position")
    int mPosition;

    @JsonProperty("slug")
    String mSlug;

    @JsonProperty("variation")
    boolean mVariation;

    @JsonProperty("visible")
    boolean mVisible;

    @JsonProperty("type")
    String mType;
    @JsonProperty("order_by")
    String mOrderBy;

    /**
     * Needed by Jackson and by ProductAttribute$$Parcelable.read, which both create the object
     * empty and then fill in its fields.
     */
    public ProductAttribute() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one without the other shifts every
     * later value. id, type and order_by are not read here and keep their defaults of 0 and null.
     */
    public ProductAttribute(android.os.Parcel in) {
        mName = in.readString();
        // A fresh list is always assigned, so mOptions is non-null after this constructor.
        List<String> list = new ArrayList<String>();
        in.readList(list, List.class.getClassLoader());
        mOptions = list;
        mPosition = in.readInt();
        mSlug = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 written for each flag.
        mVariation = in.readByte() != 0;
        mVisible = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeList(mOptions);
        dest.writeInt(mPosition);
        dest.writeString(mSlug);
        dest.writeByte((byte) (mVariation ? 1 : 0));
        dest.writeByte((byte) (mVisible ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds instances through the Parcel constructor above, not through the Parceler wrapper.
     */
    public static final Creator<ProductAttribute> CREATOR = new Creator<ProductAttribute>() {
        @Override
        public ProductAttribute createFromParcel(android.os.Parcel in) {
            return new ProductAttribute(in);
        }

        @Override
        public ProductAttribute[] newArray(int size) {
            return new ProductAttribute[size];
        }
    };

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Returns the stored list itself, which is null when the JSON had no options key.
     */
    public List<String> getOptions() {
        return mOptions;
    }

    public void setOptions(List<String> options) {
        this.mOptions = options;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        this.mSlug = slug;
    }

    public boolean isVariation() {
        return mVariation;
    }

    public void setVariation(boolean variation) {
        this.mVariation = variation;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        this.mVisible = visible;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public void setOrderBy(String orderBy) {
        this.mOrderBy = orderBy;
    }

    @Override
    public String toString() {
        return "ProductAttribute{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mOptions=" + mOptions +
                ", mPosition=" + mPosition +
                ", mSlug='" + mSlug + '\'' +
                ", mType='" + mType + '\'' +
                ", mOrderBy='" + mOrderBy + '\'' +
                ", mVariation=" + mVariation +
                ", mVisible=" + mVisible +
                '}';
    }
}
