/*
 * Builds a daily notification from the shared word list, loading it from the database if it is
 * empty. The word is picked by counting days, so every broadcast on the same day picks the same
 * word. Tapping the notification opens NotificationHandler with the word's id.
 */
package com.elmevo.dictionary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.consent.AppUtils;
import app.consent.DictionaryDatabase;
import constants.PermissionKeys;
import models.WordEntry;

/**
 * Fired by the daily alarm that AppUtils.rescheduleAlarms sets. Posts the word of the day; a tap
 * goes through NotificationHandler to that word's screen.
 */
public class DailyWordReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "daily_word";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver can run in a process where the splash never ran, so the list may be empty
        // and is loaded here first. If it is still empty after that, nothing is posted.
        if (PermissionKeys.allWords.isEmpty()) {
            DictionaryDatabase.getInstance().loadAllWords();
        }
        if (PermissionKeys.allWords.isEmpty()) {
            return;
        }
        // Whole days since the epoch, counted in UTC. With day 20000 and 300 words, 20000 % 300
        // picks index 200, and the index moves forward by one each day.
        long day = System.currentTimeMillis() / (24L * 60 * 60 * 1000);
        WordEntry word = PermissionKeys.allWords.get((int) (day % PermissionKeys.allWords.size()));

        Intent tap = new Intent(context, NotificationHandler.class);
        tap.putExtra("from", "alarm_notif");
        tap.putExtra("alarm_id", word.id);
        tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tap intent uses a fixed request code and FLAG_UPDATE_CURRENT, so today's extras
        // replace those of any earlier notification's intent.
        PendingIntent pi = PendingIntent.getActivity(context, AppUtils.DAILY_ALARM_ID, tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Channels exist only from Android 8 on; creating the same id again on later runs does not
        // make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_tabbar_dictionary)
                .setContentTitle(word.boroWord)
                .setContentText(word.engWord)
                .setContentIntent(pi)
                .setAutoCancel(true);
        try {
            // Posting can throw SecurityException when the notification permission is not granted,
            // so it is caught here and the broadcast ends quietly.
            NotificationManagerCompat.from(context).notify(AppUtils.DAILY_ALARM_ID, builder.build());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
