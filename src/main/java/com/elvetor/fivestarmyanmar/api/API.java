/*
 * Runs one HTTP request on a background AsyncTask and hands the raw response body to a callback on
 * the main thread. The constructor fixes the URL, the optional form body and a client from
 * OkHttpUtils; calling one of the two listener setters is what starts the request, with GET or
 * POST chosen by which setter is used. A failed connection reports an empty string instead of
 * throwing.
 */
package com.elvetor.fivestarmyanmar.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.elvetor.fivestarmyanmar.utility.OkHttpUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class API {

    private final static int METHOD_GET = 101;
    private final static int METHOD_POST = 102;

    private String url;
    private RequestBody body;
    private OkHttpClient client;

    private SavePrefer mSavePrefer;

    public interface OnConnectAPI {
        void onCallbackReturn(String rawJson);
    }

    /**
     * The body is used only for POST; the two-argument constructor leaves it null, so pair that
     * one with GET.
     */
    public API(Context context, String url, RequestBody body) {
        this.body = body;
        this.url = url;
        mSavePrefer = new SavePrefer(context);
        this.client = OkHttpUtils.createDefault();
    }

    public API(Context context, String url) {
        this.url = url;
        mSavePrefer = new SavePrefer(context);
        this.client = OkHttpUtils.createDefault();
    }

    public void setOnPostConnectAPIListener(OnConnectAPI onConnectAPI) {
        this.doAjax(API.METHOD_POST, onConnectAPI);
    }

    public void setOnGetConnectAPIListener(OnConnectAPI onConnectAPI) {
        this.doAjax(API.METHOD_GET, onConnectAPI);
    }

    @SuppressLint("StaticFieldLeak")
    private void doAjax(final int method, final OnConnectAPI onConnectAPI) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Every request sends the value stored under "api_key" in preferences as the
                // Apikey header.
                Request.Builder builder = new Request.Builder()
                        .url(url)
                        .addHeader("Apikey", mSavePrefer.getStringValueWithKey("api_key"))
                        .addHeader("Content-Type", "application/x-www-form-urlencoded");

                Request request = null;
                switch (method) {
                    case API.METHOD_GET:
                        request = builder.build();
                        break;
                    case API.METHOD_POST:
                        request = builder.post(body).build();
                        break;
                }
                try {
                    Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                    // The body text is returned whatever the HTTP status, so callers read the
                    // status from the JSON itself.
                    return response.body().string();

                } catch (IOException e) {
                    e.printStackTrace();

                    return "";

                }

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                onConnectAPI.onCallbackReturn(result);
            }
        }.execute();
    }
}
