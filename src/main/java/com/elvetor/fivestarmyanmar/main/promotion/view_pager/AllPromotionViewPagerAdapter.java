/*
 * Supplies the two promotion tabs: 0 the list of all online promotions, 1 the map of nearby shops
 * with a campaign. The Google API connect and disconnect calls are passed on to the map page while
 * it is instantiated.
 */
package com.elvetor.fivestarmyanmar.main.promotion.view_pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.custom.SmartFragmentStatePagerAdapter;
import com.elvetor.fivestarmyanmar.main.map.NearMeStoreLocationFragment;
import com.elvetor.fivestarmyanmar.main.promotion.AllPromotionsFragment;

public class AllPromotionViewPagerAdapter extends SmartFragmentStatePagerAdapter {

    private static final int PAGE_NEAR_ME = 1;

    private String[] mPageTitles;

    public AllPromotionViewPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mPageTitles = new String[]{
                context.getString(R.string.promotion_tab_all_promotions),
                context.getString(R.string.promotion_tab_near_me)
        };
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // A null url makes the list request every online campaign, unfiltered.
                return AllPromotionsFragment.newInstance(null);
            case PAGE_NEAR_ME:
                return NearMeStoreLocationFragment.newInstance(NearMeStoreLocationFragment.COME_FROM_NEAR_ME);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitles[position];
    }

    @Override
    public int getCount() {
        return mPageTitles.length;
    }

    /**
     * Does nothing while the map page is not instantiated.
     */
    public void connectGoogleApi() {
        NearMeStoreLocationFragment nearMe = getNearMeFragment();
        if (nearMe != null) {
            nearMe.connect();
        }
    }

    public void disconnectGoogleApi() {
        NearMeStoreLocationFragment nearMe = getNearMeFragment();
        if (nearMe != null) {
            nearMe.disconnect();
        }
    }

    private NearMeStoreLocationFragment getNearMeFragment() {
        return (NearMeStoreLocationFragment) getRegisteredFragment(PAGE_NEAR_ME);
    }
}
