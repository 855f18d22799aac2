package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A review of a product, or a comment on a post, with its replies nested under children.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductReview {

    @JsonProperty("id")
    int mId;

    /**
     * Parsed by the mapper's default date handling, like Order's created_at: an ISO-8601 text such
     * as "2024-05-01T10:20:30Z" or epoch milliseconds.
     */
    @JsonProperty("created_at")
    Date mCreatedAt;

    @JsonProperty("review")
    String mReview;

    @JsonProperty("rating")
    float mRating;

    @JsonProperty("reviewer_name")
    String mReviewerName;

    @JsonProperty("reviewer_email")
    String mReviewerEmail;

    /**
     * Replies, shown one level deeper each. Starts empty for a review built locally.
     */
    @JsonProperty("children")
    List<ProductReview> mChildren = new ArrayList<>();

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public String getReview() {
        return mReview;
    }

    public void setReview(String review) {
        mReview = review;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        mRating = rating;
    }

    public String getReviewerName() {
        return mReviewerName;
    }

    public void setReviewerName(String reviewerName) {
        mReviewerName = reviewerName;
    }

    public void setReviewerEmail(String reviewerEmail) {
        mReviewerEmail = reviewerEmail;
    }

    /**
     * Never null: a JSON null or a null set reads back as an empty list, since the adapter asks
     * for its size directly.
     */
    public List<ProductReview> getmChildren() {
        if (mChildren == null) {
            mChildren = new ArrayList<>();
        }
        return mChildren;
    }

    @Override
    public String toString() {
        return "ProductReview{" +
                "mId=" + mId +
                ", mCreatedAt=" + mCreatedAt +
                ", mReview='" + mReview + '\'' +
                ", mRating=" + mRating +
                ", mReviewerName='" + mReviewerName + '\'' +
                ", mChildren=" + mChildren +
                '}';
    }
}
