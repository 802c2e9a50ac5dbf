package com.elvetor.fivestarmyanmar.obj.campaign_history;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Campaign of a history entry, passed to the history detail screen as a Parcelable. Details are
 * HTML.
 */
public class Campaign implements Parcelable {

    @SerializedName("name_en")
    private String nameEn;

    @SerializedName("name_mm")
    private String nameMm;

    @SerializedName("detail_en")
    private String detailEn;

    @SerializedName("detail_mm")
    private String detailMm;

    @SerializedName("image_en")
    private String imageEn;

    @SerializedName("image_mm")
    private String imageMm;

    @SerializedName("price")
    private String price;

    public Campaign() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Campaign(Parcel in) {
        nameEn = in.readString();
        nameMm = in.readString();
        detailEn = in.readString();
        detailMm = in.readString();
        imageEn = in.readString();
        imageMm = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameEn);
        dest.writeString(nameMm);
        dest.writeString(detailEn);
        dest.writeString(detailMm);
        dest.writeString(imageEn);
        dest.writeString(imageMm);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public String getImageEn() {
        return imageEn;
    }

    public String getImageMm() {
        return imageMm;
    }

    public String getPrice() {
        return price;
    }
}
