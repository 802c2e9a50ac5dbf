/*
 * Declares asynchronous loading of paged campaign lists by type and of lucky draw lists by cvid,
 * each with its own cancel method and callback interface. Each callback separates a received list,
 * a failure carrying a message, and an error carrying a Throwable.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign;

import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaignListResult;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;

import java.util.List;

public interface BusinessCampaignInteractor
{
    void loadCampaignList(String campaignType, int offset, int limit, Callback callback);

    void cancelLoadCampaignList();

    void loadLuckyDrawList(String cvid, int offset, int limit, CallbackLuckyDraw callback);

    void cancelLoadLuckyDrawList();

    interface Callback
    {
        /**
         * The pagination lets the caller tell whether more pages remain.
         */
        void onCampaignListReceived(List<BusinessCampaign> businessCampaigns, BusinessCampaignListResult.Data.Pagination pagination);

        void onCampaignListReceivedFailed(String message);

        void onCampaignListReceivedError(Throwable t);
    }

    interface CallbackLuckyDraw
    {
        void onLuckyDrawListReceived(List<BusinessLuckyDraw> luckyDraws);

        void onLuckyDrawReceivedFailed(String message);

        void onLuckyDrawReceivedError(Throwable t);
    }
}
