package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * A blog post. It travels both as a Parcelable (notification intents, home elements) and as a
 * Serializable intent extra (the post screen). The date is shown as sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class BlogPost implements Serializable {

    @JsonProperty("id")
    int mId;

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("date")
    String mDate;

    @JsonProperty("thumbnail")
    String mThumbnail;

    /**
     * HTML, rendered when the post has no builder elements.
     */
    @JsonProperty("content")
    String mContent;

    @JsonProperty("syvetor_video_post")
    String mSyvetorVideoPost;

    /**
     * Transient for Java serialization only: its elements are not Serializable, and the post
     * screen loads the post again, builder included. Jackson still maps it (the explicit name
     * wins over transient) and the parcel wrapper writes it.
     */
    @JsonProperty("post_builder")
    transient PostBuilder mPostBuilder;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getSyvetorVideoPost() {
        return mSyvetorVideoPost;
    }

    public void setSyvetorVideoPost(String syvetorVideoPost) {
        mSyvetorVideoPost = syvetorVideoPost;
    }

    public PostBuilder getPostBuilder() {
        return mPostBuilder;
    }

    public void setPostBuilder(PostBuilder postBuilder) {
        mPostBuilder = postBuilder;
    }

    @Override
    public String toString() {
        return "BlogPost{" +
                "mId=" + mId +
                ", mTitle='" + mTitle + '\'' +
                ", mDate='" + mDate + '\'' +
                ", mThumbnail='" + mThumbnail + '\'' +
                ", mSyvetorVideoPost='" + mSyvetorVideoPost + '\'' +
                '}';
    }
}
