/*
 * Holds one lottery, read from JSON by Jackson through snake_case keys with unknown keys skipped.
 * It includes its date range, code counts, image and two lists of leader board entries. The
 * @Parcel annotation pairs it with the wrapper class, which accesses these package-private fields
 * directly. Primitive fields fall back to 0 or false when the key is absent. Strings and lists
 * stay null in that case.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class Lottery {
    @JsonProperty("id")
    int mId;

    @JsonProperty("name")
    String mName;

    /**
     * Primitive, so a missing "active" key reads as false rather than null.
     */
    @JsonProperty("active")
    boolean mActive;

    /**
     * Dates are kept as the raw JSON strings; nothing here parses or compares them.
     */
    @JsonProperty("end_date")
    String mEndDate;

    /**
     * Three separate counts from the server. Nothing here keeps total equal to used plus unused.
     */
    @JsonProperty("total_codes")
    int mTotalCodes;

    @JsonProperty("unused_codes")
    int mUnusedCodes;

    @JsonProperty("used_codes")
    int mUsedCodes;

    @JsonProperty("start_date")
    String mStartDate;

    /**
     * Leader board and winners use the same entry type and the same parcel encoding.
     */
    @JsonProperty("leader_board")
    List<LotteryLeaderBoard> mLeaderBoards;

    @JsonProperty("winners")
    List<LotteryLeaderBoard> mWinners;

    @JsonProperty("image")
    String mImage;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public int getTotalCodes() {
        return mTotalCodes;
    }

    public void setTotalCodes(int totalCodes) {
        mTotalCodes = totalCodes;
    }

    public int getUnusedCodes() {
        return mUnusedCodes;
    }

    public void setUnusedCodes(int unusedCodes) {
        mUnusedCodes = unusedCodes;
    }

    public int getUsedCodes() {
        return mUsedCodes;
    }

    public void setUsedCodes(int usedCodes) {
        mUsedCodes = usedCodes;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    /**
     * Returns the held list itself, which may be null when the key was absent.
     */
    public List<LotteryLeaderBoard> getLeaderBoards() {
        return mLeaderBoards;
    }

    public void setLeaderBoards(List<LotteryLeaderBoard> leaderBoards) {
        mLeaderBoards = leaderBoards;
    }

    public List<LotteryLeaderBoard> getWinners() {
        return mWinners;
    }

    public void setWinners(List<LotteryLeaderBoard> winners) {
        mWinners = winners;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }
}
