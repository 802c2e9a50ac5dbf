/*
 * Talks to the server about one-time codes through the app's API helper. getOtp posts the stored
 * customer id and the phone number, then returns the phone and reference code from the response.
 * verifyOtp posts the entered code with its reference code and, on success, chains two more
 * requests: onUpdatePhoneNumber saves the phone on the customer record, then getCustomerProfile
 * reloads the profile and caches it. The VerifyOtpCallback succeeds only after all three requests
 * return status 200, and a failure at any step ends the chain with a message.
 */
package com.elvetor.fivestarmyanmar.otp;

import android.content.Context;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpInteractorImpl implements OtpInteractor {
    @Override
    public void getOtp(String inputNo, SavePrefer prefer, Context context, GetOtpCallback callback) {
        Gson gson = new Gson();
        // Reads the logged-in user saved in preferences; its customer id is needed by every
        // request in this class.
        UserResult user = GsonModelUtils.getUserResult(prefer,gson);
        final GetOtpCallback finalCallback = callback;
        String url = prefer.getApiUrl("/validation/get");

        FormBody formBody;
        // The type and expire values are fixed strings sent with every code request.
        formBody = new FormBody.Builder()
                .add("customer_id", user.getUser().getRecords().getId())
                .add("phone", inputNo)
                .add("type", "6digit")
                .add("expire", "5")
                .build();

        API mAPI = new API(context, url, formBody);
        mAPI.setOnPostConnectAPIListener(new API.OnConnectAPI() {

            @Override
            public void onCallbackReturn(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status_code is read with getString, so a numeric 200 in the body still
                    // compares equal to "200", but a missing key throws and lands in the catch.
                    String returnCode = jsonObject.getString("status_code");

                    if (returnCode.equals("200")) {
                        // The phone passed on is the one the server returns in data.records, not
                        // the raw input.
                        String refCode = jsonObject.getJSONObject("data").getJSONObject("records").getString("ref_code");
                        String phone = jsonObject.getJSONObject("data").getJSONObject("records").getString("phone");
                        finalCallback.onSuccess(phone, refCode);
                    } else {
                        finalCallback.onFail((jsonObject.getString("status_txt")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finalCallback.onFail(context.getString(R.string.txt_connection_default));
                }
            }
        });
    }

    /**
     * Prefix of a preference key that onUpdatePhoneNumber sets to "1" after a successful phone
     * update; the member code is appended, so each member has its own flag.
     */
    public static final String IS_OTP = "isOtp";

    @Override
    public void verifyOtp(String inputNo, String refCode, SavePrefer prefer, Context context, Gson gson,
                          String phone, final VerifyOtpCallback callback) {
        String url = prefer.getApiUrl("/validation/check");
        UserResult user = GsonModelUtils.getUserResult(prefer, new Gson());

        FormBody formBody;
        formBody = new FormBody.Builder()
                .add("customer_id", user.getUser().getRecords().getId())
                .add("ref_code", refCode)
                .add("verification_code", inputNo)
                .build();

        final VerifyOtpCallback verifyOtpCallback = callback;

        API mAPI = new API(context, url, formBody);
        mAPI.setOnPostConnectAPIListener(new API.OnConnectAPI() {

            @Override
            public void onCallbackReturn(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("status_code");

                    // A valid code does not finish verification: the phone is first saved to the
                    // customer record under the key "phone", and that step reports to the caller.
                    if (returnCode.equals("200")) {
                        onUpdatePhoneNumber(context, callback, gson, prefer, phone, "phone");
                    } else {
                        verifyOtpCallback.onFail(jsonObject.getString("status_txt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyOtpCallback.onFail(context.getString(R.string.txt_connection_default));
                }
            }
        });
    }

    /**
     * Posts a single key/value field to /customer/{id}, where the id comes from the stored user.
     */
    public void onUpdatePhoneNumber(final Context mContext, final VerifyOtpCallback callback, final Gson gson, final SavePrefer mSavePrefer, String value,String key) {
        FormBody formBody = new FormBody.Builder()
                .add(key, value)
                .build();
        final UserResult user = GsonModelUtils.getUserResult(mSavePrefer, gson);
        final String url = mSavePrefer.getApiUrl("/customer") + "/" + user.getUser().getRecords().getId();

        API mAPI = new API(mContext, url, formBody);
        mAPI.setOnPostConnectAPIListener(new API.OnConnectAPI() {

            @Override
            public void onCallbackReturn(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("status_code");

                    if ("200".equals(returnCode)) {
                        // The profile reload is started before the flag is written, and the flag
                        // is set whether or not that reload later succeeds.
                        getCustomerProfile(mContext, mSavePrefer, gson, callback);
                        String member_code = user.getUser().getRecords().getMember_code();
                        mSavePrefer.setStringValueWithKey(OtpInteractorImpl.IS_OTP+member_code, "1");
                    } else {
                        // Error bodies are read as ErrorRespond; the _mm message is chosen when
                        // the saved language is "my", and the _en message otherwise.
                        ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                        if ("my".equals(mSavePrefer.getLanguage())) {
                            callback.onFail(errorRespond.getData().getMsgError_mm());
                        } else {
                            callback.onFail(errorRespond.getData().getMsgError_en());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(mContext.getString(R.string.txt_connection_default));
                }
            }
        });
    }

    /**
     * Fetches the same /customer/{id} path with the GET listener. On status 200 the raw response
     * body is cached under profile_customer_key, the key GetOtpActivity blanks on back, and only
     * then does onSuccess fire.
     */
    private void getCustomerProfile(final Context mContext, final SavePrefer mSavePrefer, final Gson gson, final VerifyOtpCallback callback) {

        UserResult user = GsonModelUtils.getUserResult(mSavePrefer, gson);

        API api = new API(mContext, mSavePrefer.getApiUrl("/customer") + "/" + user.getUser().getRecords().getId());

        api.setOnGetConnectAPIListener(new API.OnConnectAPI() {

            @Override
            public void onCallbackReturn(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status_code");

                    if ("200".equals(status)) {
                        mSavePrefer.setStringValueWithKey("profile_customer_key", result);
                        callback.onSuccess();
                    } else {
                        // Any non-200 status maps to the generic connection message, not the
                        // server's text.
                        callback.onFail(mContext.getString(R.string.txt_connection_default));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(mContext.getString(R.string.txt_connection_default));

                }

            }
        });

    }

}
