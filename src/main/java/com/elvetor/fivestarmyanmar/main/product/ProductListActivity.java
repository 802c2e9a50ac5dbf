/*
 * Opens a product list screen from an intent that carries a title and an array of product id
 * strings. onCreate reports a screen view to the analytics tracker, shows the title in the toolbar
 * with an up arrow, then hands the ids to a ProductListFragment placed in the layout's fragment
 * container. The fragment fetches and shows the products itself, and pressing up closes this
 * screen.
 */
package com.elvetor.fivestarmyanmar.main.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.new_business_login.FlagmentHelper;
import com.elvetor.fivestarmyanmar.obj.ProductItems;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.android.gms.analytics.HitBuilders;

public class ProductListActivity extends FiveStarMyanmarActivity implements ProductListAdapter.ProductClickListener {

    /**
     * Intent extra keys the caller fills: TITLE with a string and PRODUCT_IDS with a String array.
     */
    public static final String TITLE = "title";
    public static final String PRODUCT_IDS = "product_ids";
    private ProductListFragment mFragment;
    private String mTitle;
    private SavePrefer mSavePrefer;
    private ActionBar actionbar;
    private String[] mProductIds;
    private String mSlug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(TITLE);
        // The screen name is a fixed prefix plus the title, so a title of Shoes is reported as
        // PRODUCT SEEMORE CATEGORY > Shoes.
        getGATracker().setScreenName("PRODUCT SEEMORE CATEGORY > " + mTitle);
        getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
        mProductIds = intent.getStringArrayExtra(PRODUCT_IDS);
        setContentView(R.layout.redeem_activity);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(mTitle);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        mSavePrefer = new SavePrefer(this);
        // The activity sets its listener on the fragment right after creating it, before the
        // fragment's view exists.
        mFragment = ProductListFragment.newInstance(mProductIds);
        mFragment.setListener(this);
        FlagmentHelper.replaceFragmentToContentContainerToViewGroup(mFragment, "All product Fragment", false, getSupportFragmentManager(), R.id.redeem_fragment_container);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes this activity before the superclass handles the up navigation.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(ProductItems.DataEntity.RecordsEntity productItem) {

    }


}
