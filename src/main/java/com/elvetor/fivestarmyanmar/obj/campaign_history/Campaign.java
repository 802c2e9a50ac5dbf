package com.elvetor.fivestarmyanmar.obj.campaign_history;

import android.os.Parcel;

import com.elvetor.fivestarmyanmar.obj.redeemdetail.CampaignDetailEntity;

/**
 * Campaign of a history entry, passed to the history detail screen as a Parcelable: the same
 * campaign JSON as a redeem's campaign detail. Details are HTML.
 */
public class Campaign extends CampaignDetailEntity {

    public Campaign() {
    }

    protected Campaign(Parcel in) {
        super(in);
    }

    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
            return new Campaign(in);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };
}
