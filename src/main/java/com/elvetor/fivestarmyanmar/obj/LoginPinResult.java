package com.elvetor.fivestarmyanmar.obj;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response of POST /loginbypin: only the status and, on failure, the messages are read.
 */
public class LoginPinResult {

    @SerializedName("status_code")
    private int statusCode;
    @SerializedName("data")
    private Data data;

    public int getStatusCode() {
        return statusCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("msgError_mm")
        private String msgError_mm;
        @SerializedName("msgError_en")
        private String msgError_en;

        public String getMsgError_mm() {
            return msgError_mm;
        }

        public String getMsgError_en() {
            return msgError_en;
        }
    }
}
