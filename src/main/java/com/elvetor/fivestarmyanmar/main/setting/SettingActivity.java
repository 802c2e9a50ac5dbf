package com.elvetor.fivestarmyanmar.main.setting;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.new_business_login.FlagmentHelper;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;

/**
 * Hosts SettingFragment under a toolbar; a language change there restarts MainActivity and
 * finishes this screen.
 */
public class SettingActivity extends FiveStarMyanmarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Toolbar + fragment container layout shared with the product list and redeem screens.
        setContentView(R.layout.redeem_activity);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(R.string.more_menu_setting);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            FlagmentHelper.replaceFragmentToContentContainerToViewGroup(new SettingFragment(), "Setting Fragment", false, getSupportFragmentManager(), R.id.redeem_fragment_container);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
