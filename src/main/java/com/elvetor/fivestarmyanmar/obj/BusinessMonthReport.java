/*
 * Carries a month label and a checked flag, and can be passed through a Parcel between Android
 * components. The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.elvetor.fivestarmyanmar.obj;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessMonthReport implements Parcelable {
    private String mMonth;
    private boolean isChecked;

    public BusinessMonthReport() {
    }

    public String getMonth() {
        return mMonth;
    }

    public void setMonth(String month) {
        mMonth = month;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Reads the month first and then the flag byte, matching writeToParcel; any non-zero byte
     * becomes true.
     */
    public BusinessMonthReport(Parcel in) {
        mMonth = in.readString();
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMonth);
        // The boolean is stored as a byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<BusinessMonthReport> CREATOR = new Creator<BusinessMonthReport>() {
        @Override
        public BusinessMonthReport createFromParcel(Parcel in) {
            return new BusinessMonthReport(in);
        }

        @Override
        public BusinessMonthReport[] newArray(int size) {
            return new BusinessMonthReport[size];
        }
    };

    @Override
    public String toString() {
        return "BusinessMonthReport{" +
                "mMonth='" + mMonth + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
