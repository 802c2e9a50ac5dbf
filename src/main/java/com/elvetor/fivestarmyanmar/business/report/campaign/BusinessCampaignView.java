/*
 * Screen contract for the campaign presenter: it supplies the paging window and campaign type that
 * each request reads, and shows loading, lists, failure messages and a generic error.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign;

import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;

import java.util.List;

public interface BusinessCampaignView
{
    void showLoading();

    void hideLoading();

    void showFailedMessage(String message);

    void showUnknownError();

    void showCampaignList(List<BusinessCampaign> businessCampaigns);

    int getOffset();

    int getLimit();

    String getCampaignType();

    void showLuckyDrawList(List<BusinessLuckyDraw> luckyDraws);
}
