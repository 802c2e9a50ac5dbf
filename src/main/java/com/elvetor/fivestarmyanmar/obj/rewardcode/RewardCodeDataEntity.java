/*
 * Wraps the data object of a reward code response, whose records key holds one
 * RewardCodeRecordEntity read by Gson.
 */
package com.elvetor.fivestarmyanmar.obj.rewardcode;

import com.google.gson.annotations.SerializedName;

public class RewardCodeDataEntity {
    @SerializedName("records")
    private RewardCodeRecordEntity records;

    public RewardCodeRecordEntity getRecords() {
        return records;
    }

    public void setRecords(RewardCodeRecordEntity records) {
        this.records = records;
    }
}
