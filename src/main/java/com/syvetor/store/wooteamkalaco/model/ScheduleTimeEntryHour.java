package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One time range of a schedule day, both ends as "HH:mm" in the shop's time zone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleTimeEntryHour {

    @JsonProperty("start")
    String mStart;

    @JsonProperty("end")
    String mEnd;

    public String getStart() {
        return mStart;
    }

    public String getEnd() {
        return mEnd;
    }

    @Override
    public String toString() {
        return "ScheduleTimeEntryHour{" +
                "mStart='" + mStart + '\'' +
                ", mEnd='" + mEnd + '\'' +
                '}';
    }
}
