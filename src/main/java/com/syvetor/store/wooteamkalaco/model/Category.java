/*
 * Maps a product category from JSON, with optional nested children of the same type that form a
 * tree. The "is_enabled" flag defaults to true and "sequence" defaults to 0 when those keys are
 * absent. The class implements Serializable and the project's SequenceInterface, and apart from
 * those defaults its accessors just read and write the fields.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.syvetor.store.wooteamkalaco.utils.SequenceInterface;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements Serializable, SequenceInterface {

    @JsonProperty("count")
    int mCount;

    @JsonProperty("description")
    String mDescription;

    @JsonProperty("display")
    String mDisplay;

    @JsonProperty("id")
    int mId;

    @JsonProperty("image")
    String mImage;

    @JsonProperty("name")
    String mName;

    /**
     * Holds another category's id as a plain int; no object link is resolved here.
     */
    @JsonProperty("parent")
    int mParent;

    @JsonProperty("slug")
    String mSlug;

    /**
     * Kept as a separate JSON flag. Nothing here keeps it in step with whether mChildren is null
     * or empty.
     */
    @JsonProperty("has_child")
    boolean mHasChild;

    /**
     * Recursive list of the same type; each child can carry its own children list, so Java
     * serialization of one category also walks its whole subtree.
     */
    @JsonProperty("children")
    List<Category> mChildren;

    /**
     * Starts as true, so a category without "is_enabled" counts as enabled; only an explicit false
     * disables it.
     */
    @JsonProperty("is_enabled")
    boolean isEnabled = true;

    /**
     * Defaults to 0 when "sequence" is missing, so unsequenced categories all share the value 0.
     */
    @JsonProperty("sequence")
    int mSequence = 0;

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDisplay() {
        return mDisplay;
    }

    public void setDisplay(String display) {
        mDisplay = display;
    }

    public int getId() {
        return mId;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getParent() {
        return mParent;
    }

    public void setParent(int parent) {
        mParent = parent;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    public int getSequence() {
        return mSequence;
    }

    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    public boolean isHasChild() {
        return mHasChild;
    }

    public void setHasChild(boolean hasChild) {
        mHasChild = hasChild;
    }

    public List<Category> getChildren() {
        return mChildren;
    }

    public void setChildren(List<Category> children) {
        mChildren = children;
    }

    /**
     * Leaves out has_child, children and the enabled flag, so nested trees do not expand in the
     * output.
     */
    @Override
    public String toString() {
        return "Category{" +
                "mCount=" + mCount +
                ", mDescription='" + mDescription + '\'' +
                ", mDisplay='" + mDisplay + '\'' +
                ", mId=" + mId +
                ", mImage='" + mImage + '\'' +
                ", mName='" + mName + '\'' +
                ", mParent=" + mParent +
                ", mSlug='" + mSlug + '\'' +
                ", mSequence=" + mSequence +
                '}';
    }
}
