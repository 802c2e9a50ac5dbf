package com.elvetor.fivestarmyanmar.obj;

/**
 * Error shape shared by every endpoint: the status plus the server's messages in data. Field names
 * are the JSON keys.
 */
public class ErrorRespond {

    private int status_code;
    private DataEntity data;

    public int getStatus_code() {
        return status_code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String msgError;
        private String msgError_mm;
        private String msgError_en;

        public String getMsgError() {
            return msgError;
        }

        public String getMsgError_mm() {
            return msgError_mm;
        }

        public String getMsgError_en() {
            return msgError_en;
        }
    }
}
