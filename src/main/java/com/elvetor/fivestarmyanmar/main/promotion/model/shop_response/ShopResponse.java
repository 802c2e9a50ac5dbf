package com.elvetor.fivestarmyanmar.main.promotion.model.shop_response;

import java.util.List;

/**
 * POST /shop/near response: the shops around a point.
 */
public class ShopResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Records> records;

        public List<Records> getRecords() {
            return records;
        }
    }
}
