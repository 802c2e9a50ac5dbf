/*
 * Gson fills the status, the paging and the list of Record entries, and each Record pairs a use
 * date with its Campaign. The status is a primitive int, so a missing key reads as 0 rather than
 * null.
 */
package com.elvetor.fivestarmyanmar.obj.campaign_history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GET /redeem/history response: one page of the customer's redeemed campaigns.
 */
public class CampaignHistoryItem {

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

        @SerializedName("pagination")
        private Pagination pagination;
        @SerializedName("records")
        private List<Record> records;

        public Pagination getPagination() {
            return pagination;
        }

        public List<Record> getRecords() {
            return records;
        }
    }
}
