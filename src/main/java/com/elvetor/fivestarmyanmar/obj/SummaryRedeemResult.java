/*
 * Models a summary reply that Gson parses into a status code and text plus a data object. The data
 * object carries one records object with three integer totals and an error message in three forms.
 * None of these classes is Parcelable.
 */
package com.elvetor.fivestarmyanmar.obj;

import com.google.gson.annotations.SerializedName;

public class SummaryRedeemResult {

    @SerializedName("status_code")
    private int statusCode;
    @SerializedName("status_txt")
    private String statusTxt;
    /**
     * Gson leaves this null when the reply has no "data" key.
     */
    @SerializedName("data")
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SummaryRedeemResult{" +
                "statusCode=" + statusCode +
                ", statusTxt='" + statusTxt + '\'' +
                ", data=" + data +
                '}';
    }

    public static class Data {

        /**
         * A single object rather than a list, holding the totals.
         */
        @SerializedName("records")
        private Records records;

        /**
         * The error message arrives in Burmese, English and plain forms, each under its own key,
         * and any of them is null when its key is absent.
         */
        @SerializedName("msgError_mm")
        private String msgError_mm;
        @SerializedName("msgError_en")
        private String msgError_en;
        @SerializedName("msgError")
        private String msgError;

        public Records getRecords() {
            return records;
        }

        public void setRecords(Records records) {
            this.records = records;
        }

        public String getMsgError() {
            return msgError;
        }

        public void setMsgError(String msgError) {
            this.msgError = msgError;
        }

        public String getMsgError_mm() {
            return msgError_mm;
        }

        public void setMsgError_mm(String msgError_mm) {
            this.msgError_mm = msgError_mm;
        }

        public String getMsgError_en() {
            return msgError_en;
        }

        public void setMsgError_en(String msgError_en) {
            this.msgError_en = msgError_en;
        }

        /**
         * Only records and msgError appear here; the two language-specific messages are left out.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "records=" + records +
                    ", msgError='" + msgError + '\'' +
                    '}';
        }

        public static class Records {

            /**
             * Primitive ints stay 0 when a key is missing, so a zero total cannot be told apart
             * from an absent one. A value with a fraction, such as 1.5, fails parsing.
             */
            @SerializedName("total_campaign")
            private int totalCampaign;
            @SerializedName("total_redeem")
            private int totalRedeem;
            @SerializedName("total_price")
            private int totalPrice;

            public int getTotalCampaign() {
                return totalCampaign;
            }

            public void setTotalCampaign(int totalCampaign) {
                this.totalCampaign = totalCampaign;
            }

            public int getTotalRedeem() {
                return totalRedeem;
            }

            public void setTotalRedeem(int totalRedeem) {
                this.totalRedeem = totalRedeem;
            }

            public int getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(int totalPrice) {
                this.totalPrice = totalPrice;
            }

            /**
             * Prints the three totals as plain numbers.
             */
            @Override
            public String toString() {
                return "Records{" +
                        "totalCampaign=" + totalCampaign +
                        ", totalRedeem=" + totalRedeem +
                        ", totalPrice=" + totalPrice +
                        '}';
            }
        }
    }
}
