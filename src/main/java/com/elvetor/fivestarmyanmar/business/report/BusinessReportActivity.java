/*
 * Opens the business report for one CVID. The start method packs the member shops and the CVID
 * into the intent. On creation the activity records a screen view, stores the CVID in preferences,
 * calls SubscriptionHelper for that CVID, and on first creation attaches the report fragment with
 * the member shops and logs an app event. When the activity is recreated from saved state, the
 * already-restored fragment is kept rather than a second one being added.
 */
package com.elvetor.fivestarmyanmar.business.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.subscriptionTopic.SubscriptionHelper;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;

public class BusinessReportActivity extends FiveStarMyanmarActivity {

    private static final String TAG = BusinessReportActivity.class.getCanonicalName();
    private static final String EXTRA_MEMBER_SHOPS = "MEMBER_SHOPS";
    private static final String CVID = "CVID";
    private AppEventsLogger logger;

    public static void start(Context context, MemberShopsResult.MemberShops memberShops, String cvid) {
        Intent starter = new Intent(context, BusinessReportActivity.class);
        starter.putExtra(EXTRA_MEMBER_SHOPS, memberShops);
        starter.putExtra(CVID, cvid);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_report);
        logger =AppEventsLogger.newLogger(this);

        getGATracker().setScreenName("HOME BUSINESS");
        getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
        String cvid = getIntent().getStringExtra(CVID);
        SavePrefer savePrefer = new SavePrefer(getApplicationContext());
        savePrefer.setStringValueWithKey("temp_subscribe_CVID",cvid);
        SubscriptionHelper.subscribeBussinessTopic(cvid);
        // The fragment manager restores the existing fragment after recreation, so the fragment is
        // added only here; the app event is likewise logged only on first creation.
        if (savedInstanceState == null) {
            MemberShopsResult.MemberShops memberShops = getIntent().getParcelableExtra(EXTRA_MEMBER_SHOPS);
            getSupportFragmentManager().beginTransaction().add(R.id.business_report_container, BusinessReportFragment.newInstance(memberShops)).commit();
            logEVENT_NAME_INITIATED_CHECKOUTEvent("");
        }
    }
    /**
     * Sends the "Initiated Checkout" event with the given id under "Content ID"; logger must
     * already have been created in onCreate.
     */
    public void logEVENT_NAME_INITIATED_CHECKOUTEvent(String id) {
        Bundle params =new Bundle();
        params.putString("Content ID",id);
        logger.logEvent("Initiated Checkout",params);
    }

}
