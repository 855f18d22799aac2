/*
 * Carries the shop's schedule as decoded from JSON: a message, a status string and a list of
 * ScheduleTimeEntry objects under schedule_time, each entry holding a day and its hours. Jackson
 * fills it through the JsonProperty names and skips unknown keys. Any field absent from the JSON
 * stays null.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Model to hold schedule time of the shop.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleTime {

    @JsonProperty("message")
    String mMessage;

    @JsonProperty("status")
    String mStatus;

    /**
     * The list is stored as given, so a null here means the key was missing, while an empty list
     * means the server sent an empty array.
     */
    @JsonProperty("schedule_time")
    List<ScheduleTimeEntry> mTimes;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public List<ScheduleTimeEntry> getTimes() {
        return mTimes;
    }

    public void setTimes(List<ScheduleTimeEntry> times) {
        mTimes = times;
    }

    @Override
    public String toString() {
        return "ScheduleTime{" +
                "mMessage='" + mMessage + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mTimes=" + mTimes +
                '}';
    }
}
