// Stand-in for the OneSignal SDK's delivery of a push: receive() hands a push to the extension
// class named by the manifest meta-data "com.onesignal.NotificationServiceExtension"; the
// notification is posted to the system only when the extension calls display() or setExtender().
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public final class OneSignal {
    static final String EXTENSION_META_DATA = "com.onesignal.NotificationServiceExtension";
    static final String CHANNEL_ID = "onesignal_default";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private OneSignal() {
    }

    /**
     * Delivers one push as if it had arrived. Without an extension in the manifest the
     * notification is displayed as is. Returns the event given to the extension.
     */
    public static INotificationReceivedEvent receive(Context context, String title, String body,
                                                     JSONObject additionalData) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        Notification notification = new Notification(appContext, NEXT_ID.getAndIncrement(),
                title, body, additionalData);
        ReceivedEvent event = new ReceivedEvent(appContext, notification);
        INotificationServiceExtension extension = createExtension(appContext);
        if (extension == null) {
            notification.display();
        } else {
            // With an extension, nothing is posted unless it calls display() or setExtender(),
            // unlike the OneSignal SDK, which shows the notification after onNotificationReceived
            // returns unless the event's preventDefault() was called.
            extension.onNotificationReceived(event);
        }
        return event;
    }

    private static INotificationServiceExtension createExtension(Context context) {
        String className;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            className = metaData == null ? null : metaData.getString(EXTENSION_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (className == null || className.isEmpty()) {
            return null;
        }
        if (className.startsWith(".")) {
            className = context.getPackageName() + className;
        }
        try {
            return (INotificationServiceExtension) Class.forName(className)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot create notification extension " + className, e);
        }
    }

    static final class ReceivedEvent implements INotificationReceivedEvent {
        private final Context context;
        private final Notification notification;

        ReceivedEvent(Context context, Notification notification) {
            this.context = context;
            this.notification = notification;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public INotification getNotification() {
            return notification;
        }
    }

    static final class Notification implements INotification {
        private final Context context;
        private final int id;
        private final String title;
        private final String body;
        private final JSONObject additionalData;
        private NotificationCompat.Extender extender;

        Notification(Context context, int id, String title, String body,
                     JSONObject additionalData) {
            this.context = context;
            this.id = id;
            this.title = title;
            this.body = body;
            this.additionalData = additionalData;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public JSONObject getAdditionalData() {
            return additionalData;
        }

        /** Posts (or re-posts under the same id) this notification, with the extender if set. */
        @Override
        public void display() {
            if (Build.VERSION.SDK_INT >= 26) {
                context.getSystemService(NotificationManager.class).createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "Notifications",
                                NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true);
            if (extender != null) {
                builder.extend(extender);
            }
            NotificationManagerCompat.from(context).notify(id, builder.build());
        }

        @Override
        public void setExtender(NotificationCompat.Extender extender) {
            this.extender = extender;
            // This stub posts the notification at once, whereas the OneSignal SDK's setExtender
            // only records the extender for the display that follows.
            display();
        }
    }
}
