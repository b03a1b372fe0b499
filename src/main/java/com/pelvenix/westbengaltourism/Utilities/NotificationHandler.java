/*
 * Receives Firebase Cloud Messaging messages and, for those that carry a notification payload,
 * shows a system notification with a custom layout that opens FragmentLoader when tapped.
 * onMessageReceived extracts the title and body, and showNotification builds the tap intent and
 * the notification, creating the channel first on Android 8 and later.
 */
package com.pelvenix.westbengaltourism.Utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvenix.westbengaltourism.Activities.FragmentLoader;
import com.pelvenix.westbengaltourism.R;

public class NotificationHandler extends FirebaseMessagingService {
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Data-only messages carry no notification part, so they show nothing.
        if (remoteMessage.getNotification() != null)
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
    }

    private RemoteViews getCustomNotificationDesign(String title, String body){
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
        remoteViews.setTextViewText(R.id.notification_title, title);
        remoteViews.setTextViewText(R.id.notification_message, body);
        remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.logo);
        return remoteViews;
    }

    private void showNotification(String title, String message){
        Intent intent = new Intent(this, FragmentLoader.class);
        intent.putExtra("Fragment", "NotificationHandler");
        // CLEAR_TOP removes activities above an existing FragmentLoader instead of stacking a new
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; ONE_SHOT lets
        // this intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // This channel id must match the one created below, or on Android 8 and later the
        // notification is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "notification_channel")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setAutoCancel(true)
                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder = builder.setContent(getCustomNotificationDesign(title, message));
        else
            builder = builder.setContentTitle(title).setContentText(message).setSmallIcon(R.drawable.logo);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android 8. Creating one again with an existing id keeps that
        // channel, so doing this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notification_channel", "wb_tourism_app", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each message replace the previous notification; with
        // setOnlyAlertOnce, a replacement that arrives while the old one is still showing does not
        // vibrate again.
        notificationManager.notify(0, builder.build());
    }
}
