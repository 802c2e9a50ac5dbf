/*
 * Screen contract the report presenter drives: a loading indicator, the selected shop, three
 * integer totals, and separate outlets for a failure message and a thrown error.
 */
package com.elvetor.fivestarmyanmar.business.report;

import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;

public interface BusinessReportView
{
    void showLoading();

    void hideLoading();

    void showTotalCampaign(int totalCampaign);

    void showTotalRedeem(int totalRedeemed);

    void showTotalDiscount(int totalDiscount);

    void showLoadSummaryCountFailed(String message);

    void showLoadSummaryCountError(Throwable t);

    void showMemberShop(MemberShopsResult.MemberShops.Records memberShop);
}
