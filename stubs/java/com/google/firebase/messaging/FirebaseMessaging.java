// Stand-in for Firebase Cloud Messaging, which is not served here: only what the app calls.
// Keeps the topics this process is subscribed to; FirebaseMessagingService delivers only those.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * This takes effect at once, while the SDK returns a Task.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    synchronized boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }
}
