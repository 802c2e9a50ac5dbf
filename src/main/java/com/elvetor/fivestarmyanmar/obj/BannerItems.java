package com.elvetor.fivestarmyanmar.obj;

import java.util.List;

/**
 * GET /banner response. Field names are the JSON keys.
 */
public class BannerItems {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<RecordsEntity> records;

        public List<RecordsEntity> getRecords() {
            return records;
        }

        /**
         * One banner: its picture per language.
         */
        public static class RecordsEntity {

            private String image_en;
            private String image_mm;

            public String getImage_en() {
                return image_en;
            }

            public String getImage_mm() {
                return image_mm;
            }
        }
    }
}
