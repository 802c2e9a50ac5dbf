/*
 * Runs the screen where the user types the one-time code sent to their phone. It reads the phone
 * number and reference code from the launching intent and enables the verify button only once six
 * or more characters are entered. Verify, resend and skip are passed to VerifyOtpPresenter, which
 * reports back through the VerifyOtpView methods here. goToHome chooses the next screen from the
 * COMEFROM extra. The verify button is disabled on each tap and enabled again by showMsg or
 * goToHome.
 */
package com.elvetor.fivestarmyanmar.otp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.main.profile.membercard.MemberCardActivity;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

public class VerifyOtpActivity extends FiveStarMyanmarActivity implements VerifyOtpView {
    private EditText otpEditText;
    private Button verifyButton;
    private TextView reSentOtpTv;
    private String mPhone;
    /**
     * Starts as the intent extra but is replaced by shoeVerifyOtp after a resend, so later verify
     * taps send the newest code.
     */
    private String mRefcode;
    private TextView phoneNumberTv;
    private TextView refCodeTv;
    private VerifyOtpPresenter presenter;
    /**
     * Intent extra keys read in onCreate and goToHome; of the COMEFROM values, only
     * COMEFROM_REGISTER is compared in this class, and every other value takes the MainActivity
     * path.
     */
    public static final String REFCODE = "refCode";
    public static final String PHONE = "phone";
    public static final String COMEFROM = "comeFrom";
    public static final String COMEFROM_LOGIN = "login";
    public static final String COMEFROM_REGISTER = "register";
    public static final String COMEFROM_SKIP = "skip";

    private SavePrefer mSavePrefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(getString(R.string.head_action_verify_otp));
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }


        // The activity is passed both as the view the presenter calls back and as its Context.
        presenter = new VerifyOtpPresenterImpl(this, this);
        mSavePrefer = new SavePrefer(this);


        phoneNumberTv = findViewById(R.id.phone_number);
        refCodeTv = findViewById(R.id.ref_code);

        verifyButton = findViewById(R.id.btn_verify_otp);
        // Stays off until the text watcher from validateField sees at least six characters.
        verifyButton.setEnabled(false);

        otpEditText = findViewById(R.id.otp_edit_text);

        reSentOtpTv = findViewById(R.id.resent_otp_tv);


        Intent intent = getIntent();
        if (intent != null) {
            mPhone = intent.getStringExtra(PHONE);
            mRefcode = intent.getStringExtra(REFCODE);

            Log.d("fore-otp", mPhone);
            Log.d("fore-otp", mRefcode);

            phoneNumberTv.setText(mPhone);
            // The first value gets a leading space, but shoeVerifyOtp later sets the new code
            // without one.
            refCodeTv.setText(" " + mRefcode);
        }

        // Must run after otpEditText and verifyButton are looked up, because the watcher uses
        // both.
        validateField();

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling blocks repeated submits while the request runs; showMsg enables it
                // again on failure and goToHome on success.
                verifyButton.setEnabled(false);
                // Appending "" turns the Editable into a String for the presenter.
                String otp = otpEditText.getText() + "";
                presenter.goToSuccessScreen(otp, mRefcode, mPhone);
            }
        });

        reSentOtpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends to the same phone; the new reference code arrives through shoeVerifyOtp.
                presenter.reSendOtp(mPhone);
            }
        });


    }

    private void validateField() {

        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a lower bound is checked: "12345" keeps the button off, while "123456" and
                // anything longer turn it on.
                if (((editable + "").length()) < 6) {
                    verifyButton.setEnabled(false);
                } else {
                    verifyButton.setEnabled(true);
                }
            }
        });

    }

    @Override
    public void goToHome() {
        Log.d("fore-otp", "verify success");

        // Reads the extra from the intent that started this screen, not from a new one.
        String comeFrom = getIntent().getStringExtra(COMEFROM);
        if (comeFrom != null && comeFrom.equals(COMEFROM_REGISTER)) {

            // Registration continues to the member card screen and only finishes this activity, so
            // earlier screens stay on the back stack.
            Intent intent = new Intent(this, MemberCardActivity.class);
            intent.putExtra("action_from", "action_from_register");
            startActivity(intent);
            verifyButton.setEnabled(true);
            this.finish();


        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // Every other case, including a missing extra, clears the task so MainActivity becomes
            // the root and Back cannot return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            VerifyOtpActivity.this.finish();
            verifyButton.setEnabled(true);
        }
    }

    @Override
    public void showProgress() {
        FSMProgress.showFSMProgress(this);
    }


    @Override
    public void showMsg(String msg) {
        Helper.AlertDialog(this, msg);
        // The button is turned on again so the user can retry after a failed verify or resend.
        verifyButton.setEnabled(true);

    }

    @Override
    public void hideProgress() {
        FSMProgress.hideFSMProgress();
    }

    @Override
    public void shoeVerifyOtp(String phone, String refCode) {
        mRefcode = refCode;
        refCodeTv.setText(refCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The skip item is inflated only when the stored preference, trimmed and compared without
        // case, matches the otp_show_skip_button_value resource.
        String isShowSkip = mSavePrefer.getStringValueWithKey("is_show_skip_button_otp").trim();
        if (isShowSkip.equalsIgnoreCase(getString(R.string.otp_show_skip_button_value))) {

            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.skip_menu, menu);
        }
        // Returns true even when nothing was inflated, so the menu is still treated as created.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_skip:
                // Skip goes through the presenter, which calls goToHome with no verification.
                presenter.skipOtp();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
