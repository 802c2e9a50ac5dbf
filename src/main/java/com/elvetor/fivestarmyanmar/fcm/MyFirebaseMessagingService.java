/*
 * Turns each incoming push message into one status-bar notification. onMessageReceived takes the
 * title and body from the notification payload, or from the data map's "title" and "body" keys
 * when there is no payload. sendNotification then builds the notification and uses the data map's
 * "type" and "value" keys to choose which screen a tap opens. Every message is posted under the
 * same id, so a newer one replaces the one already shown.
 */
package com.elvetor.fivestarmyanmar.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.main.productdetail.ProductDetailActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title;
        String body;
        Map<String, String> data = remoteMessage.getData();

        // A data-only message has no notification payload, so title and body come from the data
        // map, and either is null when its key is absent.
        if (notification == null) {
            title = data.get("title");
            body = data.get("body");
        } else {
            title = notification.getTitle();
            body = notification.getBody();
        }

        sendNotification(title, body, data);
    }

    private void sendNotification(String title, String messageBody,
                                  Map<String, String> data) {
        Bitmap ic_launcher = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_login);

        // The default tap target is the main screen, clearing any activities above it if it is
        // already in the task.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // All three PendingIntents here share request code 0, and with FLAG_ONE_SHOT this default
        // one can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setLargeIcon(ic_launcher)
                .setSmallIcon(android.R.drawable.ic_menu_today)
                .setPriority(Notification.PRIORITY_HIGH);
        // With no "type" key the default main-screen intent set above stays; "open" and unknown
        // types set that same intent again.
        String type = data.get("type");
        if (type != null) {
            String value = "";
            // A missing "value" becomes an empty string, so the extra put on the intent is never
            // null.
            if (data.get("value") != null) {
                value = data.get("value");
            }
            switch (type) {
                case "promotion":
                    Intent intentPromotion = new Intent(this, MainActivity.class);
                    intentPromotion.putExtra("type", "promotion");
                    intentPromotion.putExtra("value", value);
                    intentPromotion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing matching
                    // PendingIntent, so the newest "value" is the one delivered on tap.
                    PendingIntent pendingIntentPromotion = PendingIntent.getActivity(this, 0 /* Request code */, intentPromotion,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pendingIntentPromotion);
                    break;
                case "product":
                    Intent intentProduct = new Intent(this, ProductDetailActivity.class);
                    intentProduct.putExtra("type", "product");
                    intentProduct.putExtra("value", value);
                    intentProduct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntentProduct = PendingIntent.getActivity(this, 0 /* Request code */, intentProduct,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pendingIntentProduct);
                    break;
                case "open":
                    notificationBuilder.setContentIntent(pendingIntent);
                    break;
                default:
                    notificationBuilder.setContentIntent(pendingIntent);
                    break;
            }
        }
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        // The light blinks in the primary colour, 1000 ms on and 300 ms off.
        notificationBuilder.setLights(getColor(R.color.colorPrimary), 1000, 300);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }
}
