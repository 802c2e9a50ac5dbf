package com.elvetor.fivestarmyanmar.obj.campaign_business;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A campaign row of the business campaign list, passed to the report detail screen as a
 * Parcelable. Numbers and dates stay as the raw JSON strings.
 */
public class BusinessCampaign implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name_en")
    private String nameEn;

    @SerializedName("name_mm")
    private String nameMm;

    @SerializedName("redeem_count")
    private String redeemCount;

    @SerializedName("price")
    private String price;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    @SerializedName("image_en")
    private String imageEn;

    public BusinessCampaign() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected BusinessCampaign(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameMm = in.readString();
        redeemCount = in.readString();
        price = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        imageEn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameMm);
        dest.writeString(redeemCount);
        dest.writeString(price);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(imageEn);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public String getId() {
        return id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameMm() {
        return nameMm;
    }

    public String getRedeemCount() {
        return redeemCount;
    }

    public String getPrice() {
        return price;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getImageEn() {
        return imageEn;
    }
}
