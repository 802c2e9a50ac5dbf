/*
 * Contract the fragment drives: it holds the selected shop, campaign and date range, reacts to
 * date taps, paging, refresh and export requests, and reports back through the
 * BusinessReportDetailView attached between attachView and detachView.
 */
package com.elvetor.fivestarmyanmar.business.report.detail;

import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;

import java.util.Date;

public interface BusinessReportDetailPresenter {
    void attachView(BusinessReportDetailView view);

    void detachView();

    void onDateStartClick();

    void onDateEndClick();

    void onLoadReportList();

    void onReloadReportList();

    void onLoadReportExportMonthList();

    void setStartDate(Date startDate);

    void setEndDate(Date endDate);

    void setMemberShop(MemberShopsResult.MemberShops.Records memberShop);

    void setBusinessCampaign(BusinessCampaign businessCampaign);

    Date getStartDate();

    Date getEndDate();

    MemberShopsResult.MemberShops.Records getMemberShop();

    BusinessCampaign getBusinessCampaign();
}
