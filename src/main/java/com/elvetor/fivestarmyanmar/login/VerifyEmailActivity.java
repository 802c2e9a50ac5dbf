/*
 * Takes an email address from the user, validates it and posts it to the customer resource of the
 * customer saved in preferences. When the server answers with status code "200", it fetches the
 * customer profile, caches the raw JSON and opens MainActivity. The two requests run in order
 * because `user`, loaded in onUpdateEmail, supplies the customer id for both. The progress shown
 * at submit is hidden on every ending path. Every server or parse failure ends in a dialog whose
 * OK logs out of Facebook and closes the screen, while bad input only shows an alert so the user
 * can retry.
 */
package com.elvetor.fivestarmyanmar.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verify Email Activity
 */
public class VerifyEmailActivity extends FiveStarMyanmarActivity {
    /**
     * The application context is used for the API calls and for string lookups inside their
     * callbacks.
     */
    private Context mContext;
    private SavePrefer savePrefer;
    private Gson gson;
    /**
     * This field is null until the first valid submit; getCustomerProfile depends on the value
     * that onUpdateEmail loads here.
     */
    private UserResult user;
    /**
     * FEmail is overwritten on every tap of the verify button; the other three come from intent
     * extras and are null when the extra is absent.
     */
    private String FEmail, FId, FName, FUrl;
    private AppEventsLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);

        mContext = this.getApplicationContext();

        savePrefer = new SavePrefer(this);
        gson = new Gson();
        logger = AppEventsLogger.newLogger(this);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.head_action_verity_email));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        FId = intent.getStringExtra("fid");
        FName = intent.getStringExtra("fname");
        FUrl = intent.getStringExtra("furl");

        final EditText edtEmail = findViewById(R.id.edt_email);

        findViewById(R.id.btn_verify_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FEmail = edtEmail.getText().toString();

                // Empty input is checked before the format check, so a blank field always gets
                // email_error rather than the format message.
                if (FEmail.isEmpty()) {
                    showMsgError(getString(R.string.email_error));
                } else if (!Helper.isValidEmail(FEmail)) {
                    showMsgError(getString(R.string.password_error_format));
                } else {
                    onUpdateEmail();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.skip_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Skip bypasses verification and goes straight to MainActivity, finishing this screen so
        // Back does not return to it.
        if (id == R.id.action_skip) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onUpdateEmail() {
        // The progress stays visible across both requests; on success, the profile request's
        // callback is what hides it.
        FSMProgress.showFSMProgress(this);

        FormBody body = new FormBody.Builder()
                .add("email", FEmail)
                .build();

        // This requires a saved user result with records; its id selects the resource, so id 42
        // gives the "/customer" API URL followed by "/42".
        user = GsonModelUtils.getUserResult(savePrefer, gson);

        String mCustomerId = user.getUser().getRecords().getId();
        String url = savePrefer.getApiUrl("/customer") + "/" + mCustomerId;

        API api = new API(mContext, url, body);
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status_code is read as a string, and only "200" counts as success; any other
                    // value is parsed as an ErrorRespond, and the Myanmar message is shown when
                    // the saved language is "my", otherwise the English one.
                    String status_code = jsonObject.getString("status_code");

                    if ("200".equals(status_code)) {
                        getCustomerProfile();

                    } else {
                        FSMProgress.hideFSMProgress();
                        ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                        if ("my".equals(savePrefer.getLanguage())) {
                            showMsg(errorRespond.getData().getMsgError_mm());
                        } else {
                            showMsg(errorRespond.getData().getMsgError_en());
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or has no status_code falls back to the generic
                    // connection message.
                    e.printStackTrace();
                    FSMProgress.hideFSMProgress();
                    showMsg(mContext.getString(R.string.txt_connection_default));

                }
            }
        });
    }

    /**
     * This uses the same URL as the email update but with the one-argument API constructor and a
     * GET listener, reusing the `user` loaded by onUpdateEmail.
     */
    private void getCustomerProfile() {
        String mCustomerId = user.getUser().getRecords().getId();
        String url = savePrefer.getApiUrl("/customer") + "/" + mCustomerId;

        API api = new API(mContext, url);
        api.setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status_code = jsonObject.getString("status_code");
                    if ("200".equals(status_code)) {
                        // The full response string is cached under "profile_customer_key" before
                        // MainActivity starts, so the profile is available there.
                        savePrefer.setStringValueWithKey("profile_customer_key", result);

                        startActivity(new Intent(VerifyEmailActivity.this, MainActivity.class));
                        finish();
                    } else {
                        showMsg(mContext.getString(R.string.txt_connection_default));
                    }
                    // The progress is hidden after either branch, so a non-200 answer still clears
                    // it.
                    FSMProgress.hideFSMProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    FSMProgress.hideFSMProgress();
                    showMsg(mContext.getString(R.string.txt_connection_default));
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which dismisses it and then logs
     * out and finishes this activity.
     */
    public void showMsg(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(VerifyEmailActivity.this).create();
        alertDialog.setCancelable(false);

        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.txt_btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        VerifyEmailActivity.this.logout();
                    }
                });

        alertDialog.show();
    }

    /**
     * Input errors use Helper's alert and keep the screen open, unlike showMsg.
     */
    public void showMsgError(String msg) {
        Helper.AlertDialog(VerifyEmailActivity.this, msg);
    }

    /**
     * This logs out of the Facebook login manager, then closes this screen.
     */
    private void logout() {
        LoginManager.getInstance().logOut();
        finish();
    }
}
