/*
 * Maps one menu entry from JSON: its own id, the id of the page it points to and a title. Keys the
 * class does not know are skipped instead of failing the parse, and both ids read as 0 when
 * absent.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuPage {
    @JsonProperty("id")
    int mId;

    @JsonProperty("page_id")
    int mPageId;

    @JsonProperty("title")
    String mTitle;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getPageId() {
        return mPageId;
    }

    public void setPageId(int pageId) {
        mPageId = pageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        // Prints all three fields for logs, with the title in single quotes.
        return "MenuPage{" +
                "mId=" + mId +
                ", mPageId=" + mPageId +
                ", mTitle='" + mTitle + '\'' +
                '}';
    }
}
