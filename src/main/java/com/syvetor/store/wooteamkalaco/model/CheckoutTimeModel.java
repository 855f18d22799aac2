/*
 * Maps one named time window from JSON with integer "from" and "to" bounds and a day of week.
 * Missing numbers default to 0, and nothing here checks that from is at most to or that the day is
 * in any range.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutTimeModel {

    @JsonProperty("name")
    String mName;

    @JsonProperty("from")
    int mFrom;

    @JsonProperty("to")
    int mTo;

    @JsonProperty("day_of_week")
    int mDayOfWeek;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public int getTo() {
        return mTo;
    }

    public void setTo(int to) {
        mTo = to;
    }

    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        mDayOfWeek = dayOfWeek;
    }
}
