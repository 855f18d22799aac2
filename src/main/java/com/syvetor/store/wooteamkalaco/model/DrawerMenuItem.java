package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Deserialized from JSON; keys not mapped below are skipped rather than failing the parse, so new
 * server fields do not break older clients.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawerMenuItem {

    @JsonProperty("type")
    private DrawerMenuItem.Type mType;
    
    @JsonProperty("title")
    private String mTitle;
    
    /**
     * The JSON key is spelled "page_ud"; a payload that sends "page_id" leaves mPageId null.
     */
    @JsonProperty("page_ud")
    private Integer mPageId;
    
    @JsonProperty("resource_id")
    private Integer mResourceId;

    @JsonProperty("active_resource_id")
    private Integer mActiveResourceId;

    public DrawerMenuItem() {
    }

    /**
     * Leaves title, page id and both icon ids null, for entries that carry no text or icon.
     */
    public DrawerMenuItem(Type type) {
        mType = type;
    }

    public DrawerMenuItem(Type type, String title, Integer resourceId, Integer activeResourceId) {
        mType = type;
        mTitle = title;
        mResourceId = resourceId;
        mActiveResourceId = activeResourceId;
    }

    /**
     * Gets the title of the menu option.
     *
     * @return The title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Sets the title of the menu option.
     *
     * @param title The title
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Gets the resource id for the menu option's icon
     *
     * @return The resource id
     */
    public Integer getResourceId() {
        return mResourceId;
    }

    /**
     * Sets the resource id for the menu option's icon.
     *
     * @param resourceId The resource id
     */
    public void setResourceId(Integer resourceId) {
        mResourceId = resourceId;
    }

    /**
     * Gets the resource id for the active menu option's icon.
     *
     * @return The active icon's resource id
     */
    public Integer getActiveResourceId() {
        return mActiveResourceId;
    }

    /**
     * Sets the resource id for the active menu option's icon.
     *
     * @param activeResourceId The active icon's resource id
     */
    public void setActiveResourceId(Integer activeResourceId) {
        mActiveResourceId = activeResourceId;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public Integer getPageId() {
        return mPageId;
    }

    public void setPageId(Integer pageId) {
        mPageId = pageId;
    }

    @Override
    public String toString() {
        return "DrawerMenuItem{" +
                "mType=" + mType +
                ", mTitle='" + mTitle + '\'' +
                ", mPageId=" + mPageId +
                ", mResourceId=" + mResourceId +
                ", mActiveResourceId=" + mActiveResourceId +
                '}';
    }

    public enum Type {
        @JsonProperty("0")
        HOME(0),
        @JsonProperty("1")
        CATEGORIES(1),
        @JsonProperty("2")
        FAVORITES(2),
        @JsonProperty("3")
        PAGE(3),
        @JsonProperty("4")
        LOGOUT(4),
        @JsonProperty("5")
        SEPARATOR(5),
        @JsonProperty("6")
        ORDERS_HISTORY(6),
        @JsonProperty("7")
        EDIT_PROFILE(7),
        @JsonProperty("8")
        NOTIFICATION_LOG(8),
        @JsonProperty("9")
        BLOG(9),
        @JsonProperty("14")
        CHANGE_LANGUAGE(14),
        @JsonProperty("10")
        LOTTERY(10),
        @JsonProperty("11")
        SHARE_APP(11),
        @JsonProperty("12")
        WALLET_LOG(12),
        /**
         * getValue() only mirrors the JSON string; changing one without the other makes them
         * disagree.
         */
        @JsonProperty("13")
        DIVIDER(13);

        private final int value;

        public int getValue() {
            return value;
        }

        Type(int value) {
            this.value = value;
        }
    }
}
