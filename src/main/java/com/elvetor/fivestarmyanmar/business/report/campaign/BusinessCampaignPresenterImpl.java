/*
 * Loads pages of campaigns or lucky draws for the campaign view, reading type, offset and limit
 * from the view and showing results through it. One completion flag, shared by both load kinds,
 * stops further requests once the last page has arrived, until a refresh clears it. Each load
 * cancels its previous request first, and every callback drops its result when the view is
 * detached; a cancellation error is ignored so the newer request owns the loading indicator.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign;

import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaignListResult;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;
import com.elvetor.fivestarmyanmar.utility.exceptions.OkHttpCancelException;

import java.util.List;

public class BusinessCampaignPresenterImpl implements BusinessCampaignPresenter
{
    BusinessCampaignView mView;
    BusinessCampaignInteractor mBusinessCampaignInteractor;
    /**
     * Set once all items have been received; both loadCampaign and loadLuckyDraw check and set it.
     */
    boolean mIsLoadCompleted = false;

    public BusinessCampaignPresenterImpl(BusinessCampaignView view, BusinessCampaignInteractor businessCampaignInteractor)
    {
        mView = view;
        mBusinessCampaignInteractor = businessCampaignInteractor;
    }

    public void attachView(BusinessCampaignView view)
    {
        mView = view;
    }

    public void detachView()
    {
        mView = null;
    }

    @Override
    public void loadCampaign(boolean isRefresh)
    {
        if (isRefresh)
        {
            mIsLoadCompleted = false;
        }

        // Without a refresh, a finished list issues no further request and leaves the view as it
        // is.
        if (mIsLoadCompleted) return;

        // The view must be attached here; its values are read before loading starts and captured
        // for the callback.
        final String campaignType = mView.getCampaignType();
        final int offset = mView.getOffset();
        final int limit = mView.getLimit();
        mView.showLoading();

        // Any earlier request is cancelled first; its error callback then leaves the loading
        // state to this request.
        mBusinessCampaignInteractor.cancelLoadCampaignList();
        mBusinessCampaignInteractor.loadCampaignList(campaignType, offset, limit, new BusinessCampaignInteractor.Callback()
        {
            @Override
            public void onCampaignListReceived(List<BusinessCampaign> businessCampaigns, BusinessCampaignListResult.Data.Pagination pagination)
            {
                if (mView == null) return;
                mView.hideLoading();
                // With offset 20, limit 10 and a summary count of 30, 30 >= 30 marks this as the
                // last page; a count of 35 leaves loading open.
                if ((offset + limit) >= pagination.getSummaryCount())
                {
                    mIsLoadCompleted = true;
                }
                mView.showCampaignList(businessCampaigns);
            }

            @Override
            public void onCampaignListReceivedFailed(String message)
            {
                if (mView == null) return;
                mView.hideLoading();
                mView.showFailedMessage(message);
            }

            @Override
            public void onCampaignListReceivedError(Throwable t)
            {
                if (mView == null || t instanceof OkHttpCancelException) return;
                // Any error other than a cancellation, including parse errors and bad status codes
                // from the interactor, shows the same unknown-error message.
                mView.hideLoading();
                mView.showUnknownError();
            }
        });
    }

    @Override
    public void loadLuckyDraw(boolean isRefresh)
    {
        if (isRefresh)
        {
            mIsLoadCompleted = false;
        }

        if (mIsLoadCompleted) return;

        final String campaignType = mView.getCampaignType();
        final int offset = mView.getOffset();
        final int limit = mView.getLimit();
        mView.showLoading();

        mBusinessCampaignInteractor.cancelLoadLuckyDrawList();
        mBusinessCampaignInteractor.loadLuckyDrawList(campaignType, offset, limit, new BusinessCampaignInteractor.CallbackLuckyDraw()
        {
            @Override
            public void onLuckyDrawListReceived(List<BusinessLuckyDraw> luckyDraws)
            {
                if (mView == null) return;
                mView.hideLoading();
                // Any successful lucky draw reply marks the list complete, since no pagination
                // comes back with it.
                mIsLoadCompleted = true;
                mView.showLuckyDrawList(luckyDraws);
            }

            @Override
            public void onLuckyDrawReceivedFailed(String message)
            {
                if (mView == null) return;
                mView.hideLoading();
                mView.showFailedMessage(message);
            }

            @Override
            public void onLuckyDrawReceivedError(Throwable t)
            {
                if (mView == null || t instanceof OkHttpCancelException) return;
                mView.hideLoading();
                mView.showUnknownError();
            }
        });
    }
}
