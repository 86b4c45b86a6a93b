/*
 * Covers the notification paths: the daily word alarm set at launch and the word screen its
 * notification opens, the version check that sets that alarm again, how NotificationHandler routes
 * each kind of tap, pushes delivered through OneSignal with their custom view and images, and the
 * store-link screen PushNotification. Alarm tests grant the notification and exact-alarm
 * permissions before launching. Pushes name small PNG files written to the cache dir, and results
 * are read back from the shadow AlarmManager and NotificationManager.
 */
package com.elmevo.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.consent.DictionaryDatabase;
import app.prefs.PreferenceStore;
import constants.PermissionKeys;

public class NotificationTest extends AppScenario {

    /**
     * Grants notification posting and exact alarms; the tests that expect an alarm call this
     * before launching.
     */
    private void grantBoth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private List<Notification> posted() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void offline() {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Points the tap intent at NotificationHandler, runs it through follow, and returns the
     * resulting activity.
     */
    private Activity handle(Intent tap) {
        return follow(tap.setClass(context, NotificationHandler.class));
    }

    @Test
    public void dailyAlarmIsSetOnceAndItsWordOpensFromTheNotificationWithoutHistory() throws Exception {
        grantBoth();
        launch();
        // A first launch schedules a single repeating alarm with request code 1011 and a one-day
        // interval.
        assertEquals(1, alarms().size());
        PendingIntent daily = alarms().get(0).operation;
        assertEquals(1011, shadowOf(daily).getRequestCode());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).interval);
        // After the alarm is cancelled by hand, the second launch must not schedule it again, even
        // though no alarm exists, so the app goes by its own record of having set it.
        context.getSystemService(AlarmManager.class).cancel(daily);
        launch();
        assertTrue(alarms().isEmpty());

