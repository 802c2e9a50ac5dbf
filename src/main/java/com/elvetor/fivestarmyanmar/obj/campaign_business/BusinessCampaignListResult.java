/*
 * Gson reads status_code, the campaign records and pagination through SerializedName, so the Java
 * names may differ from the keys, as campaign does from records. Each record becomes a
 * BusinessCampaign that can be handed on as a Parcelable.
 */
package com.elvetor.fivestarmyanmar.obj.campaign_business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GET /campaign response as the business campaign tabs read it.
 */
public class BusinessCampaignListResult {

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

        @SerializedName("records")
        private List<BusinessCampaign> campaign;
        @SerializedName("pagination")
        private Pagination pagination;

        public List<BusinessCampaign> getCampaign() {
            return campaign;
        }

        public Pagination getPagination() {
            return pagination;
        }

        public static class Pagination {

            /**
             * Total number of matching campaigns; 0 when pagination omits it.
             */
            @SerializedName("summary_count")
            private int summaryCount;

            public int getSummaryCount() {
                return summaryCount;
            }
        }
    }
}
