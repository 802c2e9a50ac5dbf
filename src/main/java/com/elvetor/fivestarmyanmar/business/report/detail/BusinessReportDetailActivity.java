/*
 * Hosts the campaign report screen. start packs a member shop and a business campaign into the
 * launch intent. onCreate records a screen view with the analytics tracker, then hands both
 * objects to a new BusinessReportDetailFragment, which does all the loading and display.
 */
package com.elvetor.fivestarmyanmar.business.report.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.google.android.gms.analytics.HitBuilders;

public class BusinessReportDetailActivity extends FiveStarMyanmarActivity {

    /**
     * The extras use the fragment's key constants so onCreate can read them back under the same
     * names, and both objects travel as Parcelables.
     */
    public static void start(Context context, MemberShopsResult.MemberShops.Records memberShop, BusinessCampaign businessCampaign) {
        Intent intent = new Intent(context, BusinessReportDetailActivity.class);
        intent.putExtra(BusinessReportDetailFragment.KEY_SELECTED_MEMBER_SHOP, memberShop);
        intent.putExtra(BusinessReportDetailFragment.KEY_SELECTED_BUSINESS_CAMPAIGN, businessCampaign);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_report_detail);

        getGATracker().setScreenName("CAMPAIGN REPORT");
        getGATracker().send(new HitBuilders.ScreenViewBuilder().build());

        // On recreation the fragment manager restores the existing fragment, so adding only on
        // first creation keeps a second copy from stacking in the container.
        if (savedInstanceState == null) {
            MemberShopsResult.MemberShops.Records memberShop = getIntent().getParcelableExtra(BusinessReportDetailFragment.KEY_SELECTED_MEMBER_SHOP);
            BusinessCampaign businessCampaign = getIntent().getParcelableExtra(BusinessReportDetailFragment.KEY_SELECTED_BUSINESS_CAMPAIGN);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.business_report_detail_container, BusinessReportDetailFragment.newInstance(memberShop, businessCampaign))
                    .commit();
        }
    }
}
