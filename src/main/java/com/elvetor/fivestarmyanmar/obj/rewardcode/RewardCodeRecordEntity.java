/*
 * Gson model of one reward code record: the code string from reward_code, and its campaign read
 * from the nested campaign_detail object into CampaignDetailEntity.
 */
package com.elvetor.fivestarmyanmar.obj.rewardcode;

import com.google.gson.annotations.SerializedName;

public class RewardCodeRecordEntity {
    /**
     * Stays null when campaign_detail is absent.
     */
    @SerializedName("campaign_detail")
    private CampaignDetailEntity campaignDetail;
    @SerializedName("reward_code")
    private String rewardCode;

    public String getRewardCode() {
        return rewardCode;
    }

    public void setRewardCode(String rewardCode) {
        this.rewardCode = rewardCode;
    }

    public CampaignDetailEntity getCampaignDetail() {
        return campaignDetail;
    }

    public void setCampaignDetail(CampaignDetailEntity campaignDetail) {
        this.campaignDetail = campaignDetail;
    }
}
