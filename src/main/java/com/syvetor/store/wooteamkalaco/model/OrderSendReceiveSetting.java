/*
 * Holds a setting for order send and receive times, as read from JSON: a status string, a label
 * and a list of time strings, a label and a list of day strings, and a hint. Unknown keys are
 * ignored, and the accessors pass values through untouched.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderSendReceiveSetting {

    @JsonProperty("status")
    private String mStatus;

    @JsonProperty("time_label")
    private String mTimeLabel;

    /**
     * Both lists start as null and stay null when their key is absent, so callers check them
     * before iterating.
     */
    @JsonProperty("time")
    private List<String> mTime = null;

    @JsonProperty("day_label")
    private String mDayLabel;

    @JsonProperty("day")
    private List<String> mDay = null;

    @JsonProperty("hint")
    private String mHint;

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getTimeLabel() {
        return mTimeLabel;
    }

    public void setTimeLabel(String timeLabel) {
        mTimeLabel = timeLabel;
    }

    public List<String> getTime() {
        return mTime;
    }

    public void setTime(List<String> time) {
        mTime = time;
    }

    public String getDayLabel() {
        return mDayLabel;
    }

    public void setDayLabel(String dayLabel) {
        mDayLabel = dayLabel;
    }

    public List<String> getDay() {
        return mDay;
    }

    public void setDay(List<String> day) {
        mDay = day;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

}
