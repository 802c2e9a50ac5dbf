/*
 * Success is a boolean that defaults to false when the key is absent. The draws come back through
 * gerLuckyDraws exactly as Gson parsed them.
 */
package com.elvetor.fivestarmyanmar.obj.lucky_draw;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GET /luckydraw/list response: {"status": true, "data": [lucky draws]}.
 */
public class BusinessLuckyDrawListResult {

    @SerializedName("status")
    private boolean status;
    @SerializedName("data")
    private List<BusinessLuckyDraw> luckyDraws;

    public boolean getStatus() {
        return status;
    }

    public List<BusinessLuckyDraw> gerLuckyDraws() {
        return luckyDraws;
    }
}
