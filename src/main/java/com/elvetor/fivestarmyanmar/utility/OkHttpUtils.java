package com.elvetor.fivestarmyanmar.utility;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Hands out one shared client, so every request reuses the same connection and thread pools.
 */
public class OkHttpUtils {

    private static OkHttpClient sClient;

    public static synchronized OkHttpClient createDefault() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
