// Stand-in for OneSignal's INotificationReceivedEvent: a received push and the context it came in.
package com.onesignal.notifications;

import android.content.Context;

public interface INotificationReceivedEvent {
    Context getContext();

    INotification getNotification();
}
