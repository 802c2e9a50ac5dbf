/*
 * Picks one of two sources in onCreate. A product object handed over in the intent is rendered at
 * once, while a push carrying only an id triggers one network fetch whose result goes through the
 * same render. Any other intent closes the screen. render fills the title, HTML detail, price,
 * header image and action bar title in the stored language, then logs a screen view, so the
 * analytics hit is sent only once a product is actually shown.
 */
package com.elvetor.fivestarmyanmar.main.productdetail;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.ProductDetail;
import com.elvetor.fivestarmyanmar.obj.ProductItems;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Shows one product: the object under "product_key", or, from a push, the product whose id is in
 * the "value" extra, fetched from GET /product/{id}.
 */
public class ProductDetailActivity extends FiveStarMyanmarActivity {

    private SavePrefer mSavePrefer;
    /**
     * Kept as a field because render may run later, from the network callback, and still needs to
     * set the title.
     */
    private ActionBar actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same picture / title / price / detail screen as a history entry; the date line is unused.
        setContentView(R.layout.activity_history_detail);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.txt_detail_date).setVisibility(View.GONE);
        // Created before either branch below, since render and getProductById both read language
        // and API settings from it.
        mSavePrefer = new SavePrefer(this);

        ProductItems.DataEntity.RecordsEntity product = (ProductItems.DataEntity.RecordsEntity) getIntent().getSerializableExtra("product_key");
        String productId = getIntent().getStringExtra("value");
        if (product != null) {
            render(product);
        } else if ("product".equals(getIntent().getStringExtra("type")) && !TextUtils.isEmpty(productId)) {
            getProductById(productId);
        } else {
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void getProductById(String productId) {
        // Example: id "42" gives the "/product" API URL followed by "/42?lang=" and the current
        // language code.
        String url = mSavePrefer.getApiUrl("/product") + "/" + productId + "?lang=" + mSavePrefer.getCurrentLanguage();
        new API(this, url).setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String rawJson) {
                // The reply can arrive after the screen is closing; all view work is skipped then.
                if (isFinishing()) {
                    return;
                }
                Gson gson = new Gson();
                try {
                    ProductDetail detail = gson.fromJson(rawJson, ProductDetail.class);
                    if (detail != null && detail.getStatus_code() == 200) {
                        // Re-parsed into the list-item model, as the product adapters do.
                        render(gson.fromJson(gson.toJson(detail.getData().getRecords().getData()),
                                ProductItems.DataEntity.RecordsEntity.class));
                        return;
                    }
                    // A parsed reply with another status is read again as an error body, and its
                    // message is shown in the stored language.
                    if (detail != null) {
                        ErrorRespond errorRespond = gson.fromJson(rawJson, ErrorRespond.class);
                        Helper.AlertDialog(ProductDetailActivity.this, "my".equals(mSavePrefer.getLanguage())
                                ? errorRespond.getData().getMsgError_mm() : errorRespond.getData().getMsgError_en());
                        return;
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON, like a null parse result, falls through to the generic
                    // connection alert below.
                    e.printStackTrace();
                }
                Helper.AlertDialog(ProductDetailActivity.this, getString(R.string.txt_connection_default));
            }
        });
    }

    private void render(ProductItems.DataEntity.RecordsEntity product) {
        boolean myanmar = "my".equals(mSavePrefer.getLanguage());
        String name = myanmar ? product.getName_mm() : product.getName_en();
        String detail = myanmar ? product.getDetail_mm() : product.getDetail_en();
        if (actionbar != null) {
            actionbar.setTitle(name);
        }
        ((TextView) findViewById(R.id.txt_detail_title)).setText(name);
        ((TextView) findViewById(R.id.txt_detail)).setText(Html.fromHtml(detail == null ? "" : detail));
        // Whole-number prices such as "1500.00", as on the product cards; "" shows 0.
        String price = product.getPrice();
        ((TextView) findViewById(R.id.txt_detail_price)).setText(TextUtils.isEmpty(price)
                ? "0" : Helper.setMoneyFormat(Long.parseLong(price.replace(".00", ""))));
        ((TextView) findViewById(R.id.txt_detail_unit)).setText(R.string.txt_home_unit);

        ImageView ivImg = findViewById(R.id.img_head);
        // Integer division truncates first: a 1920-pixel screen gives 19 * 40 = 760 pixels, not
        // 768.
        ivImg.getLayoutParams().height = (getResources().getDisplayMetrics().heightPixels / 100) * 40;
        Glide.with(this)
                .load(myanmar ? product.getThumbnail_mm() : product.getThumbnail_en())
                .centerCrop()
                .placeholder(R.mipmap.bg_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivImg);

        // Uses the English name in either language, so analytics screen names do not vary with the
        // user's setting.
        getGATracker().setScreenName("PRODUCT DETAIL > " + product.getName_en());
        getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
    }
}
