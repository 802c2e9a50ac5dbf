/*
 * Drives the business report screen: choosing a member shop shows loading, asks the interactor for
 * that shop's summary counts by its cvid, then sends the shop and its campaign, redeem and
 * discount totals to the view. The view is held only between attachView and detachView, and each
 * result callback checks it for null, so a reply that arrives after detach is dropped.
 */
package com.elvetor.fivestarmyanmar.business.report;

import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.obj.SummaryRedeemResult;

public class BusinessReportPresenterImpl implements BusinessReportPresenter
{
    BusinessReportView mView;

    private BusinessReportInteractor mBusinessReportInteractor;

    public BusinessReportPresenterImpl(BusinessReportInteractor businessReportInteractor)
    {
        mBusinessReportInteractor = businessReportInteractor;
    }

    public void attachView(BusinessReportView view)
    {
        mView = view;
    }

    public void detachView()
    {
        mView = null;
    }

    @Override
    public void onCvIdSelected(MemberShopsResult.MemberShops.Records memberShop)
    {
        // The view must be attached when this is called; only the callbacks guard against null.
        mView.showLoading();

        mBusinessReportInteractor.getSummaryCount(memberShop.getCvid(), new BusinessReportInteractor.Callback()
        {
            @Override
            public void onSummaryCountReceivedSuccess(SummaryRedeemResult.Data.Records records)
            {
                if (mView == null) return;
                mView.hideLoading();
                // The chosen shop is shown only once its counts arrive, so a failed load never
                // calls showMemberShop.
                mView.showMemberShop(memberShop);
                mView.showTotalCampaign(records.getTotalCampaign());
                mView.showTotalRedeem(records.getTotalRedeem());
                mView.showTotalDiscount(records.getTotalPrice());
            }

            @Override
            public void onSummaryCountReceivedFailed(String message)
            {
                if (mView == null) return;
                mView.hideLoading();
                mView.showLoadSummaryCountFailed(message);
            }

            @Override
            public void onSummaryCountReceivedError(Throwable t)
            {
                if (mView == null) return;
                mView.hideLoading();
                mView.showLoadSummaryCountError(t);
            }
        });
    }
}
