/*
 * Holds one lucky-draw campaign, filled by Gson from the JSON keys in the annotations and passed
 * between Android components as a Parcelable. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them. The nested winners go through
 * BusinessLuckyDrawWinner.CREATOR, so both classes must keep their parcel layouts in step. Some
 * getters reshape raw values: the two image getters turn null into an empty string, and the
 * campaign start and end getters scale the stored number by 1000.
 */
package com.elvetor.fivestarmyanmar.obj.lucky_draw;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessLuckyDraw implements Parcelable {

	@SerializedName("image_mm")
	private String image_mm;

	@SerializedName("image_en")
	private String image_en;

	/**
	 * Gson leaves this null when the key is missing, and getWinnerList returns it unchanged, so
	 * callers must allow for null as well as an empty list.
	 */
	@SerializedName("winnerList")
	private List<BusinessLuckyDrawWinner> winnerList;

	@SerializedName("description_mm")
	private String description_mm;

	@SerializedName("description_en")
	private String description_en;

	/**
	 * The boolean flag and the long endOfCampaign share a name root, so their setters are
	 * overloads told apart only by parameter type (boolean versus int).
	 */
	@SerializedName("isEndOfCampaign")
	private boolean isEndOfCampaign;

	@SerializedName("endOfCampaign")
	private long endOfCampaign;

	@SerializedName("startOfCampaign")
	private long startOfCampaign;

	@SerializedName("number")
	private int number;

	@SerializedName("title_mm")
	private String title_mm;

	@SerializedName("title_en")
	private String title_en;

	/**
	 * Every read must match the type and position of the matching write in writeToParcel; one
	 * shifted read misaligns every field after it.
	 */
	protected BusinessLuckyDraw(Parcel in) {
        image_mm = in.readString();
        image_en = in.readString();
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        winnerList = in.createTypedArrayList(BusinessLuckyDrawWinner.CREATOR);
        description_mm = in.readString();
        description_en = in.readString();
        // The boolean travels as a byte, and any non-zero byte reads as true.
        isEndOfCampaign = in.readByte() != 0;
        endOfCampaign = in.readLong();
        startOfCampaign = in.readLong();
        number = in.readInt();
        title_mm = in.readString();
        title_en = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_mm);
        dest.writeString(image_en);
        dest.writeTypedList(winnerList);
        dest.writeString(description_mm);
        dest.writeString(description_en);
        dest.writeByte((byte) (isEndOfCampaign ? 1 : 0));
        dest.writeLong(endOfCampaign);
        dest.writeLong(startOfCampaign);
        dest.writeInt(number);
        dest.writeString(title_mm);
        dest.writeString(title_en);
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored in the parcel, so there are no special content flags.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<BusinessLuckyDraw> CREATOR = new Creator<BusinessLuckyDraw>() {
        @Override
        public BusinessLuckyDraw createFromParcel(Parcel in) {
            return new BusinessLuckyDraw(in);
        }

        @Override
        public BusinessLuckyDraw[] newArray(int size) {
            return new BusinessLuckyDraw[size];
        }
    };

    public String getImage_mm() {
		// Null becomes an empty string, so callers of either image getter never receive null.
		if (image_mm == null) return "";
		return image_mm;
	}

	public void setImage_mm(String image_mm) {
		this.image_mm = image_mm;
	}

	public String getImage_en() {
		if (image_en == null) return "";
		return image_en;
	}

	public void setImage_en(String image_en) {
		this.image_en = image_en;
	}

	public List<BusinessLuckyDrawWinner> getWinnerList() {
		return winnerList;
	}

	public void setWinnerList(List<BusinessLuckyDrawWinner> winnerList) {
		this.winnerList = winnerList;
	}

	public String getDescription_mm() {
		return description_mm;
	}

	public void setDescription_mm(String description_mm) {
		this.description_mm = description_mm;
	}

	public String getDescription_en() {
		return description_en;
	}

	public void setDescription_en(String description_en) {
		this.description_en = description_en;
	}

	public boolean isEndOfCampaign() {
		return isEndOfCampaign;
	}

	public void setEndOfCampaign(boolean endOfCampaign) {
		isEndOfCampaign = endOfCampaign;
	}

	/**
	 * Returns the stored value times 1000, for example 90 becomes 90000. The multiply is done in
	 * long, so int overflow does not occur. The value passed to setEndOfCampaign(int) is stored
	 * unscaled, so it reads back 1000 times larger.
	 */
	public long getEndOfCampaign() {
		return endOfCampaign*1000;
	}

	/**
	 * The int argument widens to the long field. A boolean argument resolves to the other overload
	 * and sets the flag instead.
	 */
	public void setEndOfCampaign(int endOfCampaign) {
		this.endOfCampaign = endOfCampaign;
	}

	public long getStartOfCampaign() {
		// Scaled by 1000 like getEndOfCampaign, for example a stored 60 returns 60000.
		return startOfCampaign*1000;
	}

	public void setStartOfCampaign(int startOfCampaign) {
		this.startOfCampaign = startOfCampaign;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getTitle_mm() {
		return title_mm;
	}

	public void setTitle_mm(String title_mm) {
		this.title_mm = title_mm;
	}

	public String getTitle_en() {
		return title_en;
	}

	public void setTitle_en(String title_en) {
		this.title_en = title_en;
	}
}
