/*
 * Adapter item holding one lucky draw; the lucky draw adapter picks the draw row type by this
 * class, and the accessors named getCampaign and setCampaign read and replace the held draw.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.model;

import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseAdapterItem;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;

public class BusinessLuckyDrawItem
        implements BaseAdapterItem {

    private BusinessLuckyDraw mLuckyDraw;

    public BusinessLuckyDrawItem(BusinessLuckyDraw mLuckyDraw) {
        this.mLuckyDraw = mLuckyDraw;
    }

    public BusinessLuckyDraw getCampaign() {
        return mLuckyDraw;
    }

    public void setCampaign(BusinessLuckyDraw campaign) {
        mLuckyDraw = campaign;
    }
}
