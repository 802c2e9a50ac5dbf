/*
 * Shows one used campaign in full, reading the campaign and a preformatted date from the launching
 * intent. onCreate sets up the toolbar, finds the views, then fills them. The toolbar must come
 * first because filling the views sets the action bar title. The name, description and image
 * follow the saved language, and a screen view is sent to analytics. Without a campaign extra the
 * screen closes at once.
 */
package com.elvetor.fivestarmyanmar.main.historydetail;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.campaign_history.Campaign;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.PromotionPriceUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Show history detail.
 */

public class HistoryDetailActivity extends FiveStarMyanmarActivity {

    private ImageView ivImg;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvDetail;
    private TextView tvDate;

    private ActionBar actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);

        initToolbar();
        initView();
        setupView();

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Finishing here makes up navigation close this screen and return to whatever opened it.
        return super.onSupportNavigateUp();
    }

    private void initView() {
        ivImg = findViewById(R.id.img_head);
        tvTitle = findViewById(R.id.txt_detail_title);
        tvPrice = findViewById(R.id.txt_detail_price);
        tvDetail = findViewById(R.id.txt_detail);
        tvDate = findViewById(R.id.txt_detail_date);
    }

    private void setupView() {
        SavePrefer savePrefer = new SavePrefer(this);
        // Both extras come from the launching intent: "data" holds the Campaign parcelable and
        // "date" holds the text shown as-is in the date field.
        Campaign campaign = getIntent().getParcelableExtra("data");
        String strDate = getIntent().getStringExtra("date");

        if ( campaign != null ) {
            String language = savePrefer.getLanguage();
            if ("my".equals(language)) {
                tvTitle.setText(campaign.getNameMm());
                if (actionbar != null) {
                    actionbar.setTitle(campaign.getNameMm());
                }
                // The detail text is parsed as HTML so that its markup shows as styling.
                tvDetail.setText(Html.fromHtml(campaign.getDetailMm()));
                Glide.with(this)
                        .load(campaign.getImageMm())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivImg);
            } else {
                tvTitle.setText(campaign.getNameEn());
                if (actionbar != null) {
                    actionbar.setTitle(campaign.getNameEn());
                }
                tvDetail.setText(Html.fromHtml(campaign.getDetailEn()));
                Glide.with(this)
                        .load(campaign.getImageEn())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivImg);
            }
            String basePrice = campaign.getPrice();
            String point = "0";
            // The unit label is hidden and the point argument is fixed at "0", so only the
            // campaign's price is rendered.
            findViewById(R.id.txt_detail_unit).setVisibility(View.GONE);
            tvPrice.setText(PromotionPriceUtils.renderPriceAndPoint(basePrice, point, true));
            // Header height is 40 percent of screen height, with the integer division done first:
            // 1920 / 100 = 19, times 40 = 760 pixels.
            ivImg.getLayoutParams().height = (getResources().getDisplayMetrics().heightPixels / 100) * 40;
            tvDate.setText(strDate);

            // The analytics screen name always uses the English name, whatever the display
            // language.
            getGATracker().setScreenName("HISTORY DETAIL " + " > "  + campaign.getNameEn());
            getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            // With no campaign there is nothing to show, so the screen closes.
            finish();
        }
    }

    /** init toolbar. **/
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
