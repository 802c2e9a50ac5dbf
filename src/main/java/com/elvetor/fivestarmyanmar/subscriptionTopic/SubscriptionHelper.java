package com.elvetor.fivestarmyanmar.subscriptionTopic;

import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push topic of a business outlet: "business_" + its cvid. The cvid subscribed last is kept under
 * "temp_subscribe_CVID" (written by BusinessReportActivity), so logout can leave that topic.
 */
public class SubscriptionHelper {

    private static final String TEMP_SUBSCRIBE_CVID = "temp_subscribe_CVID";
    private static final String BUSINESS_TOPIC_PREFIX = "business_";

    public static void subscribeBussinessTopic(String cvid) {
        if (cvid == null || cvid.isEmpty()) {
            return;
        }
        FirebaseMessaging.getInstance().subscribeToTopic(BUSINESS_TOPIC_PREFIX + cvid);
    }

    /**
     * Leaves the stored business topic, if any, and forgets it.
     */
    public static void unSubscribeBusinessTopic(SavePrefer savePrefer) {
        String cvid = savePrefer.getStringValueWithKey(TEMP_SUBSCRIBE_CVID);
        if (!cvid.isEmpty()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(BUSINESS_TOPIC_PREFIX + cvid);
            savePrefer.setStringValueWithKey(TEMP_SUBSCRIBE_CVID, "");
        }
    }
}
