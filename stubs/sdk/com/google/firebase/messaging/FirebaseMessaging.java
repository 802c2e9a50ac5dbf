// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: keeps the subscribed topics locally.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Set<String> TOPICS = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        TOPICS.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        TOPICS.remove(topic);
    }

    // The topics this app is subscribed to now.
    public Set<String> getSubscribedTopics() {
        synchronized (TOPICS) {
            return new LinkedHashSet<>(TOPICS);
        }
    }
}
