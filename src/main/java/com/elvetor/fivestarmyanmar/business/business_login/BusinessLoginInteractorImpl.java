/*
 * Calls the server for business login. getUserIdByCvId posts the id to /shop/exist and sorts the
 * reply into activated, not activated or failure. checkActivation sends a GET to
 * /customer/shopbycvid and parses the reply with Gson into MemberShopsResult. Both report through
 * callbacks from the API listener, and parse failures are passed to the callback rather than
 * thrown.
 */
package com.elvetor.fivestarmyanmar.business.business_login;

import android.content.Context;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.main.setting.BusinessCvIdActivationInteractor;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLoginInteractorImpl implements BusinessLoginInteractor {

    private Context mContext;
    private SavePrefer mSavePrefer;

    private Gson mGson;

    public BusinessLoginInteractorImpl(Context context) {
        this.mContext = context;
        mGson = new Gson();
        mSavePrefer = new SavePrefer(mContext);
    }

    @Override
    public void getUserIdByCvId(final String cvId, final GetUserIdByCvIdCallBack callBack) {

        FormBody postData = new FormBody.Builder().add("cvid", cvId).build();
        new API(mContext, mSavePrefer.getApiUrl("/shop/exist"), postData).setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status_code is read as a string and compared with "200". A missing key
                    // throws JSONException, which reports the default connection text.
                    String statusCode = jsonObject.getString("status_code");

                    if (statusCode.equals("200")) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject records = data.getJSONObject("records");
                        String userId = records.getString("customer_id");

                        // An empty customer_id means the id exists but no user is linked yet, so
                        // the caller is sent to activation.
                        if (userId != null && !userId.equals("")) {
                            callBack.onSuccessActivated(userId, cvId);
                        } else {
                            callBack.onSuccessNotActivated(cvId);
                        }
                    } else {
                        // Non-200 replies pass the server's status_txt to the caller unchanged.
                        String msg = jsonObject.getString("status_txt");
                        callBack.onFail(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFail(mContext.getString(R.string.txt_connection_default));
                }


            }

        });
    }

    @Override
    public void checkActivation(String cvId,final BusinessCvIdActivationInteractor.Callback callback) {


        // The id is appended as-is to the query string.
        String url = mSavePrefer.getApiUrl("/customer/shopbycvid") + "?cvid=" + cvId;
        new API(mContext, url).setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {

                try {

                    // A null or empty body is reported as an error before Gson sees it.
                    if (result == null || result.isEmpty()) {
                        callback.onCheckActivationError(new IllegalStateException());
                        return;
                    }

                    MemberShopsResult memberShopsResult = mGson.fromJson(result, MemberShopsResult.class);

                    if (memberShopsResult == null) {
                        callback.onCheckActivationError(new IllegalStateException());
                    } else if (memberShopsResult.getStatusCode() == 404) {
                        MemberShopsResult.MemberShops memberShops = new MemberShopsResult.MemberShops();
                        callback.onCheckActivationSuccess(memberShops);
                    } else if (memberShopsResult.getStatusCode() != 200) {
                        callback.onCheckActivationFailed(memberShopsResult.getStatusTxt());
                    } else {
                        callback.onCheckActivationSuccess(memberShopsResult.getMemberShops());
                    }
                } catch (Exception e) {
                    callback.onCheckActivationError(new IllegalStateException());
                }

            }
        });

    }

}
