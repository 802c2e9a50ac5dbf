package com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.converter;

import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.model.BusinessLuckyDrawItem;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;

import java.util.ArrayList;
import java.util.List;

/**
 * Business lucky draw object <<< >>> item of recyclerview
 */
public class BusinessLuckyDrawConverter {

    /**
     * Builds one item per lucky draw in the same order; an empty input gives an empty list, a null
     * input throws.
     */
    public static List<BusinessLuckyDrawItem> createCampaignItem(List<BusinessLuckyDraw> luckyDraws) {
        List<BusinessLuckyDrawItem> items = new ArrayList<>(luckyDraws.size());

        for (int i = 0, l = luckyDraws.size(); i < l; i ++) {
            items.add(new BusinessLuckyDrawItem(luckyDraws.get(i)));
        }

        return items;
    }
}
