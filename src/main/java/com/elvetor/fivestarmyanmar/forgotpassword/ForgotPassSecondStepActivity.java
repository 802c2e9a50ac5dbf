/*
 * Second step of password recovery: the user enters a reset code and the new password twice, and
 * these are posted to the server's "/setforgot" endpoint as "recover_code" and "password". The
 * Done key on the confirmation field and the setPassword(View) button handler both go through
 * checkData. checkData copies the three fields into txtReset, txtPass1 and txtPass2 before
 * validating, and setPassword() reads those copies, so it must run only after checkData. Success
 * shows a dialog that cannot be dismissed and then closes the screen. Failures show the server's
 * localized error, but only while the activity is resumed.
 */
package com.elvetor.fivestarmyanmar.forgotpassword;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassSecondStepActivity extends FiveStarMyanmarActivity implements TextView.OnEditorActionListener {
    private Context mContext;
    private boolean isActivityActive = false;
    private EditText mResetCode;
    private EditText mNewPass1;
    private EditText mNewPass2;
    /**
     * Snapshot of the inputs taken by checkData; setPassword sends these values, not the live
     * field text.
     */
    private String txtReset;
    private String txtPass1;
    private String txtPass2;

    private Gson gson;
    private SavePrefer savePrefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_second_step);
        mContext = this;
        savePrefer = new SavePrefer(mContext);

        gson = new Gson();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.head_action_forgot));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mResetCode = findViewById(R.id.edt_reset_code);
        mNewPass1 = findViewById(R.id.edt_new_password_one);
        mNewPass2 = findViewById(R.id.edt_new_password_two);
        // Only the last field submits on Done, and the earlier fields keep their default keyboard
        // behaviour.
        mNewPass2.setOnEditorActionListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideSoftKeyboard();
            checkData();
            return true;
        }
        return false;
    }

    private void checkData() {
        txtReset = mResetCode.getText().toString();
        txtPass1 = mNewPass1.getText().toString();
        txtPass2 = mNewPass2.getText().toString();

        // Checks run in order and stop at the first failure, so the user sees one message at a
        // time.
        if (txtReset.isEmpty()) {
            showErrorMsg(getString(R.string.txt_code_reset_error));
        } else if (txtPass1.isEmpty()) {
            showErrorMsg(getString(R.string.password_new_error));
        } else if (txtPass2.isEmpty()) {
            showErrorMsg(getString(R.string.txt_confirm_pass_error));
        } else if (!txtPass1.equals(txtPass2)) {
            showErrorMsg(getString(R.string.txt_set_new_pass_not_same));
        } else if (txtPass1.length() < 4 || txtPass2.length() < 4) {
            showErrorMsg(getString(R.string.password_length_error));
        } else {
            setPassword();
        }
    }

    private void setPassword() {
        // Only txtPass1 is sent; txtPass2 serves solely for the match check.
        FormBody formBody = new FormBody.Builder()
                .add("recover_code", txtReset)
                .add("password", txtPass1)
                .build();

        API api = new API(mContext, savePrefer.getApiUrl("/setforgot"), formBody);
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "status_code" or a body that is not JSON raises JSONException and
                    // shows the generic connection message.
                    String status_code = jsonObject.getString("status_code");
                    if ("200".equals(status_code)) {
                        resetSuccessAlert();
                    } else {
                        ErrorRespond errorRespond = gson.fromJson(data, ErrorRespond.class);
                        // A stored language of "my" picks the Myanmar message, and anything else
                        // uses English.
                        if ("my".equals(savePrefer.getLanguage())) {
                            showErrorMsg(errorRespond.getData().getMsgError_mm());
                        } else {
                            showErrorMsg(errorRespond.getData().getMsgError_en());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorMsg(getString(R.string.txt_connection_default));
                }
            }
        });
    }

    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Button entry point that overloads the private setPassword() and only validates; the network
     * call happens only if checkData passes.
     */
    public void setPassword(View view) {
        checkData();
    }

    private void resetSuccessAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.txt_reset_success));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.txt_btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closing this screen ends the flow, and because the first step already finished
                // itself, the user returns to whatever screen was below it.
                finish();
            }
        });
        alertDialog.show();
    }

    private void showErrorMsg(String msg) {
        // Errors that arrive while paused are dropped, not queued, so the user never sees them.
        if (isActivityActive) {
            Helper.AlertDialog(mContext, msg);
        }
    }

    @Override
    protected void onPause() {
        isActivityActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isActivityActive = true;
        super.onResume();
    }
}
