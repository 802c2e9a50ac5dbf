/*
 * Sends profile edits to the customer API. A field update posts one form field to the user's
 * customer record; on success it fires a PointHelper activity, downloads the profile again into
 * preferences, and only then reports success. A password change posts email, old and new password
 * to the change-password endpoint and reports success straight away. Server errors become the
 * Burmese or English message according to the saved language, and unparsable replies become a
 * generic connection message. The user field is set by each public method and read later by
 * getCustomerProfile.
 */
package com.elvetor.fivestarmyanmar.main.profile.editprofile;

import android.content.Context;
import android.util.Log;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.point.PointHelper;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileInteractorImpl implements EditProfileInteractor {

    private static final String TAG = EditProfileInteractorImpl.class.getName();
    /**
     * Shared between calls: getCustomerProfile takes the user id from whatever the last public
     * call stored here.
     */
    private UserResult user;

    @Override
    public void onUpdateData(final Context mContext, final OnFinishedListener onFinishedListener, final Gson gson, final SavePrefer mSavePrefer, String type, String value, final String key) {
        // The body holds exactly one pair, the field key from the activity and the new value, for
        // example name=....
        final FormBody body = new FormBody.Builder()
                .add(key, value)
                .build();
        user = GsonModelUtils.getUserResult(mSavePrefer,gson);
        final String userId = user.getUser().getRecords().getId();
        // Target is the "/customer" API URL followed by "/" and the stored user id.
        final String url = mSavePrefer.getApiUrl("/customer")+"/"+userId;
        new API(mContext, url, body)
                .setOnPostConnectAPIListener(new API.OnConnectAPI() {
                    @Override
                    public void onCallbackReturn(String jsonRespond) {
                        try {
                            JSONObject object = new JSONObject(jsonRespond);
                            String status_code = object.getString("status_code");
                            // JSONObject.getString turns a numeric value into its string form, so
                            // both 200 and "200" count as success. Any other code goes to the
                            // error branch, and a missing field throws JSONException.
                            if ("200".equals(status_code)) {
                                //Credit Point
                                PointHelper.sentEditProfileActivty(userId,"user",key,mContext,gson, new PointHelper.SentActivityCallBack() {
                                    @Override
                                    public void onSuccess(String reason) {
                                        Log.d(TAG,"Sent "+reason+" activity Key= "+key+" Success");
                                    }

                                    @Override
                                    public void onFail(String reason, String key) {
                                        Log.d(TAG,"Sent "+key+" activity Fail ="+reason);
                                    }
                                });
                                // Success is reported only after the refreshed profile has been
                                // fetched and saved, so the next screen reads the updated data.
                                getCustomerProfile(mContext, mSavePrefer, onFinishedListener);
                            } else {
                                ErrorRespond errorRespond = gson.fromJson(jsonRespond, ErrorRespond.class);
                                // Only the language value "my" selects the Burmese message; any
                                // other value selects English.
                                if ("my".equals(mSavePrefer.getLanguage())) {
                                    onFinishedListener.onFailed(errorRespond.getData().getMsgError_mm());
                                } else {
                                    onFinishedListener.onFailed(errorRespond.getData().getMsgError_en());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Replies that are not valid JSON, or that lack status_code, are
                            // reported with the generic connection message.
                            onFinishedListener.onFailed(mContext.getString(R.string.txt_connection_default));
                        }
                    }
                });
    }


    //UpDate Password

    @Override
    public void onUpdatePassword(final Context mContext, final OnFinishedListener onFinishedListener, final Gson gson, final SavePrefer mSavePrefer, final String pass, String newPass) {
        user = GsonModelUtils.getUserResult(mSavePrefer,gson);
        final String userId = user.getUser().getRecords().getId();
        // The email comes from the stored profile, not from user input.
        final FormBody body = new FormBody.Builder()
                .add("email", user.getUser().getRecords().getEmail())
                .add("old_pass", pass)
                .add("new_pass", newPass)
                .build();
        final String url = mSavePrefer.getApiUrl("/customer")+"/changepass";
        new API(mContext, url, body)
                .setOnPostConnectAPIListener(new API.OnConnectAPI() {
                    @Override
                    public void onCallbackReturn(String jsonRespond) {
                        try {
                            JSONObject object = new JSONObject(jsonRespond);
                            String status_code = object.getString("status_code");
                            if ("200".equals(status_code)) {
                                PointHelper.sentEditProfileActivty(userId,"user", "password",mContext,gson,new PointHelper.SentActivityCallBack() {
                                    @Override
                                    public void onSuccess(String reason) {
                                        Log.d(TAG,"Sent "+reason+" activity Key= password Success");
                                    }

                                    @Override
                                    public void onFail(String reason, String key) {
                                        Log.d(TAG,"Sent "+key+" activity Fail ="+reason);
                                    }
                                });
                                // Unlike a field update, this path does not download the profile
                                // again before reporting success.
                                onFinishedListener.onSuccess();
                            } else {
                                ErrorRespond errorRespond = gson.fromJson(jsonRespond, ErrorRespond.class);
                                if ("my".equals(mSavePrefer.getLanguage())) {
                                    onFinishedListener.onFailed(errorRespond.getData().getMsgError_mm());
                                } else {
                                    onFinishedListener.onFailed(errorRespond.getData().getMsgError_en());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFinishedListener.onFailed(mContext.getString(R.string.txt_connection_default));
                        }
                    }
                });
    }


    /**
     * Must run after onUpdateData, which sets the user field used to build the URL.
     */
    private void getCustomerProfile(final Context mContext, final SavePrefer mSavePrefer, final OnFinishedListener onFinishedListener) {
        String url = mSavePrefer.getApiUrl("/customer")+"/"+user.getUser().getRecords().getId();
        new API(mContext, url)
                .setOnGetConnectAPIListener(new API.OnConnectAPI() {
                    @Override
                    public void onCallbackReturn(String jsonRespond) {
                        try {
                            JSONObject object = new JSONObject(jsonRespond);
                            String status_code = object.getString("status_code");
                            if ("200".equals(status_code)) {
                                // The raw response replaces the saved profile under
                                // "profile_customer_key".
                                mSavePrefer.setStringValueWithKey("profile_customer_key", jsonRespond);
                                //Point
                                UserResult userResult = GsonModelUtils.getUserResult(mSavePrefer,new Gson());
                                // The extra "all" activity is sent only when
                                // PointHelper.checkAllFieldsIsComplete accepts the profile rebuilt
                                // from preferences; success is reported either way.
                                if(PointHelper.checkAllFieldsIsComplete(userResult)){
                                    //Sent Data
                                    PointHelper.sentEditProfileActivty(userResult.getUser().getRecords().getId(),"user","all",mContext,new Gson(), new PointHelper.SentActivityCallBack() {
                                        @Override
                                        public void onSuccess(String reason) {
                                            Log.d(TAG,"Sent "+reason+" activity Key= Complete All Fields Success");
                                        }

                                        @Override
                                        public void onFail(String reason, String key) {
                                            Log.d(TAG,"Sent "+key+" activity Fail ="+reason);
                                        }
                                    });
                                }
                                onFinishedListener.onSuccess();
                            } else {
                                // A non-200 reply here gives the generic connection message, even
                                // though the field update itself was already accepted.
                                onFinishedListener.onFailed(mContext.getString(R.string.txt_connection_default));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFinishedListener.onFailed(mContext.getString(R.string.txt_connection_default));
                        }
                    }
                });
    }

}
