/*
 * Plain mutable holder: values are set one by one after construction and read back unchanged, and
 * the source Campaign is kept next to its prepared display strings.
 */
package com.elvetor.fivestarmyanmar.main.history.adapter.model;

import com.elvetor.fivestarmyanmar.main.history.adapter.HistoryType;
import com.elvetor.fivestarmyanmar.obj.campaign_history.Campaign;

/**
 * HistoryItem: one redeemed campaign row, with its texts already in the display language.
 */

public class HistoryItem extends BaseHistoryItem {

    private String name;
    private String imageUrl;
    /**
     * "dd/MM/yyyy HH:mm:ss".
     */
    private String date;
    private String discount;
    private Campaign campaign;

    public HistoryItem() {
        // Fixes the base row type to TYPE_HISTORY; nothing in this class changes it afterwards, so
        // every instance reports itself as a history row.
        super(HistoryType.TYPE_HISTORY);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }
}
