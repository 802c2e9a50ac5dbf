// Stand-in for the Facebook SDK's AppEventsLogger: logs app events to logcat and keeps them in memory.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<Bundle> EVENTS = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
        Log.d("AppEventsLogger", eventName + " " + event);
    }

    // Every event logged so far; each Bundle holds the parameters plus "_eventName".
    public static List<Bundle> getLoggedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
