/*
 * Performs the network calls behind the report screen. loadReport builds a paged GET request with
 * one reused OkHttp client and cancels the previous call, so only the newest page request stays
 * live. convertToReportList parses that JSON body and posts success or the server's error message
 * to the main thread through mHandler. loadReportExport goes through the API helper and passes its
 * raw reply to convertToExportList, which wraps each month string in a BusinessMonthReport. A
 * parse failure on either path ends in onFailure with a generic connection message from resources.
 */
package com.elvetor.fivestarmyanmar.business.report.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.BusinessExportMonthResult;
import com.elvetor.fivestarmyanmar.obj.BusinessMonthReport;
import com.elvetor.fivestarmyanmar.obj.BusinessReportResult;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.utility.GsonUtil;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class BusinessReportDetailInteractorImp implements BusinessReportDetailInteractor {

    private Handler mHandler;
    private OkHttpClient mOkHttpClient;
    /**
     * The last request issued by loadReport, kept so the next call can cancel it.
     */
    private Call mCall;
    private SavePrefer mSavePrefer;
    private Context mContext;

    BusinessReportDetailInteractorImp(Context context) {
        mSavePrefer = new SavePrefer(context);
        mHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
    }

    @Override
    public void loadReport(String cvid, String campaignId, String startDate, String endDate, final int start, final OnLoadReportCallback callback) {
        // Each page asks for 20 rows starting at offset start; for example, start 40 fetches rows
        // 40 to 59 of the date range.
        String urlParameter = "?cvid=" + cvid +
                "&campaign_id=" + campaignId +
                "&offset=" + start +
                "&limit=20" +
                "&start_date=" + startDate +
                "&end_date=" + endDate;
        final Request request;

        // Created lazily on the first report request and reused afterwards, with 30-second connect
        // and read timeouts.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        // A call counts as executed once enqueued, so any earlier page request still running is
        // cancelled before the new one replaces mCall.
        if (mCall != null) {
            if (mCall.isExecuted())
                mCall.cancel();
        }

        String url = mSavePrefer.getApiUrl("/redeem/cvid") + urlParameter;
        request = new Request.Builder()
                .url(url)
                .addHeader("Apikey", mSavePrefer.getStringValueWithKey("api_key"))
                .build();
        mCall = mOkHttpClient.newCall(request);


        FirebasePerfOkHttpClient.enqueue(mCall, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A cancelled call also arrives here as a failure; skipping it keeps a superseded
                // request from reaching the callback.
                if (!call.isCanceled()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread; convertToReportList moves the callback to the
                // main thread.
                convertToReportList(response.body().string(), callback);
            }
        });
    }

    @Override
    public void loadReportExport(String cvid, String campaignId, final OnLoadReportExportCallback callback) {
        String apiUrl = mSavePrefer.getApiUrl("/report/getdate");
        String urlParameter = "";
        final String url;
        urlParameter = "?cvid=" + cvid +
                "&campaign_id=" + campaignId;
        url = apiUrl + urlParameter;

        new API(mContext, url).setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String data) {
                convertToExportList(data, callback);
            }
        });
    }

    void convertToReportList(final String responseData, final OnLoadReportCallback callback) {
        try {
            final BusinessReportResult businessReportResult = GsonUtil.getInstance().fromJson(responseData, BusinessReportResult.class);
            if (businessReportResult.getStatus_code() == 200) {
                final BusinessReportResult.DataBean.PaginationBean paginationBean = businessReportResult.getData().getPagination();
                // More pages exist until the current page equals the total page count: page 2 of 5
                // gives true, page 5 of 5 gives false.
                final boolean isNeedToLoadMore = paginationBean.getPage() != paginationBean.getTotalpage();
                // Parsing happens on the worker thread, and only the callback is posted to the
                // main looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(businessReportResult.getData().getRecords(), paginationBean.getSummary_count(), isNeedToLoadMore);
                    }
                });
            } else {
                // Any status other than 200 reparses the same body as an ErrorRespond to get the
                // server's message.
                final ErrorRespond errorRespond = GsonUtil.getInstance().fromJson(responseData, ErrorRespond.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(errorRespond.getData().getMsgError());
                    }
                });
            }
        } catch (Exception e) {
            // Reached when the JSON is malformed or a nested object such as data or pagination is
            // missing; the generic resource message replaces the exception text, on the main looper
            // like the other results.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(mContext.getString(R.string.txt_connection_default));
                }
            });
        }
    }

    void convertToExportList(String response, OnLoadReportExportCallback callback) {
        try {
            // An empty reply from the API helper becomes a fixed "Unknown Error" message without
            // any parsing.
            if (response.isEmpty()) {
                callback.onFailure("Unknown Error");
            } else {
                BusinessExportMonthResult businessExportMonthResult = GsonUtil.getInstance().fromJson(response, BusinessExportMonthResult.class);
                if (businessExportMonthResult.getStatus_code() == 200) {
                    List<String> monthDate = businessExportMonthResult.getData().getRecords();
                    List<BusinessMonthReport> monthReportList = new ArrayList<>();
                    // Months keep the server's order; an empty record list yields an empty report
                    // list and still counts as success.
                    for (String date : monthDate) {
                        BusinessMonthReport businessMonthReport = new BusinessMonthReport();
                        businessMonthReport.setMonth(date);
                        monthReportList.add(businessMonthReport);
                    }
                    callback.onSuccess(monthReportList);
                } else {
                    ErrorRespond errorRespond = GsonUtil.getInstance().fromJson(response, ErrorRespond.class);
                    callback.onFailure(errorRespond.getData().getMsgError());
                }
            }

        } catch (Exception e) {
            callback.onFailure(mContext.getString(R.string.txt_connection_default));
        }
    }
}
