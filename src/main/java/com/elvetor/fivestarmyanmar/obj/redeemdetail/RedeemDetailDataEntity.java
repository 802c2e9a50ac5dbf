/*
 * Wraps the records object of a redeem-detail response, linking RedeemDetailEntity above to
 * RedeemRecordEntity below in both JSON decoding and parceling.
 */
package com.elvetor.fivestarmyanmar.obj.redeemdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemDetailDataEntity implements Parcelable {

    @SerializedName("records")
    private RedeemRecordEntity records;

    public RedeemDetailDataEntity() {
    }

    protected RedeemDetailDataEntity(Parcel in) {
        // readParcelable reads the class name that writeParcelable stored, then uses this class
        // loader to find RedeemRecordEntity's CREATOR. A null records value round-trips as null.
        records = in.readParcelable(RedeemRecordEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed through so the nested record is written under the same parcel context.
        dest.writeParcelable(records, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedeemDetailDataEntity> CREATOR = new Creator<RedeemDetailDataEntity>() {
        @Override
        public RedeemDetailDataEntity createFromParcel(Parcel in) {
            return new RedeemDetailDataEntity(in);
        }

        @Override
        public RedeemDetailDataEntity[] newArray(int size) {
            return new RedeemDetailDataEntity[size];
        }
    };

    public RedeemRecordEntity getRecords() {
        return records;
    }
}
