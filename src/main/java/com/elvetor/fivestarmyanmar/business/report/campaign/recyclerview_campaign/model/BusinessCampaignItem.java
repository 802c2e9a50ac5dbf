/*
 * Adapter item that holds one business campaign by reference, so it can share an adapter list with
 * other BaseAdapterItem kinds; the setter swaps the held campaign.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.model;

import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseAdapterItem;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;

public class BusinessCampaignItem
        implements BaseAdapterItem {

    private BusinessCampaign mCampaign;

    public BusinessCampaignItem(BusinessCampaign campaign) {
        mCampaign = campaign;
    }

    public BusinessCampaign getCampaign() {
        return mCampaign;
    }

    public void setCampaign(BusinessCampaign campaign) {
        mCampaign = campaign;
    }
}
