/*
 * Supplies the three fixed report tabs: each position creates a new page fragment and takes its
 * title from the array given at construction.
 */
package com.elvetor.fivestarmyanmar.business.report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elvetor.fivestarmyanmar.business.report.campaign.current_campaign.BusinessCurrentCampaignFragment;
import com.elvetor.fivestarmyanmar.business.report.campaign.ended_campaign.BusinessEndedCampaignFragment;
import com.elvetor.fivestarmyanmar.business.report.campaign.lucky_draw.LuckyDrawFragment;
import com.elvetor.fivestarmyanmar.custom.SmartFragmentStatePagerAdapter;

public class BusinessReportPagerAdapter extends SmartFragmentStatePagerAdapter {

    private String[] mPageTitles;

    public BusinessReportPagerAdapter(FragmentManager fragmentManager, String[] pageTitles) {
        super(fragmentManager);
        mPageTitles = pageTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // BusinessReportFragment.setSelectedMemberShop relies on this position order: 0 lucky
        // draw, 1 current campaign, 2 ended campaign.
        switch (position) {

            case 0:
                return new LuckyDrawFragment();
            case 1:
                return new BusinessCurrentCampaignFragment();
            case 2:
                return new BusinessEndedCampaignFragment();
            default:
                // Positions outside 0 to 2 throw, matching the fixed count of 3.
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the title array directly, so the array needs at least three entries.
        return mPageTitles[position];
    }

    @Override
    public int getCount() {
        return 3;
    }
}
