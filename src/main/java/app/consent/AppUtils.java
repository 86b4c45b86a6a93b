/*
 * Gathers the helpers the screens share: permission checks and requests, the daily-word alarm,
 * opening links and settings, sharing, the clipboard, toasts, the keyboard, package queries and
 * network state. The permission and network helpers are static; the rest are reached through one
 * lazily made instance. Every screen launch goes through the private startActivity, which adds the
 * new-task flag where needed and turns a missing handler into a logged error and a toast. The
 * daily alarm is always set and cancelled through alarmIntent with the same request code, so
 * cancelling finds the exact PendingIntent that rescheduleAlarms registered.
 */
package app.consent;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.elmevo.dictionary.DailyWordReceiver;
import com.elmevo.dictionary.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.HashMap;

import app.prefs.PreferenceStore;
import callbacks.AdCallback;
import callbacks.DialogCallback;
import constants.PermissionKeys;

/**
 * Helpers shared by the screens: permissions, the daily-word alarm, links, clipboard, toasts and
 * network state.
 */
public class AppUtils {

    /**
     * Shared with DailyWordReceiver, which uses it as the notification id and as the request code
     * of the notification's tap intent, so each day's post replaces the one before.
     */
    public static final int DAILY_ALARM_ID = 1011;

    /**
     * Made on first getInstance call and kept for the process; the tests reset it by reflection
     * before each run.
     */
    private static AppUtils instance;

    /**
     * Told, beside the screen's own callback, when a full-screen ad closes or fails to load.
     */
    public AdCallback adCallback;

    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the case of no active network both come out as null,
        // so either one reports no network.
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether exact alarms may be set and notifications may be posted, under PermissionKeys'
     * keys.
     */
    public static HashMap<String, Object> getPermissionStatus(Context context) {
        HashMap<String, Object> status = new HashMap<>();
        // Below Android 12 there is no exact-alarm grant to check, so alarms count as allowed.
        boolean alarms = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarms = am.canScheduleExactAlarms();
        }
        boolean notifications = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, posting also needs the runtime permission, so both it and the
            // app-level switch must hold.
            notifications = notifications && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        status.put(PermissionKeys.ALARM_PERMISSION, alarms);
        status.put(PermissionKeys.NOTIFICATION_PERMISSION, notifications);
        return status;
    }

    /**
     * Asks for the permission unless it is granted. After an earlier denial a dialog explains
     * first: OK asks, and callback hears which button was tapped.
     */
    public static void checkAndRequestPermission(Activity activity, String permission,
                                                 ActivityResultLauncher<String> launcher,
                                                 DialogCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // This returns false on the first request and also after a permanent denial, so in both
        // cases the system prompt is launched straight away without the explaining dialog.
        if (!activity.shouldShowRequestPermissionRationale(permission)) {
            launcher.launch(permission);
            return;
        }
        HashMap args = DialogHelper.getInstance().createDialogArgs(activity.getString(R.string.ok),
                activity.getString(R.string.cancel), activity.getString(R.string.alert),
                activity.getString(R.string.enable_notification_message));
        DialogHelper.getInstance().showDialog(activity, true, args, new DialogCallback() {
            @Override
            public void onPositiveClick() {
                // The system prompt is started before the caller is told, so the caller's positive
                // handler runs while the request is already under way.
                launcher.launch(permission);
                if (callback != null) {
                    callback.onPositiveClick();
                }
            }

            @Override
            public void onNegativeClick() {
                if (callback != null) {
                    callback.onNegativeClick();
                }
            }
        });
    }

    /**
     * Opens the system screen where the user can grant the permission by hand.
     */
    public void openPermissionSettings(Activity activity, String permission, Bundle extras) {
        Intent intent;
        // For notifications on Android 8 and later, this opens the app's own notification page;
        // every other case opens the app-details page through a package: URI.
        if (Manifest.permission.POST_NOTIFICATIONS.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(activity, intent);
    }

    private PendingIntent alarmIntent(Context context, int requestCode, int flags) {
        Intent intent = new Intent(context, DailyWordReceiver.class);
        // FLAG_IMMUTABLE is OR'd into every call, and the intent and request code are always the
        // same, so a FLAG_NO_CREATE lookup matches the PendingIntent that rescheduleAlarms made.
        return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets the daily-word alarm for the next 9 o'clock and every day after, while "is_daily" is on.
     */
    public void rescheduleAlarms(Context context) {
        // The old alarm is cleared first, so turning is_daily off leaves no alarm behind.
        cancelDailyAlarm(context);
        if (!PreferenceStore.getInstance().getBoolean("is_daily", true)) {
            return;
        }
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 9);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        // At 10:30, 9:00 today has already passed, so the first alarm moves to 9:00 tomorrow; at
        // 8:00 it stays at 9:00 today.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With RTC_WAKEUP the device wakes at that wall-clock time, and INTERVAL_DAY repeats it
        // every 24 hours.
        am.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                alarmIntent(context, DAILY_ALARM_ID, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void cancelAlarmById(Context context, int requestCode) {
        // FLAG_NO_CREATE returns null when no such alarm exists, so there is nothing to cancel.
        // Otherwise both the alarm and the PendingIntent itself are cancelled.
        PendingIntent pi = alarmIntent(context, requestCode, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
            pi.cancel();
        }
    }

    public void cancelDailyAlarm(Context context) {
        cancelAlarmById(context, DAILY_ALARM_ID);
    }

    public void cancelAlarm(Context context) {
        cancelDailyAlarm(context);
    }

    private void startActivity(Context context, Intent intent) {
        try {
            // A context that is not an Activity can start an activity only in a new task, so the
            // flag is added for it alone.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            showToast(context, context.getString(R.string.error_occurred_general_msg));
        }
    }

    public void openUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openLink(Context context, String url) {
        openUrl(context, url);
    }

    public void openPlayStore(Context context, String packageName) {
        // The market: scheme has no web fallback here; without a store app, the attempt ends in
        // startActivity's error toast.
        openUrl(context, "market://details?id=" + packageName);
    }

    public void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser uses the subject as its title, so the user picks a target app on every
        // share.
        startActivity(context, Intent.createChooser(intent, subject));
    }

    public void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives an empty version string rather than an
            // exception.
            return "";
        }
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters here: success means installed, and
            // NameNotFoundException means not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
