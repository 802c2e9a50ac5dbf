package com.elvetor.fivestarmyanmar.obj;

import java.io.Serializable;
import java.util.List;

/**
 * GET /product response. Field names are the JSON keys; the product object of GET /product/{id}
 * is re-parsed into RecordsEntity, which travels in intents as a Serializable.
 */
public class ProductItems {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<RecordsEntity> records;

        public List<RecordsEntity> getRecords() {
            return records;
        }

        public static class RecordsEntity implements Serializable {

            private String name_en;
            private String name_mm;
            private String detail_en;
            private String detail_mm;
            private String thumbnail_en;
            private String thumbnail_mm;
            /**
             * Whole numbers such as "15000.00"; callers strip ".00".
             */
            private String price;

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

            public String getThumbnail_en() {
                return thumbnail_en;
            }

            public String getThumbnail_mm() {
                return thumbnail_mm;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
