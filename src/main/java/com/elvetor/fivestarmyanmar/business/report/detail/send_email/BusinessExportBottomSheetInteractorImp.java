/*
 * Builds the export request URL from the cvid, the customer id, the campaign id and the month, and
 * hands it to the API helper. The helper's raw response text becomes either success or a failure
 * message. The base endpoint comes from preferences.
 */
package com.elvetor.fivestarmyanmar.business.report.detail.send_email;

import android.content.Context;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.enter_pin.BusinessPinFragment;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.utility.GsonUtil;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.JsonParseException;

public class BusinessExportBottomSheetInteractorImp implements BusinessExportBottomSheetInteractor {

    private SavePrefer savePrefer;

    private Context mContext;

    public BusinessExportBottomSheetInteractorImp(Context context) {
        savePrefer = new SavePrefer(context);
        mContext = context;
    }

    @Override
    public void onSentToExportEmail(String campaignId, String cvid, String month, final SendEmailCallback sendEmailCallback) {
        // The values are concatenated into the query string as given, with the customer id looked
        // up on every call.
        String params = "?cvid=" + cvid + "&customer_id=" + getCustomerId(mContext) + "&campaign_id=" + campaignId + "&date=" + month;

        // The report endpoint path is resolved against the API base URL saved in preferences.
        String api_get_report_url = savePrefer.getApiUrl("/report/cvid") + params;


        new API(mContext, api_get_report_url).setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String response) {
                // The parsed outcome goes to the caller's callback, which runs whenever the API
                // helper returns a response.
                convertResponse(response, sendEmailCallback);
            }
        });

    }

    void convertResponse(String response, SendEmailCallback sendEmailCallback) {
        // An empty response is treated as a failure with a fixed message.
        if (response.isEmpty()) {
            sendEmailCallback.onFailure("Unknown Error");
        } else {
            try {
                ErrorRespond errorRespond = GsonUtil.getInstance().fromJson(response, ErrorRespond.class);
                // The status_code inside the JSON body decides the outcome: 200 means sent, and
                // any other code fails with the server's error message.
                if (errorRespond.getStatus_code() == 200) {
                    sendEmailCallback.onSuccess();
                } else {
                    sendEmailCallback.onFailure(errorRespond.getData().getMsgError());
                }
            } catch (JsonParseException e) {
                sendEmailCallback.onFailure(mContext.getString(R.string.txt_connection_default));
            }

        }
    }

    /**
     * The customer id comes from the profile JSON saved in preferences under the profile customer
     * key; without a member profile it is the account the business PIN login saved.
     */
    private String getCustomerId(Context context) {
        String conProfile = new SavePrefer(context).getStringValueWithKey("profile_customer_key");
        UserResult userResult = GsonUtil.getInstance().fromJson(conProfile, UserResult.class);
        if (userResult == null) return new SavePrefer(context).getStringValueWithKey(BusinessPinFragment.USER_ID_TEMP);
        return userResult.getUser().getRecords().getId();
    }
}
