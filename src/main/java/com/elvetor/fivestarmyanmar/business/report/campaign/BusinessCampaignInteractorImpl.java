/*
 * Loads campaign and lucky draw lists over HTTP with OkHttp, enqueued through Firebase Performance
 * so the calls are timed, and delivers every outcome on the main thread through the caller's
 * callback. Each load builds a GET URL from the stored API base, keeps its Call in a field so the
 * matching cancel method can stop it, and parses the body with the shared Gson instance. Network
 * failures, cancellations, parse errors and unusable results all come back as error callbacks; a
 * cancelled call is reported as OkHttpCancelException so callers can tell it apart.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign;

import android.os.Handler;
import android.os.Looper;

import com.elvetor.fivestarmyanmar.api.ApiProvider;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaignListResult;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDrawListResult;
import com.elvetor.fivestarmyanmar.utility.GsonUtil;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.elvetor.fivestarmyanmar.utility.exceptions.OkHttpCancelException;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Hashtable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BusinessCampaignInteractorImpl implements BusinessCampaignInteractor
{
    private OkHttpClient mOkHttpClient;
    private SavePrefer mSavePrefer;

    /**
     * Only the latest call of each kind is kept; a new load replaces it, so cancel reaches only
     * the most recent request.
     */
    private Call mCampaignCall;
    private Call mLuckyDrawCall;

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread OkHttp used.
     */
    Handler mMainHandler;

    public BusinessCampaignInteractorImpl(SavePrefer savePrefer, OkHttpClient okHttpClient)
    {
        mSavePrefer = savePrefer;
        mOkHttpClient = okHttpClient;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadCampaignList(String campaignType, int offset, int limit, Callback callback)
    {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        // Hashtable rejects null values, so a null campaignType throws here before any request is
        // made.
        params.put("type", campaignType);
        String apiUrl = mSavePrefer.getApiUrl("/campaign");
        apiUrl = ApiProvider.getUrlForGetMethod(apiUrl, params);
        Request request = new Request.Builder()
                .url(apiUrl)
                .addHeader("Apikey", mSavePrefer.getStringValueWithKey("api_key"))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();
        // Stored before enqueueing so cancelLoadCampaignList can reach this call while it is in
        // flight.
        mCampaignCall = mOkHttpClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(mCampaignCall, new okhttp3.Callback()
        {
            @Override
            public void onFailure(final Call call, final IOException e)
            {
                // OkHttp reports failures on its own worker thread; posting moves the callback to
                // the main thread.
                mMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Cancelling an in-flight call makes OkHttp report it as a failure;
                        // checking isCanceled turns that into OkHttpCancelException so the caller
                        // can ignore it instead of showing an error.
                        if (call.isCanceled())
                        {
                            callback.onCampaignListReceivedError(new OkHttpCancelException());
                        }
                        else
                        {
                            callback.onCampaignListReceivedError(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // The body is read in full on the worker thread; OkHttp calls onResponse for any
                // HTTP status, so a non-2xx reply is parsed as JSON too.
                final String responseBody = response.body().string();
                try
                {
                    final BusinessCampaignListResult result = GsonUtil.getInstance().fromJson(responseBody, BusinessCampaignListResult.class);
                    mMainHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            // Gson returns null for an empty body, which is reported as an error.
                            if (result == null)
                            {
                                callback.onCampaignListReceivedError(new IllegalStateException());
                            }
                            else if (result.getStatusCode() != 200)
                            {
                                // A parsed reply whose statusCode is not 200, for example 401,
                                // goes to the error callback with no message rather than to the
                                // failed callback.
                                callback.onCampaignListReceivedError(new IllegalStateException());
                            }
                            else
                            {
                                callback.onCampaignListReceived(result.getData().getCampaign(), result.getData().getPagination());
                            }
                        }
                    });

                }
                catch (final JsonParseException e)
                {
                    // Malformed JSON is passed on as the error itself, on the main thread.
                    mMainHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            callback.onCampaignListReceivedError(e);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cancelLoadCampaignList()
    {
        // Does nothing before the first load or when the call is already cancelled.
        if (mCampaignCall != null && !mCampaignCall.isCanceled())
        {
            mCampaignCall.cancel();
        }
    }

    @Override
    public void loadLuckyDrawList(String cvid, int offset, int limit, CallbackLuckyDraw callback)
    {
        Hashtable<String, String> params = new Hashtable<>();
        // Only cvid is sent as a query parameter; the offset and limit arguments do not reach the
        // request.
        params.put("cvid", cvid);
        String apiUrl = mSavePrefer.getApiUrl("/luckydraw/list");
        apiUrl = ApiProvider.getUrlForGetMethod(apiUrl, params);
        Request request = new Request.Builder()
                .url(apiUrl)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();
        // Kept so cancelLoadLuckyDrawList can stop it.
        mLuckyDrawCall = mOkHttpClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(mLuckyDrawCall, new okhttp3.Callback()
        {
            @Override
            public void onFailure(final Call call, final IOException e)
            {
                mMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (call.isCanceled())
                        {
                            callback.onLuckyDrawReceivedError(new OkHttpCancelException());
                        }
                        else
                        {
                            callback.onLuckyDrawReceivedError(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                final String responseBody = response.body().string();
                try
                {
                    final BusinessLuckyDrawListResult result = GsonUtil.getInstance().fromJson(responseBody, BusinessLuckyDrawListResult.class);
                    mMainHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            // Here success is a boolean status field, not a numeric code; a null
                            // result or a false status becomes an IllegalStateException error.
                            if (result == null)
                            {
                                callback.onLuckyDrawReceivedError(new IllegalStateException());
                            }
                            else if (!result.getStatus())
                            {
                                callback.onLuckyDrawReceivedError(new IllegalStateException());
                            }
                            else
                            {
                                callback.onLuckyDrawListReceived(result.gerLuckyDraws());
                            }
                        }
                    });

                }
                catch (JsonParseException e)
                {
                    // Parse errors are reported as the error itself, on the main thread.
                    mMainHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            callback.onLuckyDrawReceivedError(e);
                        }
                    });

                }
            }
        });
    }

    @Override
    public void cancelLoadLuckyDrawList()
    {
        // Does nothing if no lucky draw load has started or the call is already cancelled.
        if (mLuckyDrawCall != null && !mLuckyDrawCall.isCanceled())
        {
            mLuckyDrawCall.cancel();
        }
    }
}
