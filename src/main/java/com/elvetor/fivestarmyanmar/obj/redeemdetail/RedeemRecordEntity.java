/*
 * Holds one redemption record: a reward code, a redeemed-time string and the nested campaign
 * detail. It is decoded by Gson and parceled as the middle layer of the redeem-detail tree.
 */
package com.elvetor.fivestarmyanmar.obj.redeemdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemRecordEntity implements Parcelable {

    @SerializedName("reward_code")
    private String rewardCode;

    @SerializedName("campaign_detail")
    private CampaignDetailEntity campaignDetail;

    /**
     * The JSON key contains a space, and Gson matches it literally. This field has no getter and
     * is only carried through decoding and parceling.
     */
    @SerializedName("redeemed time")
    private String redeemedTime;

    public RedeemRecordEntity() {
    }

    /**
     * The order is rewardCode, campaignDetail, redeemedTime, as in writeToParcel. The nested
     * object sits between the two strings, so misplacing it would break every read after it.
     */
    protected RedeemRecordEntity(Parcel in) {
        rewardCode = in.readString();
        campaignDetail = in.readParcelable(CampaignDetailEntity.class.getClassLoader());
        redeemedTime=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rewardCode);
        dest.writeParcelable(campaignDetail, flags);
        dest.writeString(redeemedTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedeemRecordEntity> CREATOR = new Creator<RedeemRecordEntity>() {
        @Override
        public RedeemRecordEntity createFromParcel(Parcel in) {
            return new RedeemRecordEntity(in);
        }

        @Override
        public RedeemRecordEntity[] newArray(int size) {
            return new RedeemRecordEntity[size];
        }
    };

    public String getRewardCode() {
        return rewardCode;
    }

    public CampaignDetailEntity getCampaignDetail() {
        return campaignDetail;
    }
}
