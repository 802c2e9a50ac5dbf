/*
 * Opens the winner ranking screen for one lucky draw. start puts the draw in the launch intent.
 * onCreate records an analytics screen view, then places a BusinessReportLuckyDrawRankingFragment
 * built from that draw in the layout's container.
 */
package com.elvetor.fivestarmyanmar.business.report.lucky_draw_winner_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.google.android.gms.analytics.HitBuilders;

public class BusinessReportLuckyDrawRankingActivity extends FiveStarMyanmarActivity {

    /**
     * The extra uses the fragment's key, so onCreate reads the draw back under the same name.
     */
    public static void start(Context context, BusinessLuckyDraw businessLuckyDraw) {
        Intent intent = new Intent(context, BusinessReportLuckyDrawRankingActivity.class);
        intent.putExtra(BusinessReportLuckyDrawRankingFragment.KEY_SELECTED_LUCKY_DRAW, businessLuckyDraw);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_report_lucky_draw_winner);
        // The screen name is set before send, so the screen-view hit is reported under it. This
        // runs on every creation, recreation included.
        getGATracker().setScreenName("VIEW RANKING LUCKY DRAW REPORT");
        getGATracker().send(new HitBuilders.ScreenViewBuilder().build());

        // The fragment is added only on first creation; on recreation the fragment manager
        // restores the existing one instead of stacking a duplicate.
        if (savedInstanceState == null) {
            BusinessLuckyDraw luckyDraw = getIntent().getParcelableExtra(BusinessReportLuckyDrawRankingFragment.KEY_SELECTED_LUCKY_DRAW);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.business_report_detail_container, BusinessReportLuckyDrawRankingFragment.newInstance(luckyDraw))
                    .commit();
        }
    }
}
