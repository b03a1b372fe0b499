package com.google.firebase.messaging;

import androidx.annotation.Nullable;

/**
 * Stand-in for the Firebase Cloud Messaging service: one push message, with an optional
 * notification part (title and body).
 */
public class RemoteMessage {

    @Nullable
    private final Notification notification;

    /**
     * A message whose notification part has this title and body; with both null the message has
     * no notification part.
     */
    public RemoteMessage(@Nullable String title, @Nullable String body) {
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    @Nullable
    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification part of a message.
     */
    public static class Notification {

        @Nullable
        private final String title;
        @Nullable
        private final String body;

        Notification(@Nullable String title, @Nullable String body) {
            this.title = title;
            this.body = body;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getBody() {
            return body;
        }
    }
}
