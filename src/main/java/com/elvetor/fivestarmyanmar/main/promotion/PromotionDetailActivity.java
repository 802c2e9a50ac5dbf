/*
 * Decodes the promotion from JSON in the intent, closes at once if nothing decodes, and fills the
 * shared detail layout in the stored language. Price and points come as one string from
 * PromotionPriceUtils, so the separate unit line is hidden, and the start and end dates are
 * reformatted and joined with a dash. A screen view is logged once everything is set.
 */
package com.elvetor.fivestarmyanmar.main.promotion;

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
import com.elvetor.fivestarmyanmar.obj.PromotionItems;
import com.elvetor.fivestarmyanmar.utility.DateTimeUtils;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.PromotionPriceUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

/**
 * Shows one promotion, passed as JSON under "promotion_key": picture, name, price/points, dates
 * and the HTML detail in the chosen language.
 */
public class PromotionDetailActivity extends FiveStarMyanmarActivity {

    /**
     * Shape of start_date and end_date as they arrive in the JSON.
     */
    private static final String API_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Day, short month name and year; the time of day is dropped.
     */
    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same picture / title / price / date / detail screen as a history entry.
        setContentView(R.layout.activity_history_detail);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        PromotionItems.DataEntity.RecordsEntity promotion = new Gson().fromJson(
                getIntent().getStringExtra("promotion_key"), PromotionItems.DataEntity.RecordsEntity.class);
        // Gson returns null for a missing or empty extra, so this also covers a launch without
        // "promotion_key".
        if (promotion == null) {
            finish();
            return;
        }
        // Read once here; every text and the image below use this same choice.
        boolean myanmar = "my".equals(new SavePrefer(this).getLanguage());
        String name = myanmar ? promotion.getName_mm() : promotion.getName_en();
        String detail = myanmar ? promotion.getDetail_mm() : promotion.getDetail_en();
        if (actionbar != null) {
            actionbar.setTitle(name);
        }
        ((TextView) findViewById(R.id.txt_detail_title)).setText(name);
        ((TextView) findViewById(R.id.txt_detail)).setText(Html.fromHtml(detail == null ? "" : detail));
        ((TextView) findViewById(R.id.txt_detail_price)).setText(PromotionPriceUtils.renderPriceAndPoint(promotion.getPrice(), promotion.getPoint(), false));
        findViewById(R.id.txt_detail_unit).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_detail_date)).setText(formatDate(promotion.getStart_date()) + " - " + formatDate(promotion.getEnd_date()));

        ImageView ivImg = findViewById(R.id.img_head);
        // Header height is 40% of the screen height, as on the history detail.
        ivImg.getLayoutParams().height = (getResources().getDisplayMetrics().heightPixels / 100) * 40;
        Glide.with(this)
                .load(myanmar ? promotion.getImage_mm() : promotion.getImage_en())
                .centerCrop()
                .placeholder(R.mipmap.bg_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivImg);

        // The screen name uses the English name whatever the language, as the product detail
        // screen does.
        getGATracker().setScreenName("PROMOTION DETAIL > " + promotion.getName_en());
        getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Parses with API_DATE_FORMAT, then re-formats with DISPLAY_DATE_FORMAT; both steps go through
     * DateTimeUtils.
     */
    private static String formatDate(String apiDate) {
        return DateTimeUtils.format(DateTimeUtils.parse(apiDate, API_DATE_FORMAT), DISPLAY_DATE_FORMAT);
    }
}
