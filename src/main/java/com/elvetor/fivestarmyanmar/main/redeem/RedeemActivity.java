/*
 * Screen state is set once in onCreate: the cvid from the intent, the preferences and one Gson
 * instance, and the later click and redeem steps rely on all three being set. The embedded list
 * fragment reports a tapped row through onClick. onClick asks for confirmation, and only OK
 * reaches redeem. redeem posts the form, and its single callback decides among three results: open
 * the detail and finish, show the server's message, or show the default connection message.
 */
package com.elvetor.fivestarmyanmar.main.redeem;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.business.new_business_login.FlagmentHelper;
import com.elvetor.fivestarmyanmar.main.promotion.AllPromotionRecyclerViewAdapter;
import com.elvetor.fivestarmyanmar.main.promotion.AllPromotionsFragment;
import com.elvetor.fivestarmyanmar.main.scancodeverify.ScanCodeVerifyDetailActivity;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.PromotionItems;
import com.elvetor.fivestarmyanmar.obj.redeemdetail.RedeemDetailEntity;
import com.elvetor.fivestarmyanmar.point.PointHelper;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.KeyConfig;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.elvetor.fivestarmyanmar.utility.URLConfig;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;

/**
 * Redeem at a shop: lists the online promotions of the shop whose cvid the scanner read ("cvid"
 * extra); a confirmed row is redeemed with POST /redeem/postRedeemPromotion and the redeemed
 * campaign is shown on ScanCodeVerifyDetailActivity.
 */
public class RedeemActivity extends FiveStarMyanmarActivity implements AllPromotionRecyclerViewAdapter.PromotionClickListener {

    private static final String TAG = RedeemActivity.class.getSimpleName();

    /**
     * Used twice, as the shopid filter of the list query and as the cvid field of the redeem form,
     * so both always refer to the same shop.
     */
    private String mCvid;
    /**
     * Supplies the language choice, the API base url and the stored signed-in user.
     */
    private SavePrefer mSavePrefer;
    /**
     * One parser for the user profile, the redeem detail and the error body.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_activity);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(R.string.head_action_redeem);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        // These fields must be assigned before any row click, because onClick and redeem read them
        // without null checks.
        mSavePrefer = new SavePrefer(this);
        gson = new Gson();
        mCvid = getIntent().getStringExtra(KeyConfig.CVID);
        // After a re-creation the fragment manager restores the list fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            // The query is plain concatenation, e.g. cvid "123" gives "?shopid=123", so only this
            // shop's promotions are listed.
            FlagmentHelper.replaceFragmentToContentContainerToViewGroup(AllPromotionsFragment.newInstance("?shopid=" + mCvid), "Redeem Promotion Fragment", false, getSupportFragmentManager(), R.id.redeem_fragment_container);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing closes the screen instead of navigating to a parent activity.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(final PromotionItems.DataEntity.RecordsEntity item) {
        // create() rather than show() so the buttons can be attached to this dialog before it
        // appears.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // "my" is compared first, so a null language falls through to the English name instead of
        // throwing.
        dialog.setTitle("my".equals(mSavePrefer.getLanguage()) ? item.getName_mm() : item.getName_en());
        dialog.setMessage(getString(R.string.txt_redeem_confirm));
        // With a null listener the Cancel button only dismisses the dialog, and nothing is sent.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.txt_btn_cancel), (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.txt_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row item is captured as final so the id is still available when OK is
                // pressed later.
                redeem(item.getId());
            }
        });
        dialog.show();
    }

    private void redeem(final String campaignId) {
        // The customer id comes from the profile stored at login, not from the list row.
        final String userId = GsonModelUtils.getUserResult(mSavePrefer, gson).getUser().getRecords().getId();
        FormBody requestBody = new FormBody.Builder()
                .add(KeyConfig.CAMPAIGN_ID, campaignId)
                .add(KeyConfig.CUSTOMER_ID, userId)
                .add(KeyConfig.CVID, mCvid)
                .build();
        // The progress is hidden as the first step of the callback, so every outcome below clears
        // it.
        FSMProgress.showFSMProgress(this);
        new API(this, mSavePrefer.getApiUrl(URLConfig.POST_REDEEM_CODE), requestBody).setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                FSMProgress.hideFSMProgress();
                try {
                    // JSONObject.getString turns a numeric 200 into "200" as well, so both number
                    // and text status match; a missing key throws JSONException and takes the
                    // catch path.
                    if ("200".equals(new JSONObject(result).getString("status_code"))) {
                        // The body is parsed as a redeem detail only on success; any other status
                        // is read with the error shape.
                        RedeemDetailEntity redeemDetail = gson.fromJson(result, RedeemDetailEntity.class);
                        // The points event is only logged, like the other activity events.
                        PointHelper.sentRedeemActivity(campaignId, userId, KeyConfig.USER_TYPE_USER, getApplicationContext(), gson, new PointHelper.SentActivityCallBack() {
                            @Override
                            public void onSuccess(String topic) {
                                Log.d(TAG, "Sent " + topic + " activity Success");
                            }

                            @Override
                            public void onFail(String msg, String topic) {
                                Log.d(TAG, "Sent " + topic + " activity Fail =" + msg);
                            }
                        });
                        // The detail screen opens without waiting for the points callback, and
                        // finish() keeps Back from returning to the already redeemed list.
                        ScanCodeVerifyDetailActivity.start(RedeemActivity.this, redeemDetail);
                        finish();
                    } else {
                        ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                        // The message language is chosen by the same "my" check as the dialog
                        // title.
                        Helper.AlertDialog(RedeemActivity.this, "my".equals(mSavePrefer.getLanguage())
                                ? errorRespond.getData().getMsgError_mm() : errorRespond.getData().getMsgError_en());
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks status_code, ends here with the
                    // generic connection message.
                    e.printStackTrace();
                    Helper.AlertDialog(RedeemActivity.this, getString(R.string.txt_connection_default));
                }
            }
        });
    }
}
