package com.elvetor.fivestarmyanmar.main.scancodeverify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.obj.redeemdetail.RedeemDetailEntity;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.facebook.appevents.AppEventsLogger;

import java.util.Locale;

/**
 * Activity redeem detail
 */
public class ScanCodeVerifyDetailActivity extends FiveStarMyanmarActivity {


    /**
     * Extra key shared by start() and onCreate; the entity must be Parcelable for putExtra and
     * getParcelableExtra to pair up.
     */
    private static final String TAG_REDEEM_DETAIL = "tag:redeemDetail";

    private TextView tv_time_countdown;
    private CountDownTimer countDownTimer;

    private SavePrefer savePrefer;
    private AppEventsLogger logger;

    //--- redeem Detail ---//
    public static void start(Context context, RedeemDetailEntity redeemDetail) {
        // Callers should enter through this method so the extra is stored under the key onCreate
        // reads back.
        Intent starter = new Intent(context, ScanCodeVerifyDetailActivity.class);
        starter.putExtra(TAG_REDEEM_DETAIL, redeemDetail);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_verify_detail);
        logger = AppEventsLogger.newLogger(this);
        savePrefer = new SavePrefer(this);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.head_action_verify_code));
        }
        // Without an intent or a redeem detail there is nothing to show, so the activity closes; a
        // missing detail also shows a short toast first.
        if (getIntent() != null) {
            RedeemDetailEntity redeemDetail = getIntent().getParcelableExtra(TAG_REDEEM_DETAIL);
            /** redeem detail*/
            if (redeemDetail != null)
                updateUI(redeemDetail);
            else {
                Toast.makeText(this, "Redeem detail not found", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else
            finish();
    }

    /**
     * Every value is read through getData().getRecords().getCampaignDetail(), so each link in that
     * chain must be non-null.
     */
    private void updateUI(RedeemDetailEntity redeemDetail) {
        tv_time_countdown = findViewById(R.id.txt_time_countdown);
        TextView txt_detail_title = findViewById(R.id.txt_detail_title);
        TextView txt_detail_price = findViewById(R.id.txt_detail_price);
        TextView txt_detail_unit = findViewById(R.id.txt_detail_unit);

        TextView txt_detail = findViewById(R.id.txt_detail);
        ImageView img_head = findViewById(R.id.img_head);


        // The countdown time is a numeric string of seconds; a non-numeric or empty value makes
        // parseLong throw and the screen fails to open.
        Long timeCountDown = Long.parseLong(redeemDetail.getData().getRecords().getCampaignDetail().getCountdownTime());
        // Only the exact code "my" picks the Myanmar fields; any other saved value, including
        // null, falls to the English ones.
        if ("my".equals(savePrefer.getLanguage())) {
            // Language =  myanmar
            txt_detail_title.setText(redeemDetail.getData().getRecords().getCampaignDetail().getNameMm());
            txt_detail.setText(Html.fromHtml(redeemDetail.getData().getRecords().getCampaignDetail().getDetailMm()));

            // The placeholder shows until Glide loads the center-cropped bitmap into img_head; the
            // overriding setResource only calls super.
            Glide.with(getApplicationContext()).load(redeemDetail.getData().getRecords().getCampaignDetail().getImageMm()).asBitmap().centerCrop()
                    .placeholder(R.mipmap.bg_place_holder).into(new BitmapImageViewTarget(img_head) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                }
            });
        } else {
            //Language =  english
            txt_detail_title.setText(redeemDetail.getData().getRecords().getCampaignDetail().getNameEn());
            txt_detail.setText(Html.fromHtml(redeemDetail.getData().getRecords().getCampaignDetail().getDetailEn()));
            Glide.with(getApplicationContext()).load(redeemDetail.getData().getRecords().getCampaignDetail().getImageEn()).asBitmap().centerCrop()
                    .placeholder(R.mipmap.bg_place_holder).into(new BitmapImageViewTarget(img_head) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                }
            });
        }

        // An empty price shows "0"; otherwise a trailing ".00" is removed before parsing, so
        // "1500.00" becomes 1500. A price with other decimals, such as "12.50", stays unparseable
        // and throws.
        if (!"".equals(redeemDetail.getData().getRecords().getCampaignDetail().getPrice())) {
            txt_detail_price.setText(Helper.setMoneyFormat(Long.parseLong(redeemDetail.getData().getRecords().getCampaignDetail().getPrice().replace(".00", ""))));
        } else
            txt_detail_price.setText("0");

        txt_detail_unit.setText(getString(R.string.txt_home_unit));


        //Show Count Down
        countDownTimer = new CountDownTimer(timeCountDown * 1000, 1000) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long l) {
                // The remaining milliseconds are split into hours, minutes and seconds; for
                // 3725000 ms: 3725 s, 62 min, 1 h, then 2 min and 5 s, shown as "01:02:05".
                int seconds = (int) (l / 1000);
                int minutes = seconds / 60;
                int hours = minutes / 60;
                minutes = minutes % 60;
                seconds = seconds % 60;
                // Locale.ENGLISH keeps ASCII digits whatever the device locale.
                tv_time_countdown.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds));
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onFinish() {
                // The last onTick may fire with about a second left, so onFinish sets zeros to end
                // on 00:00:00.
                tv_time_countdown.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", 0, 0, 0));

            }
        };
        // Kept in a field so that onDestroy can cancel it.
        countDownTimer.start();

        //Set Facebook Analytics
        logEVENT_NAME_ADDED_TO_WISHLISTEvent(redeemDetail.getData().getRecords().getCampaignDetail().getId());
    }

    @Override
    protected void onDestroy() {
        // The timer is only created in updateUI, so it is null when onCreate finished early for a
        // missing detail.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Back asks for confirmation; the key is consumed so the screen stays until OK.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back key press shows the non-cancellable dialog, so the screen can only be left by
        // this button or other navigation.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder dialog_confirm_exit = new AlertDialog.Builder(this);
            final AlertDialog dialog = dialog_confirm_exit.create();
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.txt_confirm_exit));
            dialog.setMessage(getString(R.string.txt_redeem_exit));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.txt_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // OK calls MainActivity.setHistoryTab before finishing, so that call happens before
            // this screen is gone.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.txt_btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.setHistoryTab();
                    finish();
                }
            });
            dialog.show();
            // Returning true consumes the key; the default back handling in super never runs for
            // back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs the event "Add to Wishlist" with the campaign id under the parameter "Content ID".
     */
    public void logEVENT_NAME_ADDED_TO_WISHLISTEvent(String contentID) {
        Bundle params = new Bundle();
        params.putString("Content ID", contentID);
        logger.logEvent("Add to Wishlist", params);
    }

}
