/*
 * Groups a list of CheckoutTimeModel windows under a name and a day of week read from JSON. Each
 * window also carries its own day_of_week, and nothing here checks that the two agree.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutTimeOptionModel {

    @JsonProperty("name")
    String mName;

    @JsonProperty("day_of_week")
    int mDayOfWeek;

    /**
     * Left null when the "times" key is absent, rather than set to an empty list.
     */
    @JsonProperty("times")
    List<CheckoutTimeModel> mTimes;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        mDayOfWeek = dayOfWeek;
    }

    public List<CheckoutTimeModel> getTimes() {
        return mTimes;
    }

    public void setTimes(List<CheckoutTimeModel> times) {
        mTimes = times;
    }
}
