package com.elvetor.fivestarmyanmar.obj;

import java.util.List;

/**
 * GET /report/getdate response: the months a report can be sent for, as the server names them.
 */
public class BusinessExportMonthResult {

    private int status_code;
    private DataBean data;

    public int getStatus_code() {
        return status_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> records;

        public List<String> getRecords() {
            return records;
        }
    }
}
