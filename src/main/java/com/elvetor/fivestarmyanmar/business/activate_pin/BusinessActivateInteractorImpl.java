/*
 * Posts the check and activation requests as form bodies through the app's API helper and turns
 * each text response into a result object with Gson. A missing or empty response and unparsable
 * JSON both go to the listener's error callback, so each branch calls exactly one of the two
 * callbacks. The flow type given at construction picks the activation endpoint.
 */
package com.elvetor.fivestarmyanmar.business.activate_pin;

import android.content.Context;

import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.CheckCvIdResult;
import com.elvetor.fivestarmyanmar.obj.CvIdActivationResult;
import com.elvetor.fivestarmyanmar.utility.GsonUtil;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.JsonParseException;

import okhttp3.FormBody;

public class BusinessActivateInteractorImpl implements BusinessActivateInteractor {

    private Context mContext;

    private SavePrefer mSavePrefer;

    /**
     * Flow type from the fragment; it is compared with FROM_REGISTER_ID to choose the endpoint.
     */
    private String mFromType;

    public BusinessActivateInteractorImpl(Context mContext, SavePrefer mSavePrefer, String fromType) {
        this.mContext = mContext;
        this.mSavePrefer = mSavePrefer;
        this.mFromType = fromType;
    }
    @Override
    public void onCheckCvId(String businessId, String registerNumber, final OnCheckCvIdListener onCheckCvIdListener) {
        // The server receives the business ID as cvid and the register number as phone.
        FormBody formBody = new FormBody.Builder()
                .add("cvid", businessId)
                .add("phone", registerNumber)
                .build();

        // The base URL comes from preferences; only the path is fixed here.
        String url = mSavePrefer.getApiUrl("/checkcvid");
        API api = new API(mContext, url, formBody);
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                // A missing body counts as an error and is reported as a bare
                // IllegalStateException with no message.
                if (result == null || result.isEmpty()) {
                    onCheckCvIdListener.onCheckResultError(new IllegalStateException());
                } else {
                    try {
                        CheckCvIdResult checkCvIdResult = GsonUtil.getInstance().fromJson(result, CheckCvIdResult.class);
                        onCheckCvIdListener.onCheckResultSuccess(checkCvIdResult);
                    } catch (JsonParseException e) {
                        onCheckCvIdListener.onCheckResultError(e);
                    }
                }
            }
        });
    }
    @Override
    public void onActivateCvId(String cvId, String customerId, String pinCode, final OnCvIdActivateListener onCvIdActivateListener) {
        FormBody formBody = new FormBody.Builder()
                .add("cvid", cvId)
                .add("customer_id", customerId)
                .add("pincode", pinCode)
                .build();
        // FROM_REGISTER_ID posts to /customer/shop; any other type, such as FROM_FORGOT_PIN_CODE,
        // posts the same form fields to /resetpin.
        String url;
        if(mFromType.equals(BusinessActivateFragment.FROM_REGISTER_ID)){
             url = mSavePrefer.getApiUrl("/customer/shop");
        }
        else {
            url = mSavePrefer.getApiUrl("/resetpin");

        }
        API api = new API(mContext, url, formBody);
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                // Handles an empty body and parse errors the same way as the check call.
                if (result == null || result.isEmpty()) {
                    onCvIdActivateListener.onActivateResultError(new IllegalStateException());
                } else {
                    try {
                        CvIdActivationResult cvIdActivationResult = GsonUtil.getInstance().fromJson(result, CvIdActivationResult.class);
                        onCvIdActivateListener.onActivateResultSuccess(cvIdActivationResult);
                    } catch (JsonParseException e) {
                        onCvIdActivateListener.onActivateResultError(e);
                    }

                }
            }
        });
    }
}
