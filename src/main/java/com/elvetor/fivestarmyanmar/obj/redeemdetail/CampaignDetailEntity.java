/*
 * Describes one redeemable campaign, read from JSON by Gson and nested inside RedeemRecordEntity,
 * which parcels it through writeParcelable and readParcelable. Every field, including dates,
 * counts, limits and price, is kept as a String exactly as received, with no parsing or
 * validation. The class exposes only getters, so its fields are set by Gson or by the Parcel
 * constructor. That constructor and writeToParcel handle all nineteen fields in one fixed order.
 */
package com.elvetor.fivestarmyanmar.obj.redeemdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CampaignDetailEntity implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name_en")
    private String nameEn;

    @SerializedName("name_mm")
    private String nameMm;

    @SerializedName("detail_en")
    private String detailEn;

    @SerializedName("detail_mm")
    private String detailMm;

    /**
     * Kept as raw text, and null if the key is absent. Any countdown arithmetic needs the caller
     * to parse it.
     */
    @SerializedName("countdown_time")
    private String countdownTime;

    /**
     * The start and end dates stay as the server's strings, with no format assumed or checked
     * here.
     */
    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    /**
     * This limit and the two redeem counts below look numeric but are strings. A caller turning
     * them into numbers must handle null and non-numeric text.
     */
    @SerializedName("limit_per_person")
    private String limitPerPerson;

    @SerializedName("redeem_count")
    private String redeemCount;

    @SerializedName("redeem_count_type")
    private String redeemCountType;

    @SerializedName("total_redeem_limit")
    private String totalRedeemLimit;

    @SerializedName("image_en")
    private String imageEn;

    @SerializedName("image_mm")
    private String imageMm;

    /**
     * Price keeps whatever formatting the response carries.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("status")
    private String status;

    @SerializedName("new_register")
    private String newRegister;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Gson can build the object through this no-argument constructor. All fields then stay null
     * until their keys are read.
     */
    public CampaignDetailEntity() {
    }

    /**
     * All nineteen fields are strings, so a read order that drifts from writeToParcel compiles and
     * runs but puts values in the wrong fields.
     */
    protected CampaignDetailEntity(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameMm = in.readString();
        detailEn = in.readString();
        detailMm = in.readString();
        countdownTime = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        limitPerPerson = in.readString();
        redeemCount = in.readString();
        redeemCountType = in.readString();
        totalRedeemLimit = in.readString();
        imageEn = in.readString();
        imageMm = in.readString();
        price = in.readString();
        status = in.readString();
        newRegister = in.readString();
        updatedAt = in.readString();
        createdAt = in.readString();
    }

    /**
     * A null field is written as a null string and reads back as null, so absent JSON keys survive
     * parceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameMm);
        dest.writeString(detailEn);
        dest.writeString(detailMm);
        dest.writeString(countdownTime);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(limitPerPerson);
        dest.writeString(redeemCount);
        dest.writeString(redeemCountType);
        dest.writeString(totalRedeemLimit);
        dest.writeString(imageEn);
        dest.writeString(imageMm);
        dest.writeString(price);
        dest.writeString(status);
        dest.writeString(newRegister);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by readParcelable in RedeemRecordEntity when that record is rebuilt.
     */
    public static final Creator<CampaignDetailEntity> CREATOR = new Creator<CampaignDetailEntity>() {
        @Override
        public CampaignDetailEntity createFromParcel(Parcel in) {
            return new CampaignDetailEntity(in);
        }

        @Override
        public CampaignDetailEntity[] newArray(int size) {
            return new CampaignDetailEntity[size];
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

    public String getDetailEn() {
        return detailEn;
    }

    public String getDetailMm() {
        return detailMm;
    }

    public String getCountdownTime() {
        return countdownTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLimitPerPerson() {
        return limitPerPerson;
    }

    public String getRedeemCount() {
        return redeemCount;
    }

    public String getRedeemCountType() {
        return redeemCountType;
    }

    public String getTotalRedeemLimit() {
        return totalRedeemLimit;
    }

    public String getImageEn() {
        return imageEn;
    }

    public String getImageMm() {
        return imageMm;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getNewRegister() {
        return newRegister;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
