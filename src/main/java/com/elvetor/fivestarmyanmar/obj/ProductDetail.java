/*
 * Callers walk getData().getRecords().getData() to the product. Gson leaves any missing level
 * null, and status_code stays 0 when absent, so each level needs a null check.
 */
package com.elvetor.fivestarmyanmar.obj;

/**
 * GET /product/{id} response: the product sits at data.records.data.
 */
public class ProductDetail {

    private int status_code;
    private DataEntity data;

    public int getStatus_code() {
        return status_code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private RecordsEntity records;

        public RecordsEntity getRecords() {
            return records;
        }

        public static class RecordsEntity {

            private ProductItems.DataEntity.RecordsEntity data;

            public ProductItems.DataEntity.RecordsEntity getData() {
                return data;
            }
        }
    }
}
