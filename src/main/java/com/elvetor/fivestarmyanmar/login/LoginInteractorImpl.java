/*
 * Network side of login: email/password login and Facebook register-or-login, each ending in a
 * call on OnLoginFinishedListener. Email login validates the input, fetches an API key from
 * "/apikey", stores it as "api_key" and posts to "/login". The Facebook path reuses a stored key
 * when one exists and posts the profile to "/register". It then logs in by Facebook id when
 * registration succeeds, and also when it fails while an id is present. The shared login call in
 * ManageInfo reads the user, pass and fId fields, so these must be set before it runs.
 */
package com.elvetor.fivestarmyanmar.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.point.PointHelper;
import com.elvetor.fivestarmyanmar.subscriptionTopic.SubscriptionHelper;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInteractorImpl implements LoginInteractor, PointHelper.SentActivityCallBack {

    private static final String TAG = LoginInteractorImpl.class.getName();
    /**
     * Set by loginStep and read later, after the asynchronous key request, when
     * ManageInfo.loginApi builds the email form.
     */
    private String user;
    private String pass;
    /**
     * Facebook id set by registerWithFacebookStepContinue. loginApi sends it as fb_id, and a
     * non-empty value makes a failed registration still attempt a login.
     */
    private String fId = "";
    private SavePrefer savePrefer;
    private Context mContext;

    /**
     * User parsed from the last successful login; it supplies the id for point activities and the
     * email used in routing.
     */
    private UserResult userResult;

    /**
     * Callback for the "kaiyang.login" point activity; both outcomes are only logged.
     */
    @Override
    public void onSuccess(String msg) {
        Log.d(TAG, "Sent " + msg + " activity Success");
    }

    @Override
    public void onFail(String cause, String msg) {
        Log.d(TAG, "Sent " + msg + " activity Fail =" + cause);
    }


    /**
     * Holds the "/login" call shared by every path; type is "normal_type", "facebook_type" or
     * "facebook_registered_type".
     */
    private class ManageInfo {
        private void loginApi(final Context mContext, final OnLoginFinishedListener listener, final String type, final SavePrefer savePrefer) {

            final Gson gson = new Gson();

            FormBody formBody = null;

            // Facebook types log in by fb_id alone, taken from fId. Every other type sends the
            // email and password stored by loginStep.
            if (type.equals("facebook_type") || type.equals("facebook_registered_type")) {
                formBody = new FormBody.Builder()
                        .add("fb_id", fId)
                        .build();
            }else {
                formBody = new FormBody.Builder()
                        .add("email", user)
                        .add("password", pass)
                        .build();
            }

            API api = new API(mContext,  savePrefer.getApiUrl("/login") , formBody);
            api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
                @Override
                public void onCallbackReturn(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        Log.d("log in data -> ", obj.toString(4));
                        if ("200".equals(obj.getString("status_code"))) {
                            // The raw response is saved before GsonModelUtils.getUserResult is
                            // given the same SavePrefer, and LoginActivity.goToHome calls it again
                            // with its own SavePrefer.
                            savePrefer.setStringValueWithKey("profile_customer_key", result);
                            userResult = GsonModelUtils.getUserResult(savePrefer, new Gson());
                            SubscriptionHelper.unSubscribeBusinessTopic(savePrefer);
                            PointHelper.sentActivity("kaiyang.login", userResult.getUser().getRecords().getId(), "user", mContext, gson,LoginInteractorImpl.this);

                            // A profile with every field complete also earns the "all"
                            // edit-profile activity.
                            if (PointHelper.checkAllFieldsIsComplete(userResult)){
                                PointHelper.sentEditProfileActivty(
                                        userResult.getUser().getRecords().getId()
                                        , "user", "all", mContext, new Gson(), new PointHelper.SentActivityCallBack() {
                                            @Override
                                            public void onSuccess(String msg) {
                                                Log.d(TAG, "Sent " + msg + " activity Key= Complete All Fields Success");
                                            }

                                            @Override
                                            public void onFail(String cause, String msg) {
                                                Log.d(TAG, "Sent " + msg + " activity Fail =" + cause);
                                            }
                                        });
                            }
                            // An existing Facebook account with an empty email goes to email
                            // verification, otherwise to onSuccessWitnFB. A new Facebook account
                            // first sends "kaiyang.register" and then takes the same email check,
                            // and normal_type ends in onSuccess.
                            if (type.equals("facebook_registered_type")) {
                                if (TextUtils.isEmpty(userResult.getUser().getRecords().getEmail())) {
                                    listener.onGoToVerifyEmail();
                                } else {
                                    listener.onSuccessWitnFB("facebook_registered_type");
                                }
                            }else {
                                if (type.equals("facebook_type")) {
                                    PointHelper.sentActivity("kaiyang.register", userResult.getUser().getRecords().getId(), "user", mContext, gson, new PointHelper.SentActivityCallBack() {
                                        @Override
                                        public void onSuccess(String msg) {
                                            Log.d(TAG, "Sent " + msg + " activity Register Success");
                                        }

                                        @Override
                                        public void onFail(String cause, String msg) {
                                            Log.d(TAG, "Sent " + msg + " activity Fail =" + cause);
                                        }
                                    });
                                    if (TextUtils.isEmpty(userResult.getUser().getRecords().getEmail())) {
                                        listener.onGoToVerifyEmail();
                                    } else {
                                        listener.onSuccessWitnFB("facebook_type");
                                    }
                                }else if (type.equals("facebook_registered_type")) {
                                    listener.onSuccessWitnFB("facebook_registered_type");
                                }else {
                                    listener.onSuccess();
                                }
                            }

                        }else {
                            // Non-200 responses are parsed as ErrorRespond, and the message
                            // language follows the saved setting: "my" picks the Myanmar text,
                            // anything else the English text.
                            ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                            if ("my".equals(savePrefer.getLanguage())) {
                                listener.onFailed(errorRespond.getData().getMsgError_mm());
                            } else {
                                listener.onFailed(errorRespond.getData().getMsgError_en());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable response reports the generic connection message; only
                        // JSONException is caught here.
                        listener.onFailed(mContext.getString(R.string.txt_connection_default));
                    }
                }
            });
        }
    }

    public LoginInteractorImpl(SavePrefer savePrefer, Context mContext) {
        this.savePrefer = savePrefer;
        this.mContext = mContext;
    }

    @Override
    public void loginStep(final Context mContext, String user, String pass, final OnLoginFinishedListener listener, final SavePrefer savePrefer) {

        // Stored in fields because loginApi reads them only after the key request returns.
        this.user = user;
        this.pass = pass;

        String username = user;
        String password = pass;

        if ("".equals(username)) {
            listener.onFailed(mContext.getString(R.string.email_error));
        } else if (!Helper.isValidEmail(username)) {
            listener.onFailed(mContext.getString(R.string.password_error_format));
        } else if  ("".equals(password)) {
            listener.onFailed(mContext.getString(R.string.password_error));
        } else {
            // Every email login fetches a fresh key, which is read from data.records.key.
            API api = new API(mContext, new SavePrefer(mContext).getApiUrl("/apikey"));
            api.setOnGetConnectAPIListener(new API.OnConnectAPI() {
                @Override
                public void onCallbackReturn(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if ("200".equals(obj.getString("status_code"))) {
                            JSONObject data = obj.getJSONObject("data");
                            JSONObject records = data.getJSONObject("records");
                            String key = records.getString("key");
                            // Only a non-empty key is stored as "api_key" and followed by the
                            // login call; an empty key reports the generic connection message.
                            if (!"".equals(key)) {
                                savePrefer.setStringValueWithKey("api_key", key);

                                ManageInfo manageInfo = new ManageInfo();
                                manageInfo.loginApi(mContext,listener,"normal_type", savePrefer);
                            } else {
                                listener.onFailed(mContext.getString(R.string.txt_connection_default));
                            }
                        }else {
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



    @Override
    public void registerWithFacebookStep(final Context mContext, final String id,final String firstName,final String lastName,final String imgUrl,final String email, final OnLoginFinishedListener listener, final SavePrefer savePrefer) {

        // A key left by an earlier login or registration is reused, so "/apikey" is called only
        // when none is stored.
        String key = savePrefer.getStringValueWithKey("api_key");
        if ("".equals(key)) {

            API api = new API(mContext, new SavePrefer(mContext).getApiUrl("/apikey"));
            api.setOnGetConnectAPIListener(new API.OnConnectAPI() {
                @Override
                public void onCallbackReturn(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);

                        if ("200".equals(obj.getString("status_code"))) {
                            JSONObject data = obj.getJSONObject("data");
                            JSONObject records = data.getJSONObject("records");
                            String key = records.getString("key");
                            if (!"".equals(key)) {
                                savePrefer.setStringValueWithKey("api_key", key);
                                registerWithFacebookStepContinue(mContext,id,firstName,lastName,imgUrl,email,listener,savePrefer);
                            } else {
                                listener.onFailed(mContext.getString(R.string.txt_connection_default));
                            }
                        }else {
                            listener.onFailed(mContext.getString(R.string.txt_connection_default));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailed(mContext.getString(R.string.txt_connection_default));
                    }

                }
            });

        } else {
            registerWithFacebookStepContinue(mContext,id,firstName,lastName,imgUrl,email,listener,savePrefer);
        }

    }

    private void registerWithFacebookStepContinue(final Context mContext, final String id, final String firstName, final String lastName, final String imgUrl, final String email, final OnLoginFinishedListener listener, final SavePrefer savePrefer) {

        // Set before the request because both loginApi and the failure branch below read fId.
        fId = id;
        final Gson gson = new Gson();
        // The full name goes in "name" and surname is sent empty. For example, "Aung" with an
        // empty last name gives "Aung" after trim, and "Aung" with "Kyaw" gives "Aung Kyaw".
        String surname = TextUtils.isEmpty(lastName) ? "" : lastName;
        FormBody formBody = new FormBody.Builder()
                .add("name", (firstName + " " + surname).trim())
                .add("surname", "")
                .add("email", email)
                .add("password", "")
                .add("fb_id", id)
                .add("url", imgUrl)
                .add("birth_date", "")
                .add("phone", "")
                .add("address", "")
                .build();
        API api = new API(mContext, savePrefer.getApiUrl("/register"), formBody);
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Registration succeeded, so this is a new account and the login runs as
                    // "facebook_type".
                    if ("200".equals(obj.getString("status_code"))) {

                        ManageInfo manageInfo = new ManageInfo();
                        manageInfo.loginApi(mContext,listener, "facebook_type", savePrefer);

                    } else {
                        ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                        // With a Facebook id present, a failed registration is treated as an
                        // existing account and the login is tried by fb_id. Without one, the
                        // server's error message is shown.
                        if (!fId.equals("")){
                            ManageInfo manageInfo = new ManageInfo();
                            manageInfo.loginApi(mContext,listener,"facebook_registered_type", savePrefer);
                        }else {
                            if ("my".equals(savePrefer.getLanguage())) {
                                listener.onFailed(errorRespond.getData().getMsgError_mm());
                            } else {
                                listener.onFailed(errorRespond.getData().getMsgError_en());
                            }
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailed(mContext.getString(R.string.txt_connection_default));
                }
            }
        });

    }

}
