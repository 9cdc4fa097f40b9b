/*
 * Turns Firebase data messages into a local notification that opens LtprMain. onMessageReceived
 * ignores messages with no data payload and any message whose sender is not the lottoautolitenoti
 * topic. It fills missing title, text and msg keys with fixed Korean defaults and passes the
 * values to showNotification. New tokens are handed to handleNewToken.
 */
package com.garrirex.lottoautolite;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void handleNewToken(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            // Each key falls back to a default when it is absent, so a data message without a
            // title still shows a notification.
            String notiTitle = remoteMessage.getData().containsKey("title") == true ? remoteMessage.getData().get("title") : "자동번호";
            String notiText = remoteMessage.getData().containsKey("text") == true ? remoteMessage.getData().get("text") : "새로운 소식이 도착하였습니다.";
            // A "body" key takes priority over "text" when both are present.
            if (remoteMessage.getData().containsKey("body") == true) {
                notiText = remoteMessage.getData().get("body");
            }
            String notiMsg = remoteMessage.getData().containsKey("msg") == true ? remoteMessage.getData().get("msg") : "새로운 소식을 확인 하세요.";

            if (remoteMessage.getFrom() != null) {
                // The sender is lowercased before comparing, so the topic match ignores case.
                if (remoteMessage.getFrom().toLowerCase().equals("/topics/lottoautolitenoti") == true) {
                    showNotification(notiTitle, notiText, notiMsg);
                }
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        handleNewToken(s);
    }

    private void showNotification(String notiTitle, String notiText, String notiMsg) {
        Intent intent = new Intent(this, LtprMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("msg", notiMsg);

        // Using a fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each new
        // notification replaces its "msg" extra with the latest value.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1005, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channel_id = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channel_id)
                .setSmallIcon(R.drawable.pushtop_noti)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(notiTitle)
                .setContentText(notiText)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. If the channel already exists, creating it again
            // does not change its low importance.
            NotificationChannel channel = new NotificationChannel(channel_id, "로또당첨번호", NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // The fixed id 1005 means each new notification replaces the one already shown.
            notificationManager.notify(1005, notificationBuilder.build());
        }
    }
}
