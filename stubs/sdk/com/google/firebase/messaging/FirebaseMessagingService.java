// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: turns a delivered push intent into a RemoteMessage for onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    // String extras become the data map; gcm.notification.title/body become the notification. Handled off the main thread.
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        Map<String, String> data = new HashMap<>();
        // Any intent becomes a message for onMessageReceived in this stub, whatever its action,
        // unlike the Firebase SDK, which looks at the intent's action first.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                    data.put(key, (String) value);
                }
            }
        }
        final RemoteMessage message = extras == null ? new RemoteMessage(data)
                : new RemoteMessage(data, extras.getString("gcm.notification.title"), extras.getString("gcm.notification.body"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(message);
                } finally {
                    if (intent != null) {
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    }
                    stopSelf(startId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }
}
