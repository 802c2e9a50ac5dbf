package com.elvetor.fivestarmyanmar.utility;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elvetor.fivestarmyanmar.api.MainURL;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

/**
 * Base of every activity: stores the default API domain when none is stored yet, applies the
 * saved language before the screen inflates and hands out the shared Analytics tracker.
 */
public class FiveStarMyanmarActivity extends AppCompatActivity {

    private static final String GA_TRACKING_ID = "UA-00000000-1";
    /**
     * One tracker for the whole app, built on first use.
     */
    private static Tracker sTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavePrefer savePrefer = new SavePrefer(this);
        if (savePrefer.getStringValueWithKey(KeyConfig.DYNAMIC_DOMAIN).isEmpty()) {
            savePrefer.setStringValueWithKey(KeyConfig.DYNAMIC_DOMAIN, MainURL.MAIN_URL);
        }
        // "my" selects the Myanmar resources (values-my); anything else is English. Done before
        // super.onCreate, so fragments restored there inflate in the saved language too.
        Locale locale = KeyConfig.LANGUAGE_MY_KEY.equals(savePrefer.getLanguage())
                ? new Locale(KeyConfig.LANGUAGE_MY_KEY, "MM") : Locale.ENGLISH;
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
    }

    public Tracker getGATracker() {
        synchronized (FiveStarMyanmarActivity.class) {
            if (sTracker == null) {
                sTracker = GoogleAnalytics.getInstance(getApplicationContext()).newTracker(GA_TRACKING_ID);
            }
            return sTracker;
        }
    }
}
