package com.elvetor.fivestarmyanmar.obj.campaign_business;

import android.os.Parcel;

import com.elvetor.fivestarmyanmar.obj.redeemdetail.CampaignDetailEntity;

/**
 * A campaign row of the business campaign list, passed to the report detail screen as a
 * Parcelable: the same campaign JSON as a redeem's campaign detail. Numbers and dates stay as the
 * raw JSON strings.
 */
public class BusinessCampaign extends CampaignDetailEntity {

    public BusinessCampaign() {
    }

    protected BusinessCampaign(Parcel in) {
        super(in);
    }

    public static final Creator<BusinessCampaign> CREATOR = new Creator<BusinessCampaign>() {
        @Override
        public BusinessCampaign createFromParcel(Parcel in) {
            return new BusinessCampaign(in);
        }

        @Override
        public BusinessCampaign[] newArray(int size) {
            return new BusinessCampaign[size];
        }
    };
}
