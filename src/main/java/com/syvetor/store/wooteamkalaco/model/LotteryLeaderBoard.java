/*
 * Holds one leaderboard row from JSON: the user, whether they won and their total score. Jackson
 * fills it by snake_case keys and skips keys it does not know.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class LotteryLeaderBoard {

    /**
     * The fields are package-private because LotteryLeaderBoard$$Parcelable reads and writes them
     * directly, without the accessors.
     */
    @JsonProperty("total_score")
    int mTotalScore;

    @JsonProperty("user")
    String mUser;

    @JsonProperty("win")
    boolean mWin;

    public int getTotalScore() {
        return mTotalScore;
    }

    public void setTotalScore(int totalScore) {
        mTotalScore = totalScore;
    }

    public String getUser() {
        return mUser;
    }

    public void setUser(String user) {
        mUser = user;
    }

    public boolean isWin() {
        return mWin;
    }

    public void setWin(boolean win) {
        mWin = win;
    }
}
