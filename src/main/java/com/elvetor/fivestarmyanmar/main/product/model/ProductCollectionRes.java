package com.elvetor.fivestarmyanmar.main.product.model;

import com.elvetor.fivestarmyanmar.obj.ProductItems;

import java.util.HashMap;
import java.util.Map;

/**
 * GET /group response: product collections, each listing its product ids. Field names are the
 * JSON keys.
 */
public class ProductCollectionRes {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Records[] records;

        public Records[] getRecords() {
            return records;
        }

        public static class Records {

            /**
             * Font-awesome name such as "fa-star".
             */
            private String icon;
            private String title_en;
            private String title_mm;
            /**
             * Product ids as numeric strings.
             */
            private String[] content;
            /**
             * Products fetched so far, by id; not JSON. Null until the first one arrives, which
             * tells the adapter to fetch.
             */
            private transient Map<String, ProductItems.DataEntity.RecordsEntity> productsMap;

            public String getIcon() {
                return icon;
            }

            public String getTitle_en() {
                return title_en;
            }

            public String getTitle_mm() {
                return title_mm;
            }

            public String[] getContent() {
                return content;
            }

            public Map<String, ProductItems.DataEntity.RecordsEntity> getProductsMap() {
                return productsMap;
            }

            public void addProductsMap(String productId, ProductItems.DataEntity.RecordsEntity product) {
                if (productsMap == null) {
                    productsMap = new HashMap<>();
                }
                productsMap.put(productId, product);
            }
        }
    }
}