        PermissionKeys.allWords.clear(); // the alarm may wake a fresh process
        // Firing the saved PendingIntent acts as the alarm going off, and exactly one notification
        // must result.
        daily.send();
        waitFor(() -> posted().size() == 1);
        Notification shown = posted().get(0);
        // The title carries the Boro word and the text carries the English one; both must reach
        // the word screen.
        String boro = shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        String eng = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        shown.contentIntent.send();
        // The tap passes through the handler, the start screen and the tabs before reaching
        // WordDetailActivity, each one started by the one before it.
        Activity handler = follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity start = follow(nextStarted(handler));
        Activity tabs = follow(nextStarted(start));
        WordDetailActivity word = follow(nextStarted(tabs));
        assertEquals(eng, ((TextView) word.findViewById(R.id.eng_word_txtv)).getText().toString());
        assertEquals(boro, ((TextView) word.findViewById(R.id.other_word_txtv)).getText().toString());
        // AsyncTasks run in order: once this one ran, a history task would have too.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
        // A word opened from the notification must not be added to the history table.
        assertTrue(DictionaryDatabase.getInstance().getHistory("history").isEmpty());
    }

    @Test
    public void changedVersionClearsTheAlarmFlagSoTheAlarmIsSetAgain() {
        grantBoth();
        // An older stored version with the alarm flag already set: launch must notice the change,
        // schedule the alarm, and store the current version 2.7.
        PreferenceStore.getInstance().putString("version_name", "2.5");
        PreferenceStore.getInstance().putBoolean("is_alarms_set", true);
        launch();
        assertEquals(1, alarms().size());
        assertEquals("2.7", PreferenceStore.getInstance().getString("version_name", ""));
    }

    @Test
    public void handlerRoutesEachTap() {
        // An intent with no from extra starts nothing and only finishes.
        Activity plain = handle(new Intent());
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertTrue(plain.isFinishing());

        Intent push = new Intent().putExtra("from", "push_notif");
        // A push tap with a URL opens that URL; with an empty URL it opens StartActivity marked
        // FROM_NOTIF.
        Activity withUrl = handle(new Intent(push).putExtra("key_notif_model",
                new model.NotificationModel("https://words.example/today")));
        assertEquals("https://words.example/today", shadowOf(withUrl).getNextStartedActivity().getDataString());
        Activity noUrl = handle(new Intent(push).putExtra("key_notif_model", new model.NotificationModel("")));
        Intent app = shadowOf(noUrl).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), app.getComponent().getClassName());
        assertTrue(app.getBooleanExtra("FROM_NOTIF", false));

        // With no connection, an alarm tap starts nothing and finishes.
        offline();
        Activity alarm = handle(new Intent().putExtra("from", "alarm_notif").putExtra("alarm_id", 5));
        assertNull(shadowOf(alarm).getNextStartedActivity());
        assertTrue(alarm.isFinishing());
    }

    /**
     * Writes a blank ARGB PNG of the given size to the cache dir so the push can name it by path.
     * The sizes differ so each image can be told apart by width once loaded.
     */
    private File png(String name, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    /**
     * Builds the payload with a title, a url, and paths to a 4x4 large icon and a 12x6 big
     * picture, then delivers it through OneSignal.receive with a fixed heading and message.
     */
    private void push(String title, String url) throws Exception {
        JSONObject data = new JSONObject().put("title", title).put("url", url)
                .put("large_icon", png("icon.png", 4, 4).getAbsolutePath())
                .put("big_picture", png("picture.png", 12, 6).getAbsolutePath());
        OneSignal.receive(context, "Word of the day", "Rain is अखा", data);
    }

    /**
     * Applies the posted notification's RemoteViews at this index into a throwaway parent so its
     * views can be read.
     */
    private View customView(int index) {
        return posted().get(index).contentView.apply(context, new FrameLayout(context));
    }

    /**
     * Width of the bitmap in the image view with that id; the casts assume the drawable is a
     * BitmapDrawable.
     */
    private int width(View view, int id) {
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void pushWithUrlShowsCustomViewWithGlideImages() throws Exception {
        // With an empty title in the data and a URL, the custom layout shows the push heading and
        // message, and both images keep their source widths of 4 and 12.
        push("", "https://words.example/today");
        waitFor(() -> posted().size() == 1);
        View view = customView(0);
        assertEquals("Word of the day", ((TextView) view.findViewById(R.id.title_txtv)).getText().toString());
        assertEquals("Rain is अखा", ((TextView) view.findViewById(R.id.msg_txtv)).getText().toString());
        assertEquals(4, width(view, R.id.large_icon_imgv));
        assertEquals(12, width(view, R.id.big_pic_imgv));
        posted().get(0).contentIntent.send();
        Activity handler = follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("https://words.example/today", shadowOf(handler).getNextStartedActivity().getDataString());
    }

    @Test
    public void extensionSkipsInstalledStoreLinksAndShowsPlainPushesOnlyOffline() throws Exception {
        // A store link to another app and a plain push with a title each post a notification.
        push("", "market://details?id=com.example.words");
        push("Daily word", "");
        waitFor(() -> posted().size() == 2);
        assertEquals(4, width(customView(1), R.id.large_icon_imgv));
        // Glide now has both images in memory: a custom view would be posted at once.
        push("", "market://details?id=" + context.getPackageName());
        push("", "");
        assertEquals(2, posted().size());
        // Offline, the same empty push is posted, but as a plain notification without a custom
        // view.
        offline();
        push("", "");
        assertEquals(3, posted().size());
        assertNull(posted().get(2).contentView);
        OneSignal.receive(context, null, "Rain is अखा", null); // a push with no title
        assertEquals(4, posted().size());
    }

    @Test
    public void pushNotificationOpensStorePageAndFinishesWhenPaused() {
        // LINK holds a package name, which the screen turns into a market details URL.
        Intent link = new Intent(context, PushNotification.class).putExtra("LINK", "com.example.words");
        ActivityController<PushNotification> screen = Robolectric.buildActivity(PushNotification.class, link).setup();
        assertEquals("market://details?id=com.example.words",
                shadowOf(screen.get()).getNextStartedActivity().getDataString());
        // Pausing the screen, as when the store opens over it, must finish it.
        screen.pause();
        assertTrue(screen.get().isFinishing());
    }
}
