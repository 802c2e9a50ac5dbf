/*
 * First step of password recovery: the user enters an email, which is checked locally and then
 * posted to the server's "/forgot" endpoint. The keyboard Done action and the button handler
 * goToCreateNewPass both lead into checkData, which calls the server only when the email is
 * non-empty and well formed. A status_code of "200" shows a dialog whose OK button opens
 * ForgotPassSecondStepActivity and closes this screen. Any other code shows the server's error
 * text in the user's language. Error dialogs appear only while the activity is resumed, tracked by
 * isActivityActive.
 */
package com.elvetor.fivestarmyanmar.forgotpassword;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class ForgotPassFirstStepActivity extends FiveStarMyanmarActivity implements TextView.OnEditorActionListener {
    private Context mContext;
    /**
     * True only between onResume and onPause, and it gates showErrorMsg so no dialog is raised on
     * a paused screen.
     */
    private boolean isActivityActive = false;
    private EditText edtEmail;
    private Gson gson;
    private SavePrefer savePrefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_first_step);
        mContext = this;
        gson = new Gson();
        savePrefer = new SavePrefer(mContext);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.head_action_forgot));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        edtEmail = findViewById(R.id.edt_email);
        // Lets the Done key on the email field submit the form without tapping the button.
        edtEmail.setOnEditorActionListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed; returning false for any other action lets the field
        // handle it as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideSoftKeyboard();
            checkData();
            return true;
        }
        return false;
    }

    /**
     * Public with a View parameter so it can serve as a click handler, and it runs the same
     * validation as the Done key.
     */
    public void goToCreateNewPass(View view) {
        checkData();
    }

    private void checkData() {
        hideSoftKeyboard();
        String email = edtEmail.getText().toString();

        // An empty field and a malformed address get different messages, and only a valid address
        // reaches the network call.
        if (email.isEmpty()) {
            showErrorMsg(getString(R.string.email_error));
        } else if (!Helper.isValidEmail(email)) {
            showErrorMsg(getString(R.string.password_error_format));
        } else {
            requestForgotPassword();
        }
    }

    private void requestForgotPassword() {
        // Reads the field again instead of taking a parameter, and sends the text as the form
        // field "email".
        FormBody formBody = new FormBody.Builder()
                .add("email", edtEmail.getText().toString())
                .build();

        API api = new API(mContext, savePrefer.getApiUrl("/forgot"), formBody);
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when "status_code" is missing, as the parser
                    // does for a body that is not JSON, and both cases land in the catch with the
                    // generic connection message.
                    String status_code = jsonObject.getString("status_code");
                    if ("200".equals(status_code)) {
                        alertCheckYourEmail();
                    } else {
                        ErrorRespond errorRespond = gson.fromJson(data, ErrorRespond.class);
                        // The stored language "my" selects the Myanmar error text, and any other
                        // setting, including none, falls back to English.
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
        // With no focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void alertCheckYourEmail() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        // The dialog cannot be dismissed, so OK is the only way out and it always moves on to the
        // second step.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.txt_check_your_email));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.txt_btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ForgotPassFirstStepActivity.this, ForgotPassSecondStepActivity.class);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so Back from the second
                // step does not return to email entry.
                finish();
            }
        });
        alertDialog.show();
    }

    private void showErrorMsg(String msg) {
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
