/*
 * Holds one product term read from JSON, with Jackson filling each field from its snake_case key
 * and skipping keys it does not know. Fields missing from the JSON keep Java defaults: zero for
 * the id, false for has_child and null for the strings. Serializable lets whole instances be
 * passed as Java-serialized data.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductTerm implements Serializable {

    @JsonProperty("term_id")
    int mTermId;

    @JsonProperty("name")
    String mName;

    @JsonProperty("slug")
    String mSlug;

    @JsonProperty("image")
    String mImage;

    @JsonProperty("has_child")
    boolean mHasChild;

    public int getTermId() {
        return mTermId;
    }

    public void setTermId(int mTermId) {
        this.mTermId = mTermId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String mSlug) {
        this.mSlug = mSlug;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public boolean getHashChild() {
        return mHasChild;
    }

    public void setHasChild(boolean mHasChild) {
        this.mHasChild = mHasChild;
    }

    @Override
    public String toString() {
        // Only the id, name and slug appear in the text; image and has_child are left out.
        return "ProductTerm{" +
                ", mTermId=" + mTermId +
                ", mName=" + mName +
                ", mSlug=" + mSlug +
                '}';
    }


}
