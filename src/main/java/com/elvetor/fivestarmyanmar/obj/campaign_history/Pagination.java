package com.elvetor.fivestarmyanmar.obj.campaign_history;

import com.google.gson.annotations.SerializedName;

/**
 * Paging of the history list; primitive ints, so page and totalpage compare by value.
 */
public class Pagination {

    @SerializedName("page")
    private int page;
    @SerializedName("totalpage")
    private int totalpage;

    public int getPage() {
        return page;
    }

    public int getTotalpage() {
        return totalpage;
    }
}
