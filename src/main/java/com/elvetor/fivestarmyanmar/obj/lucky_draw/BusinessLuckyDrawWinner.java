/*
 * Carries one winner row of a lucky draw as three strings, read by Gson and nested in
 * BusinessLuckyDraw's winner list, which parcels each element through this class's CREATOR.
 */
package com.elvetor.fivestarmyanmar.obj.lucky_draw;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BusinessLuckyDrawWinner implements Parcelable {

	@SerializedName("outlet_name")
	private String outlet_name;

	@SerializedName("cvid")
	private String cvid;

	@SerializedName("seq")
	private String seq;

	/**
	 * Reads outlet_name, cvid and seq in the order writeToParcel writes them. Because all three
	 * are strings, a reordering on one side would silently swap values rather than fail.
	 */
	protected BusinessLuckyDrawWinner(Parcel in) {
        outlet_name = in.readString();
        cvid = in.readString();
        seq = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(outlet_name);
        dest.writeString(cvid);
        dest.writeString(seq);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * BusinessLuckyDraw's createTypedArrayList calls createFromParcel once per list element.
     */
    public static final Creator<BusinessLuckyDrawWinner> CREATOR = new Creator<BusinessLuckyDrawWinner>() {
        @Override
        public BusinessLuckyDrawWinner createFromParcel(Parcel in) {
            return new BusinessLuckyDrawWinner(in);
        }

        @Override
        public BusinessLuckyDrawWinner[] newArray(int size) {
            return new BusinessLuckyDrawWinner[size];
        }
    };

    public String getOutlet_name() {
		return outlet_name;
	}

	public void setOutlet_name(String outlet_name) {
		this.outlet_name = outlet_name;
	}

	public String getCvid() {
		return cvid;
	}

	public void setCvid(String cvid) {
		this.cvid = cvid;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}
}
