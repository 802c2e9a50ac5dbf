/*
 * A Glide module that routes Glide's URL loading through OkHttp, with 15-second read, write and
 * connect timeouts.
 */
package com.elvetor.fivestarmyanmar.main;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CustomGlide extends OkHttpGlideModule {
    @Override

    public void registerComponents(Context context, Glide glide) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        builder.connectTimeout(15L, TimeUnit.SECONDS);

        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(builder.build());
        // Each call to builder.build() creates a separate client with the same timeouts; the one
        // passed here is the one Glide uses.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(builder.build()));
    }

    /**
     * Leaving this empty keeps Glide's default options.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
