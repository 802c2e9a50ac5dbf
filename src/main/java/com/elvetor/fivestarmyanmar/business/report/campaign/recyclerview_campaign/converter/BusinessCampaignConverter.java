/*
 * Wraps business campaigns into adapter items for a campaign list, one item per campaign, in the
 * same order.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.converter;

import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.model.BusinessCampaignItem;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;

import java.util.ArrayList;
import java.util.List;

/**
 * Business campaign object <<< >>> item of recyclerview
 */
public class BusinessCampaignConverter {

    /**
     * Single-campaign form: returns a one-element list, so callers can treat one campaign and many
     * alike.
     */
    public static List<BusinessCampaignItem> createCampaignItem(BusinessCampaign campaign) {
        List<BusinessCampaignItem> items = new ArrayList<>(1);
        items.add(new BusinessCampaignItem(campaign));
        return items;
    }

    /**
     * A null campaign inside the list is wrapped as it stands, while a null list throws when
     * size() is called.
     */
    public static List<BusinessCampaignItem> createCampaignItem(List<BusinessCampaign> campaigns) {
        List<BusinessCampaignItem> items = new ArrayList<>(campaigns.size());

        for (int i = 0, l = campaigns.size(); i < l; i ++) {
            BusinessCampaign campaign = campaigns.get(i);
            BusinessCampaignItem item = new BusinessCampaignItem(campaign);
            items.add(item);
        }

        return items;
    }
}
