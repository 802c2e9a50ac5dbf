/*
 * Opens the lucky draw detail screen for one BusinessLuckyDraw. start puts the draw in the launch
 * intent, and onCreate passes it to a BusinessReportLuckyDrawDetailFragment placed in the layout's
 * container, using the fragment's key for both the extra and the argument.
 */
package com.elvetor.fivestarmyanmar.business.report.lucky_draw_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;

public class BusinessReportLuckyDrawDetailActivity extends FiveStarMyanmarActivity {

    /**
     * Callers go through this so the extra is stored under the same key that onCreate reads back.
     */
    public static void start(Context context, BusinessLuckyDraw businessLuckyDraw) {
        Intent intent = new Intent(context, BusinessReportLuckyDrawDetailActivity.class);
        intent.putExtra(BusinessReportLuckyDrawDetailFragment.KEY_SELECTED_LUCKY_DRAW, businessLuckyDraw);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_report_lucky_draw_detail);

        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            BusinessLuckyDraw luckyDraw = getIntent().getParcelableExtra(BusinessReportLuckyDrawDetailFragment.KEY_SELECTED_LUCKY_DRAW);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.business_report_lucky_draw_detail_container, BusinessReportLuckyDrawDetailFragment.newInstance(luckyDraw))
                    .commit();
        }

    }
}
