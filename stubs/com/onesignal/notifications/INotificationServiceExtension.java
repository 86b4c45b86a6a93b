// Stand-in for OneSignal's INotificationServiceExtension: the app's hook, named in the manifest,
// that receives each push before it is shown.
package com.onesignal.notifications;

public interface INotificationServiceExtension {
    void onNotificationReceived(INotificationReceivedEvent event);
}
