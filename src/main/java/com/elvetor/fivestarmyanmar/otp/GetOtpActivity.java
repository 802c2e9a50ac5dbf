/*
 * Screen where a user enters a phone number to be sent a one-time code. Typing enables the button
 * once seven characters are entered. A click disables the button and hands the number to
 * GetOtpPresenterImpl, which calls back through the GetOtpView methods to show progress, show an
 * error or open VerifyOtpActivity with the phone and reference code. The comeFrom extra received
 * at launch is passed on to the next screen and decides where goToHome leads. A stored preference
 * decides whether skipping is offered from the menu and from the back key.
 */
package com.elvetor.fivestarmyanmar.otp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.login.LoginActivity;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.main.profile.membercard.MemberCardActivity;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

public class GetOtpActivity extends FiveStarMyanmarActivity implements GetOtpView {
    private GetOtpPresenter presenter;

    private Context mContext;
    private Button mGetOtpBtn;
    private EditText mPhoneNumberEditText;
    private String mComeFrom;

    private UserResult mUser;
    private SavePrefer mSavePrefer;
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_otp);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.head_action_get_otp));
        }

        mContext = this;
        mGson = new Gson();
        this.mSavePrefer = new SavePrefer(mContext);
        presenter = new GetOtpPresenterImpl(GetOtpActivity.this, mContext);
        this.mUser = GsonModelUtils.getUserResult(mSavePrefer, mGson);
        mGetOtpBtn = findViewById(R.id.btn_get_otp);
        // Starts disabled because the text watcher only runs on later edits, so an empty field
        // cannot submit.
        mGetOtpBtn.setEnabled(false);
        mPhoneNumberEditText = findViewById(R.id.edt_phone_number);
        // May be null when the launcher set no extra; goToHome guards for that.
        mComeFrom = getIntent().getStringExtra("comeFrom");

        validateField();

        mGetOtpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling before the request blocks repeated taps; goToVerifyOtp and showMsg
                // turn the button back on when the request ends.
                mGetOtpBtn.setEnabled(false);
                String phoneNumber = mPhoneNumberEditText.getText().toString();
                presenter.goToVerifyOtpScreen(phoneNumber);
            }
        });
    }

    public void validateField() {
        mPhoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String userInput = "" + s;
                // Only the length is checked: "091234" (6 characters) keeps the button off and
                // "0912345" (7) turns it on; the characters themselves are not validated.
                if (userInput.length() < 7) {
                    mGetOtpBtn.setEnabled(false);
                } else {
                    mGetOtpBtn.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void goToVerifyOtp(String phone, String refCode) {
        mGetOtpBtn.setEnabled(true);
        Intent intent = new Intent(GetOtpActivity.this, VerifyOtpActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("refCode", refCode);
        intent.putExtra("comeFrom", mComeFrom);
        startActivity(intent);
    }

    @Override
    public void showProgress() {
        FSMProgress.showFSMProgress(this);
    }

    @Override
    public void showMsg(String msg) {
        mGetOtpBtn.setEnabled(true);
        Helper.AlertDialog(GetOtpActivity.this, msg);
    }

    @Override
    public void hideProgress() {
        FSMProgress.hideFSMProgress();
    }

    /**
     * Coming from registration opens MemberCardActivity on top of the existing stack, with an
     * extra naming the source. Any other case, including a missing comeFrom, starts MainActivity
     * in a fresh task. Either way this screen finishes.
     */
    @Override
    public void goToHome() {
        Intent intent;
        if (mComeFrom != null && mComeFrom.equals("register")) {
            intent = new Intent(this, MemberCardActivity.class);
            intent.putExtra("action_from", "action_from_register");
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // When the skip preference matches the configured value, back acts like the skip menu
        // item. Otherwise the cached profile is blanked and LoginActivity starts in a new task, so
        // back does not return to the previous screen.
        if (mSavePrefer.getStringValueWithKey("is_show_skip_button_otp").trim().equalsIgnoreCase(getString(R.string.otp_show_skip_button_value))) {
            presenter.skipOtp();
        } else {
            mSavePrefer.setStringValueWithKey("profile_customer_key", "");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same preference check as onBackPressed, so the skip item only appears when back
        // would also skip.
        if (mSavePrefer.getStringValueWithKey("is_show_skip_button_otp").trim().equalsIgnoreCase(getString(R.string.otp_show_skip_button_value))) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.skip_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than skip fall through to the default handling.
        if (item.getItemId() != R.id.action_skip) {
            return super.onOptionsItemSelected(item);
        }
        presenter.skipOtp();
        return true;
    }

}
