/*
 * Holds the texts, point values and link for the refer-a-friend feature, read from JSON by
 * Jackson. Each field is bound to a snake_case key. Unknown keys are skipped, so extra server
 * fields do not fail parsing. Every field is a String, including status and the point amounts. The
 * class is not parcelable or serializable, so it has to be passed some other way.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IntroduceToFriends {
    @JsonProperty("status")
    private String mStatus;

    @JsonProperty("sidebar_title")
    private String mSidebarTitle;

    @JsonProperty("shared_text")
    private String mSharedText;

    @JsonProperty("share_page_text")
    private String mSharePageText;

    /**
     * Points are stored as the raw JSON string, so callers must parse them to get a number. Null
     * is returned when the key is absent.
     */
    @JsonProperty("referrer_point")
    private String mReferrerPoint;

    /**
     * Same string form as mReferrerPoint, for the invited user's reward.
     */
    @JsonProperty("referred_user_point")
    private String mReferredUserPoint;

    @JsonProperty("link")
    private String mLink;

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getSidebarTitle() {
        return mSidebarTitle;
    }

    public void setSidebarTitle(String sidebarTitle) {
        mSidebarTitle = sidebarTitle;
    }

    public String getSharedText() {
        return mSharedText;
    }

    public void setSharedText(String sharedText) {
        mSharedText = sharedText;
    }

    public String getSharePageText() {
        return mSharePageText;
    }

    public void setSharePageText(String sharePageText) {
        mSharePageText = sharePageText;
    }

    public String getReferrerPoint() {
        return mReferrerPoint;
    }

    public void setReferrerPoint(String referrerPoint) {
        mReferrerPoint = referrerPoint;
    }

    public String getReferredUserPoint() {
        return mReferredUserPoint;
    }

    public void setReferredUserPoint(String referredUserPoint) {
        mReferredUserPoint = referredUserPoint;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }
}
