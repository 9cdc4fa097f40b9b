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

/**
 * Turns incoming data messages into a local notification that opens LtprMain.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void handleNewToken(String token) {
    }

    @Override
    public void o(RemoteMessage remoteMessage) {
        // Only messages with a data payload are handled; title, text or body, and msg fall back to
        // defaults when absent.
        if (remoteMessage.b().size() > 0) {
            String notiTitle = remoteMessage.b().containsKey("title") == true ? remoteMessage.b().get("title") : "자동번호";
            String notiText = remoteMessage.b().containsKey("text") == true ? remoteMessage.b().get("text") : "새로운 소식이 도착하였습니다.";
            // "body" takes precedence over "text" when both are present.
            if (remoteMessage.b().containsKey("body") == true) {
                notiText = remoteMessage.b().get("body");
            }
            String notiMsg = remoteMessage.b().containsKey("msg") == true ? remoteMessage.b().get("msg") : "새로운 소식을 확인 하세요.";

            if (remoteMessage.i() != null) {
                // Only messages sent to this topic, compared case-insensitively, produce a
                // notification.
                if (remoteMessage.i().toLowerCase().equals("/topics/lottoautolitenoti") == true) {
                    showNotification(notiTitle, notiText, notiMsg);
                }
            }
        }
    }

    @Override
    public void q(String s) {
        handleNewToken(s);
    }

    private void showNotification(String notiTitle, String notiText, String notiMsg) {
        Intent intent = new Intent(this, LtprMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("msg", notiMsg);

        // The fixed request code and FLAG_UPDATE_CURRENT mean a new notification updates the
        // extras of the pending intent already issued.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1005, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channel_id = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channel_id)
                .s(R.drawable.pushtop_noti)
                .m(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .i(notiTitle)
                .h(notiText)
                .e(true)
                .g(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; recreating one that already exists is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channel_id, "로또당첨번호", NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // The fixed id 1005 means each new notification replaces the previous one.
            notificationManager.notify(1005, notificationBuilder.a());
        }
    }
}
