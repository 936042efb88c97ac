/*
 * Wraps the notification channel constructor in a static call; the returned channel is built here
 * but not registered anywhere.
 */
package com.obrovex.utils;

import android.app.NotificationChannel;

public abstract class NotificationChannelHelper {
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
