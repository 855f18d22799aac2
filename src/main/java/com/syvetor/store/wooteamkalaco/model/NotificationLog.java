/*
 * Holds one notification record read from JSON: its heading, body text and time. Unknown keys are
 * ignored, and the accessors pass the values through unchanged.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationLog {

    @JsonProperty("headings")
    private String mHeadings;

    @JsonProperty("contents")
    private String mContents;

    /**
     * The time is a Long, not a long, so a missing or null time stays null. Callers must check it
     * before unboxing, or a NullPointerException follows.
     */
    @JsonProperty("notification_time")
    private Long mNotificationTime;

    public String getHeadings() {
        return mHeadings;
    }

    public void setHeadings(String headings) {
        mHeadings = headings;
    }

    public String getContents() {
        return mContents;
    }

    public void setContents(String contents) {
        mContents = contents;
    }

    public Long getNotificationTime() {
        return mNotificationTime;
    }

    public void setNotificationTime(Long notificationTime) {
        mNotificationTime = notificationTime;
    }
}
