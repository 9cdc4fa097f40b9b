// Stand-in for Firebase Cloud Messaging, which is not served here: only what the app calls.
// A push arrives as an Intent with action com.google.firebase.MESSAGING_EVENT, extra "from" and the
// data as string extras; a topic message reaches onMessageReceived only while that topic is subscribed.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    private static final String TOPICS = "/topics/";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            String from = extras.getString("from");
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals("from") && extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
            if (from == null || !from.startsWith(TOPICS)
                    || FirebaseMessaging.getInstance().isSubscribed(from.substring(TOPICS.length()))) {
                onMessageReceived(new RemoteMessage(from, data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * This is never called in this stub, while the SDK calls it when a registration token is
     * issued.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
