package com.elvetor.fivestarmyanmar.obj;

import java.util.List;

/**
 * GET /redeem/cvid response: one page of redeemed codes for an outlet and campaign. Field names
 * are the JSON keys.
 */
public class BusinessReportResult {

    private int status_code;
    private DataBean data;

    public int getStatus_code() {
        return status_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private PaginationBean pagination;
        private List<RecordsBean> records;

        public PaginationBean getPagination() {
            return pagination;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Primitive ints, so page and totalpage compare by value.
         */
        public static class PaginationBean {

            private int page;
            private int totalpage;
            private int summary_count;

            public int getPage() {
                return page;
            }

            public int getTotalpage() {
                return totalpage;
            }

            public int getSummary_count() {
                return summary_count;
            }
        }

        /**
         * One redeemed code: the code, when it was redeemed ("yyyy-MM-dd HH:mm:ss") and by whom.
         */
        public static class RecordsBean {

            private String reward_code;
            private String redeemed_time;
            private String name;

            public String getReward_code() {
                return reward_code;
            }

            public String getRedeemed_time() {
                return redeemed_time;
            }

            public String getName() {
                return name;
            }
        }
    }
}
