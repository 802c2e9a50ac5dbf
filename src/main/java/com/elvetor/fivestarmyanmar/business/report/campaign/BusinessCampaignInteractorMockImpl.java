/*
 * Stands in for the network interactor by answering a campaign load after a one-second delay with
 * thirteen default-constructed campaigns and no pagination; lucky draw loading and its cancel do
 * nothing.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign;

import android.os.Handler;
import android.os.Looper;

import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;

import java.util.ArrayList;
import java.util.List;

public class BusinessCampaignInteractorMockImpl implements BusinessCampaignInteractor
{
    private Handler mHandler;

    @Override
    public void loadCampaignList(String campaignType, int offset, int limit, final Callback callback)
    {
        // Created lazily with no looper argument, so it binds to the calling thread's looper; the
        // first load must come from a thread that has one, such as the main thread.
        if (mHandler == null) mHandler = new Handler();

        Runnable loadRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                final List<BusinessCampaign> campaigns = new ArrayList<>();
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                campaigns.add(new BusinessCampaign());
                // The list is built on mHandler's thread and delivered on the main thread, as the
                // network interactor does.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    public void run()
                    {
                        callback.onCampaignListReceived(campaigns, null);
                    }
                });
            }
        };

        mHandler.postDelayed(loadRunnable, 1000);
    }

    @Override
    public void cancelLoadCampaignList()
    {
        if (mHandler != null)
        {
            // Passing null removes every pending runnable on this handler, so any load whose delay
            // has not yet passed is dropped and its callback never runs.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void loadLuckyDrawList(String cvid, int offset, int limit, CallbackLuckyDraw callback)
    {

    }

    @Override
    public void cancelLoadLuckyDrawList()
    {

    }
}
