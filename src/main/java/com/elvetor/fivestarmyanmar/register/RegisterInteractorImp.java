/*
 * Validates registration input and then talks to the server in a chain of asynchronous calls: it
 * fetches an API key, registers, then logs in with the same credentials. Each step starts the next
 * one only from its success callback. Every failure ends in one onFailed call, carrying either a
 * local string or the server's error text in the app language. registerStep keeps the form values,
 * listener and Gson in fields so the later private steps can reach them, which means those steps
 * rely on registerStep having run first. registerNewUser posts a minimal registration on its own
 * and returns only the new user id.
 */
package com.elvetor.fivestarmyanmar.register;

import android.content.Context;
import android.util.Log;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.point.PointHelper;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInteractorImp implements RegisterInteractor {
    private static final String TAG = RegisterInteractorImp.class.getName();
    private Context mContext;
    /**
     * These hold the values from the latest registerStep call. A second call before the chain ends
     * replaces them for any step that is still pending.
     */
    private String email, name, password, birthDate, phoneNumber, address;
    private OnRegisterFinishedListener listener;
    /**
     * Created only in registerStep. registerApi and autoLoginApi both read it, including when they
     * parse server errors.
     */
    private Gson gson;
    private SavePrefer mSavePrefer;

    public RegisterInteractorImp(Context context) {
        mSavePrefer = new SavePrefer(context);
        mContext = context;
    }

    @Override
    public void registerStep(Context context, String strName, String strEmail
            , String strPass, String strRePass, String strBirthDate, String strPhnNo, String strAddress, OnRegisterFinishedListener listener) {

        this.mContext = context;
        this.name = strName;
        this.email = strEmail;
        this.password = strPass;
        this.birthDate = strBirthDate;
        this.phoneNumber = strPhnNo;
        this.address = strAddress;
        this.listener = listener;

        // Rebuilt from the passed context, replacing the instance made in the constructor.
        mSavePrefer = new SavePrefer(context);
        gson = new Gson();

        // The checks run in this order, and only the first failing one is reported, synchronously
        // and before any network call. For example, a 3-character password fails the length check
        // before the repeat field is looked at. Birth date, phone and address are not checked.
        if (name.isEmpty()) {
            listener.onFailed(context.getString(R.string.name_error));
        } else if (email.isEmpty()) {
            listener.onFailed(context.getString(R.string.email_error));
        } else if (!Helper.isValidEmail(email)) {
            listener.onFailed(context.getString(R.string.password_error_format));
        } else if (password.isEmpty()) {
            listener.onFailed(context.getString(R.string.password_error));
        } else if (password.length() < 4) {
            listener.onFailed(context.getString(R.string.password_length_error));
        } else if (strRePass.isEmpty()) {
            listener.onFailed(context.getString(R.string.re_password_error));
        } else if (strRePass.length() < 4) {
            listener.onFailed(context.getString(R.string.re_password_length_error));
        } else if (!password.equals(strRePass)) {
            listener.onFailed(context.getString(R.string.password_match_error));
        } else {
            // The API key is fetched first and saved under "api_key" in preferences before
            // registering, so the register request can use it. An empty key or a non-200 status
            // stops the chain here.
            new API(context, new SavePrefer(context).getApiUrl("/apikey"))
                    .setOnGetConnectAPIListener(new API.OnConnectAPI() {
                        @Override
                        public void onCallbackReturn(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String strStatusCode = jsonObject.getString("status_code");
                                // status_code is compared as text. org.json's getString coerces a
                                // numeric 200 to "200", so both forms pass.
                                if ("200".equals(strStatusCode)) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONObject records = data.getJSONObject("records");
                                    String apiKey = records.getString("key");
                                    if (!"".equals(apiKey)) {
                                        mSavePrefer.setStringValueWithKey("api_key", apiKey);
                                        registerApi();
                                    } else {
                                        listener.onFailed(mContext.getString(R.string.txt_connection_default));
                                    }
                                } else {
                                    listener.onFailed(mContext.getString(R.string.txt_connection_default));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(mContext.getString(R.string.txt_connection_default));
                            }
                        }
                    });
        }
    }

    private void registerApi() {
        // Surname, Facebook id and url are always sent empty. The other fields come from the
        // values saved by registerStep.
        FormBody body = new FormBody.Builder()
                .add("name", name)
                .add("surname", "")
                .add("email", email)
                .add("password", password)
                .add("fb_id", "")
                .add("url", "")
                .add("birth_date", birthDate)
                .add("phone", phoneNumber)
                .add("address", address)
                .build();
        new API(mContext, mSavePrefer.getApiUrl("/register"), body)
                .setOnPostConnectAPIListener(new API.OnConnectAPI() {
                    @Override
                    public void onCallbackReturn(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String strStatusCode = jsonObject.getString("status_code");
                            if ("200".equals(strStatusCode)) {
                                // The points activity for the new user id is fired but not
                                // awaited. Its outcome is only logged and never changes the flow.
                                PointHelper.sentActivity("kaiyang.register", jsonObject.getJSONObject("data").getJSONObject("records").getString("id")
                                        , "user", mContext, gson, new PointHelper.SentActivityCallBack() {
                                            @Override
                                            public void onSuccess(String value) {
                                                Log.d(TAG, "Sent " + value + " activity Success");

                                            }

                                            @Override
                                            public void onFail(String s1, String value) {
                                                Log.d(TAG, "Sent " + value + " activity Fail =" + s1);
                                            }
                                        });
                                //register success
                                autoLoginApi();
                            } else {
                                //fail
                                ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                                // Server errors are parsed into ErrorRespond. The Myanmar text is
                                // chosen when the saved language is "my", and the English text
                                // otherwise.
                                if (mSavePrefer.getLanguage().equals("my")) {
                                    listener.onFailed(errorRespond.getData().getMsgError_mm());
                                } else {
                                    listener.onFailed(errorRespond.getData().getMsgError_en());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailed(mContext.getString(R.string.txt_connection_default));
                        }
                    }
                });
    }

    private void autoLoginApi(){
        // Logs in with the email and password that were just registered, so the user finishes
        // registration signed in.
        FormBody body = new FormBody.Builder()
                .add("email", email)
                .add("password", password)
                .build();
        new API(mContext, mSavePrefer.getApiUrl("/login"), body)
                .setOnPostConnectAPIListener(new API.OnConnectAPI() {
                    @Override
                    public void onCallbackReturn(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String strStatusCode = jsonObject.getString("status_code");
                            if ("200".equals(strStatusCode)) {
                                // The whole raw login response is stored first because
                                // GsonModelUtils.getUserResult reads the user back from
                                // preferences. Swapping these two lines would read a stale or
                                // absent profile.
                                mSavePrefer.setStringValueWithKey("profile_customer_key", result);
                                UserResult userResult = GsonModelUtils.getUserResult(mSavePrefer, new Gson());

                                // The login activity is fired but not awaited, like the register
                                // one.
                                PointHelper.sentActivity("kaiyang.login"
                                        , userResult.getUser().getRecords().getId()
                                        , "user", mContext, new Gson(), new PointHelper.SentActivityCallBack() {
                                            @Override
                                            public void onSuccess(String value) {
                                                Log.d(TAG, "Sent " + value + " activity Success");
                                            }

                                            @Override
                                            public void onFail(String s, String value) {
                                                Log.d(TAG, "Sent " + value + " activity Fail =" + s);
                                            }
                                        });

                                // When every profile field is already filled, an extra
                                // edit-profile activity with the key "all" is also sent.
                                boolean isComplete = PointHelper.checkAllFieldsIsComplete(userResult);
                                if (isComplete) {
                                    PointHelper.sentEditProfileActivty(userResult.getUser().getRecords().getId()
                                            , "user", "all", mContext, new Gson(), new PointHelper.SentActivityCallBack() {
                                                @Override
                                                public void onSuccess(String value) {
                                                    Log.d(TAG, "Sent " + value + " activity Key= Complete All Fields Success");
                                                }

                                                @Override
                                                public void onFail(String s, String value) {
                                                    Log.d(TAG, "Sent " + value + " activity Fail =" + s);
                                                }
                                            });
                                }

                                // Success is reported as soon as the login response is stored,
                                // without waiting for any of the points calls.
                                listener.onSuccess();
                            } else {
                                ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                                if (mSavePrefer.getLanguage().equals("my")) {
                                    listener.onFailed(errorRespond.getData().getMsgError_mm());
                                } else {
                                    listener.onFailed(errorRespond.getData().getMsgError_en());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailed(mContext.getString(R.string.txt_connection_default));
                        }
                    }
                });
    }

    /**
     * Posts a registration with only name, email and password, skipping validation, the API key
     * step and auto-login, and hands back the new record id. The request URL comes from the
     * preferences made in the constructor. The language used to pick the error text comes from the
     * preferences made here from the passed context.
     */
    @Override
    public void registerNewUser(String email, String name, String password, Context context, final OnRegisterMockUser callBack) {
        final SavePrefer savePrefer = new SavePrefer(context);
        final Gson gson = new Gson();
        FormBody body = new FormBody.Builder()
                .add("name", name)
                .add("surname", "")
                .add("email", email)
                .add("password", password)
                .add("fb_id", "")
                .add("url", "")
                .add("birth_date", "")
                .add("phone", "")
                .add("address", "")
                .build();
        new API(context, mSavePrefer.getApiUrl("/register"), body)
                .setOnPostConnectAPIListener(new API.OnConnectAPI() {
                    @Override
                    public void onCallbackReturn(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String strStatusCode = jsonObject.getString("status_code");
                            if ("200".equals(strStatusCode)) {
                                // In a 200 response the id sits at data.records.id. A missing key
                                // is caught below as a JSONException.
                                String userId=jsonObject.getJSONObject("data").getJSONObject("records").getString("id");

                                callBack.onSuccess(userId);
                            } else {
                                //fail
                                ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                                if (savePrefer.getLanguage().equals("my")) {
                                    callBack.onFailed(errorRespond.getData().getMsgError_mm());
                                } else {
                                    callBack.onFailed(errorRespond.getData().getMsgError_en());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailed(context.getString(R.string.txt_connection_default));
                        }
                    }
                });
    }
}
