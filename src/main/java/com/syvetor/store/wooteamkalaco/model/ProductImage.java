/*
 * Describes one product image, read by Jackson with unknown keys ignored: its id, position, title,
 * alt text, the src address and four optional size variants. Each of the four URL getters picks
 * one size variant and falls back to src when that variant is null or empty. Each returns null
 * whenever src itself is null or empty. ProductImage$$Parcelable fills the package-private fields
 * directly.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ProductImage implements Serializable {

    @JsonProperty("id")
    int mId;

    @JsonProperty("position")
    int mPosition;

    @JsonProperty("src")
    String mSrc;

    @JsonProperty("title")
    String mTitle;

    /**
     * Size variants come from the keys size-1080, size-960, size-512 and size-256; any of them may
     * be absent and is then left null.
     */
    @JsonProperty("size-1080")
    String mSize1080;

    @JsonProperty("size-960")
    String mSize960;

    @JsonProperty("size-512")
    String mSize512;

    @JsonProperty("size-256")
    String mSize256;

    @JsonProperty("alt")
    String mAlt;

    public String getAlt() {
        return mAlt;
    }

    public void setAlt(String alt) {
        this.mAlt = alt;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        this.mSrc = src;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSize1080() {
        return mSize1080;
    }

    public void setSize1080(String size1080) {
        this.mSize1080 = size1080;
    }

    public String getSize960() {
        return mSize960;
    }

    public void setSize960(String size960) {
        this.mSize960 = size960;
    }

    public String getSize512() {
        return mSize512;
    }

    public void setSize512(String size512) {
        this.mSize512 = size512;
    }

    public String getSize256() {
        return mSize256;
    }

    public void setSize256(String size256) {
        this.mSize256 = size256;
    }

    /**
     * With src "a.jpg" and size-256 "", this returns "a.jpg". With size-256 "t.jpg", it returns
     * "t.jpg". With src "", it returns null even if size-256 is set.
     */
    public String getThumbnailUrl() {

        if (getSrc() == null || getSrc().length() <= 0)
            return null;

        return (getSize256() != null && getSize256().length() > 0) ?
                getSize256() : getSrc();
    }

    /**
     * Follows the same rule as getThumbnailUrl, using the 512 variant.
     */
    public String getSmallUrl() {

        if (getSrc() == null || getSrc().length() <= 0)
            return null;

        return (getSize512() != null && getSize512().length() > 0) ?
                getSize512() : getSrc();
    }

    /**
     * Follows the same rule, using the 960 variant.
     */
    public String getMediumUrl() {

        if (getSrc() == null || getSrc().length() <= 0)
            return null;

        return (getSize960() != null && getSize960().length() > 0) ?
            getSize960() : getSrc();
    }

    /**
     * Follows the same rule, using the 1080 variant, which is returned only when src is non-empty.
     */
    public String getLargeUrl() {

        if (getSrc() == null || getSrc().length() <= 0)
            return null;

        return (getSize1080() != null && getSize1080().length() > 0) ?
            getSize1080() : getSrc();
    }

    @Override
    public String toString() {
        // Lists alt, id, position, src and title; the size variants are not printed.
        return "ProductImage{" +
                "mAlt='" + mAlt + '\'' +
                ", mId=" + mId +
                ", mPosition=" + mPosition +
                ", mSrc='" + mSrc + '\'' +
                ", mTitle='" + mTitle + '\'' +
                '}';
    }
}
