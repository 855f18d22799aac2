/*
 * Represents one day of the shop schedule, decoded by Jackson from a day number and a list of
 * ScheduleTimeEntryHour items under hours. Unknown JSON keys are ignored.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Model to hold schedule time of the shop.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleTimeEntry {

    /**
     * This is a primitive int, so a missing day key leaves it at 0 rather than null.
     */
    @JsonProperty("day")
    int mDay;

    @JsonProperty("hours")
    List<ScheduleTimeEntryHour> mHours;

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public List<ScheduleTimeEntryHour> getHours() {
        return mHours;
    }

    public void setHours(List<ScheduleTimeEntryHour> hours) {
        mHours = hours;
    }

    @Override
    public String toString() {
        return "ScheduleTimeEntry{" +
                "mDay=" + mDay +
                ", mHours=" + mHours +
                '}';
    }
}
