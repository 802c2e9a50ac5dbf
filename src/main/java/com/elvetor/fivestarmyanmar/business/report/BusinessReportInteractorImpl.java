/*
 * Fetches the redeem summary for one CVID with a GET request and routes the result to the
 * callback. The URL is the stored API base with /redeem/sum plus a cvid query parameter. The
 * response JSON arrives in onCallbackReturn, which separates three outcomes. An empty or
 * unparseable body is an error, a non-200 status is a failure with a localized message, and 200 is
 * success with the records.
 */
package com.elvetor.fivestarmyanmar.business.report;

import android.content.Context;

import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.api.ApiProvider;
import com.elvetor.fivestarmyanmar.obj.SummaryRedeemResult;
import com.elvetor.fivestarmyanmar.utility.GsonUtil;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.JsonParseException;

import java.util.Hashtable;

public class BusinessReportInteractorImpl implements BusinessReportInteractor {
    private Context mContext;
    SavePrefer savePrefer;

    public BusinessReportInteractorImpl(Context context) {
        this.mContext = context;
        savePrefer = new SavePrefer(mContext);
    }



    @Override
    public void getSummaryCount(String cvid, final Callback callback) {
        Hashtable<String,String> params = new Hashtable<>(1);
        params.put("cvid",cvid);

        String url = ApiProvider.getUrlForGetMethod(savePrefer.getApiUrl("/redeem/sum"),params);

        new API(mContext,url)
                .setOnGetConnectAPIListener(new API.OnConnectAPI() {
                    @Override
                    public void onCallbackReturn(String json) {

                        // A null or empty body is reported as an error carrying a bare
                        // IllegalStateException, since there is nothing to parse.
                        if(json!=null&&!json.isEmpty()){
                            try {
                                SummaryRedeemResult summaryRedeemResult = GsonUtil.getInstance().fromJson(json,SummaryRedeemResult.class);

                                // The status code field in the parsed body decides the outcome;
                                // any value other than 200, such as 400, counts as failed.
                                if(summaryRedeemResult.getStatusCode()!=200){
                                    // Language "my" picks the Myanmar message; any other setting
                                    // gets the English one.
                                    if (savePrefer.getLanguage().equals("my")) {
                                        callback.onSummaryCountReceivedFailed(
                                                summaryRedeemResult.getData().getMsgError_mm());
                                    } else {
                                        callback.onSummaryCountReceivedFailed(
                                                summaryRedeemResult.getData().getMsgError_en());
                                    }

                                }else{
                                    callback.onSummaryCountReceivedSuccess(summaryRedeemResult.getData().getRecords());
                                }
                            } catch (JsonParseException e){
                                callback.onSummaryCountReceivedError(e);
                            }

                        }else{
                            callback.onSummaryCountReceivedError(new IllegalStateException());
                        }

                    }
                });
    }



}
