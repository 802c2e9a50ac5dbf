/*
 * Two parallel arrays tie each clickable row id to the edit type it opens; onCreate registers this
 * activity as the click listener for all of them and for the member-card row. onResume reloads the
 * saved user and writes the six text values plus the avatar, so coming back from an edit screen
 * shows the updated data. onClick handles the member-card row first, then finds the tapped row's
 * index and opens the edit screen with the matching type.
 */
package com.elvetor.fivestarmyanmar.main.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.profile.editprofile.EditProfileActivity;
import com.elvetor.fivestarmyanmar.main.profile.membercard.MemberCardActivity;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.KeyConfig;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

/**
 * Shows the stored profile. Each field opens EditProfileActivity for that field, the member-card
 * row opens MemberCardActivity; the profile is read again on every resume so edits show up.
 */
public class ProfileActivity extends FiveStarMyanmarActivity implements View.OnClickListener {

    /**
     * Clickable rows and the edit type each one opens, index for index; password has no value to
     * show.
     */
    private static final int[] FIELD_IDS = {R.id.txt_profile_name, R.id.txt_profile_surname,
            R.id.txt_profile_email, R.id.txt_profile_birth_date, R.id.txt_profile_address,
            R.id.txt_profile_phone, R.id.txt_profile_password};
    /**
     * Must stay the same length and order as FIELD_IDS, because onClick uses one index into both.
     */
    private static final String[] EDIT_TYPES = {KeyConfig.EDIT_TYPE_NAME, KeyConfig.EDIT_TYPE_SURNAME,
            KeyConfig.EDIT_TYPE_EMAIL, KeyConfig.EDIT_TYPE_DATE, KeyConfig.EDIT_TYPE_ADDRESS,
            KeyConfig.EDIT_TYPE_PHONE, KeyConfig.EDIT_TYPE_PASSWORD};

    private SavePrefer mSavePrefer;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(R.string.menu_profile);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        mSavePrefer = new SavePrefer(this);
        gson = new Gson();
        // Covers all seven rows, including password, which can be tapped although it gets no text.
        for (int id : FIELD_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.txt_profile_member_card).setOnClickListener(this);
        // Sent from onCreate, so there is one screen view per creation, not one per resume.
        getGATracker().setScreenName("PROFILE");
        getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EditProfileActivity stores the fresh profile before it closes.
        UserResult.User.Records user = GsonModelUtils.getUserResult(mSavePrefer, gson).getUser().getRecords();
        // Six values against seven ids: the loop stops at values.length, so the password row is
        // never overwritten. The order here must match FIELD_IDS.
        String[] values = {user.getName(), user.getSurname(), user.getEmail(), user.getBirth_date(),
                user.getAddress(), user.getPhone()};
        for (int i = 0; i < values.length; i++) {
            ((TextView) findViewById(FIELD_IDS[i])).setText(values[i]);
        }
        Glide.with(this).load(user.getImg())
                .centerCrop()
                .placeholder(R.mipmap.bg_place_profile_holder)
                .into((ImageView) findViewById(R.id.img_profile));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_profile_member_card) {
            // Without "action_from" the card treats itself as opened from the profile and just closes.
            startActivity(new Intent(this, MemberCardActivity.class));
            return;
        }
        // For example, a tap on the email row matches index 2 and opens EditProfileActivity with
        // EDIT_TYPE_EMAIL; a view that is not in the array starts nothing.
        for (int i = 0; i < FIELD_IDS.length; i++) {
            if (v.getId() == FIELD_IDS[i]) {
                startActivity(new Intent(this, EditProfileActivity.class).putExtra(KeyConfig.EDIT_TYPE, EDIT_TYPES[i]));
            }
        }
    }
}
