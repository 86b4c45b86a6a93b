// Stand-in for OneSignal's INotification: a push's content, which the extension can display or
// restyle with a NotificationCompat.Extender.
package com.onesignal.notifications;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

public interface INotification {
    String getTitle();

    String getBody();

    JSONObject getAdditionalData();

    void display();

    void setExtender(NotificationCompat.Extender extender);
}
