package com.elvetor.fivestarmyanmar.obj.campaign_history;

import com.google.gson.annotations.SerializedName;

/**
 * One redeem of the history: when it was used ("yyyy-MM-dd HH:mm:ss") and the campaign.
 */
public class Record {

    @SerializedName("used_date")
    private String usedDate;
    @SerializedName("campaign")
    private Campaign campaign;

    public String getUsedDate() {
        return usedDate;
    }

    public Campaign getCampaign() {
        return campaign;
    }
}
