/*
 * Loads campaigns or lucky draws; isRefresh clears the finished state first.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign;

public interface BusinessCampaignPresenter
{
    void loadCampaign(boolean isRefresh);

    void loadLuckyDraw(boolean isRefresh);
}
