/*
 * Hosts the promotion tabs by pairing a TabLayout with a PromotionViewPager whose pages come from
 * AllPromotionViewPagerAdapter on the child fragment manager. connectGoogleApi forwards a connect
 * or disconnect request to that adapter. It does nothing until onCreateView has created the
 * adapter.
 */
package com.elvetor.fivestarmyanmar.main.promotion;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.promotion.view_pager.AllPromotionViewPagerAdapter;
import com.elvetor.fivestarmyanmar.main.promotion.view_pager.PromotionViewPager;

public class AllPromotionContainerFragment extends Fragment {

    private Context mContext;
    private View mView;
    private TabLayout mTabLayout;
    private PromotionViewPager mViewPager;
    private AllPromotionViewPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_promotion_all, container, false);
        mContext = getContext();

        mTabLayout = mView.findViewById(R.id.tabs);
        mViewPager = mView.findViewById(R.id.viewPager);

        // The child fragment manager makes the pager's fragments children of this fragment rather
        // than of the activity.
        mAdapter = new AllPromotionViewPagerAdapter(getChildFragmentManager(), getContext());
        mViewPager.setAdapter(mAdapter);
        // Paging is turned off with setPagingEnabled(false), and setupWithViewPager below still
        // links the tabs to the pages.
        mViewPager.setPagingEnabled(false);

        // This finds the same tabs view as the earlier lookup before linking it to the pager.
        mTabLayout = mView.findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mViewPager);

        return mView;
    }

    public void connectGoogleApi(Boolean connect) {
        if (mAdapter != null) {
            if(connect) {
                mAdapter.connectGoogleApi();
            } else {
                mAdapter.disconnectGoogleApi();
            }
        }
    }
}
