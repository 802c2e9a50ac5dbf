package com.elvetor.fivestarmyanmar.main.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.new_business_login.FlagmentHelper;
import com.elvetor.fivestarmyanmar.obj.PromotionItems;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.google.gson.Gson;

/**
 * Lists the online promotions of the shop whose id arrives in the "store_id" extra; a row opens
 * PromotionDetailActivity.
 */
public class PromotionListActivity extends FiveStarMyanmarActivity implements AllPromotionRecyclerViewAdapter.PromotionClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_activity);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(R.string.label_promotion);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            // The fragment appends its paging parameters to this query start with '&'.
            String storeId = getIntent().getStringExtra("store_id");
            FlagmentHelper.replaceFragmentToContentContainerToViewGroup(AllPromotionsFragment.newInstance("?shopid=" + storeId), "Shop Promotion Fragment", false, getSupportFragmentManager(), R.id.redeem_fragment_container);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(PromotionItems.DataEntity.RecordsEntity item) {
        // Same hand-over as MainActivity: the record travels as JSON under "promotion_key".
        Intent i = new Intent(this, PromotionDetailActivity.class);
        i.putExtra("promotion_key", new Gson().toJson(item));
        startActivity(i);
    }
}
