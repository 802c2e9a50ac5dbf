/*
 * Gson fills each field from the JSON key of the same name by reflection, so renaming a field
 * leaves it null without an error. Every record carries both language variants, and readers pick
 * the _mm or _en one by the stored language. Only getters exist, so a record is not changed after
 * parsing.
 */
package com.elvetor.fivestarmyanmar.obj;

import java.util.List;

/**
 * GET /campaign response as the promotion lists read it. Field names are the JSON keys; a record
 * goes to the detail screen as JSON text.
 */
public class PromotionItems {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Null when the response has no records key, so callers must check it before iterating.
         */
        private List<RecordsEntity> records;

        public List<RecordsEntity> getRecords() {
            return records;
        }

        public static class RecordsEntity {

            /**
             * Campaign id; RedeemActivity posts it as the campaign field of the redeem request.
             */
            private String id;
            private String name_en;
            private String name_mm;
            private String detail_en;
            private String detail_mm;
            private String image_en;
            private String image_mm;
            /**
             * Price and point stay as the JSON text; this class parses no numbers.
             */
            private String price;
            private String point;
            /**
             * "yyyy-MM-dd HH:mm:ss".
             */
            private String start_date;
            private String end_date;

            public String getId() {
                return id;
            }

            public String getName_en() {
                return name_en;
            }

            public String getName_mm() {
                return name_mm;
            }

            public String getDetail_en() {
                return detail_en;
            }

            public String getDetail_mm() {
                return detail_mm;
            }

            public String getImage_en() {
                return image_en;
            }

            public String getImage_mm() {
                return image_mm;
            }

            public String getPrice() {
                return price;
            }

            public String getPoint() {
                return point;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getEnd_date() {
                return end_date;
            }
        }
    }
}
