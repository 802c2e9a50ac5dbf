/*
 * Models a reply that Gson parses into a status code, a status text and a data object with a list
 * of member shop records. Each of the three levels is Parcelable, so the whole tree can be passed
 * between Android components. The outer writeToParcel writes its two fields and then the nested
 * MemberShops, which writes its message and its typed list of Records. Each constructor that reads
 * a Parcel must read its fields in the same order as the matching writeToParcel writes them.
 */
package com.elvetor.fivestarmyanmar.obj;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MemberShopsResult implements Parcelable {

    @SerializedName("status_code")
    private int statusCode;

    @SerializedName("status_txt")
    private String statusTxt;
    /**
     * Gson fills this from the "data" key; getMemberShops and setMemberShops expose it under a
     * different name.
     */
    @SerializedName("data")
    private MemberShops data;

    public MemberShopsResult() {
    }

    /**
     * Reads the int, then the string, then the nested object, in the order writeToParcel writes
     * them.
     */
    protected MemberShopsResult(Parcel in) {
        statusCode = in.readInt();
        statusTxt = in.readString();
        // The MemberShops class loader lets the Parcel find the nested class it recorded by name.
        data = in.readParcelable(MemberShops.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(statusTxt);
        // Passes flags on to the nested object, which writes its message before its records.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<MemberShopsResult> CREATOR = new Creator<MemberShopsResult>() {
        @Override
        public MemberShopsResult createFromParcel(Parcel in) {
            return new MemberShopsResult(in);
        }

        @Override
        public MemberShopsResult[] newArray(int size) {
            return new MemberShopsResult[size];
        }
    };

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusTxt() {
        return statusTxt;
    }

    public void setStatusTxt(String statusTxt) {
        this.statusTxt = statusTxt;
    }

    public MemberShops getMemberShops() {
        return data;
    }

    public void setMemberShops(MemberShops data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MemberShopsResult{" +
                "statusCode=" + statusCode +
                ", statusTxt='" + statusTxt + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Payload of the reply: an error message and the shop records.
     */
    public static class MemberShops implements Parcelable {

        private String msgError;
        @SerializedName("records")
        private List<Records> records = new ArrayList<>();

        public MemberShops() {
        }

        protected MemberShops(Parcel in) {
            msgError = in.readString();
            // Rebuilds the list with the Records creator, matching writeTypedList below.
            records = in.createTypedArrayList(Records.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msgError);
            // Each record is written in turn through its own writeToParcel.
            dest.writeTypedList(records);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MemberShops> CREATOR = new Creator<MemberShops>() {
            @Override
            public MemberShops createFromParcel(Parcel in) {
                return new MemberShops(in);
            }

            @Override
            public MemberShops[] newArray(int size) {
                return new MemberShops[size];
            }
        };

        public String getMsgError() {
            return msgError;
        }

        public void setMsgError(String msgError) {
            this.msgError = msgError;
        }

        public List<Records> getRecords() {
            return records;
        }

        public void setRecords(List<Records> records) {
            this.records = records;
        }

        @Override
        public String toString() {
            return "MemberShops{" +
                    "msgError='" + msgError + '\'' +
                    ", records=" + records +
                    '}';
        }

        /**
         * One member shop record; all seven fields are strings taken from the JSON keys named in
         * the annotations.
         */
        public static class Records implements Parcelable {
            @SerializedName("id")
            private String id;

            @SerializedName("cvid")
            private String cvid;

            @SerializedName("phone")
            private String phone;

            @SerializedName("township")
            private String township;

            @SerializedName("outlet_name")
            private String outletName;

            @SerializedName("main_cvid")
            private String mainCvid;

            @SerializedName("customer_id")
            private String customerId;

            public Records() {
            }

            /**
             * Reads seven strings in the same order writeToParcel writes them: id, cvid, phone,
             * township, outletName, mainCvid, customerId. A field added on one side must go in the
             * same position on the other, or every later field shifts.
             */
            protected Records(Parcel in) {
                this.id = in.readString();
                this.cvid = in.readString();
                this.phone = in.readString();
                this.township = in.readString();
                this.outletName = in.readString();
                this.mainCvid = in.readString();
                this.customerId = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(cvid);
                dest.writeString(phone);
                dest.writeString(township);
                dest.writeString(outletName);
                dest.writeString(mainCvid);
                dest.writeString(customerId);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Also used by the enclosing MemberShops to rebuild its typed list.
             */
            public static final Creator<Records> CREATOR = new Creator<Records>() {
                @Override
                public Records createFromParcel(Parcel in) {
                    return new Records(in);
                }

                @Override
                public Records[] newArray(int size) {
                    return new Records[size];
                }
            };

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCvid() {
                return cvid;
            }

            public void setCvid(String cvid) {
                this.cvid = cvid;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getTownship() {
                return township;
            }

            public void setTownship(String township) {
                this.township = township;
            }

            public String getOutletName() {
                return outletName;
            }

            public void setOutletName(String outletName) {
                this.outletName = outletName;
            }

            public String getMainCvid() {
                return mainCvid;
            }

            public void setMainCvid(String mainCvid) {
                this.mainCvid = mainCvid;
            }

            public String getCustomerId() {
                return customerId;
            }

            public void setCustomerId(String customerId) {
                this.customerId = customerId;
            }

            /**
             * Lists all seven fields, each one quoted.
             */
            @Override
            public String toString() {
                return "Records{" +
                        "id='" + id + '\'' +
                        ", cvid='" + cvid + '\'' +
                        ", phone='" + phone + '\'' +
                        ", township='" + township + '\'' +
                        ", outletName='" + outletName + '\'' +
                        ", mainCvid='" + mainCvid + '\'' +
                        ", customerId='" + customerId + '\'' +
                        '}';
            }
        }
    }
}
