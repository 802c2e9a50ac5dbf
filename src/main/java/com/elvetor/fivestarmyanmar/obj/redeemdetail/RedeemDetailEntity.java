/*
 * Top level of a redeem-detail response, holding a status code, status text and a data payload.
 * The payload nests RedeemDetailDataEntity, then RedeemRecordEntity, then CampaignDetailEntity, so
 * parceling this object writes the whole tree in one pass.
 */
package com.elvetor.fivestarmyanmar.obj.redeemdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemDetailEntity implements Parcelable {

    @SerializedName("status_code")
    private int statusCode;

    /**
     * statusTxt has no getter. It is only carried through JSON decoding and parceling.
     */
    @SerializedName("status_txt")
    private String statusTxt;

    @SerializedName("data")
    private RedeemDetailDataEntity data;

    public RedeemDetailEntity() {
    }

    /**
     * The order int, string, parcelable must match writeToParcel exactly.
     */
    protected RedeemDetailEntity(Parcel in) {
        statusCode = in.readInt();
        statusTxt = in.readString();
        data = in.readParcelable(RedeemDetailDataEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(statusTxt);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedeemDetailEntity> CREATOR = new Creator<RedeemDetailEntity>() {
        @Override
        public RedeemDetailEntity createFromParcel(Parcel in) {
            return new RedeemDetailEntity(in);
        }

        @Override
        public RedeemDetailEntity[] newArray(int size) {
            return new RedeemDetailEntity[size];
        }
    };

    /**
     * Being a primitive, statusCode is 0 when the key is absent, not null.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public RedeemDetailDataEntity getData() {
        return data;
    }
}
