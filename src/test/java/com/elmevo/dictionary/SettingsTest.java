/*
 * Tests the settings screen reached from the tabs menu: the daily word and history switches with
 * their stored preferences and alarm, clearing history through a confirmation dialog, the rate,
 * more-apps and privacy links, the permission row that asks first for notifications and then for
 * exact alarms, the manage-consent button, and the share and about menu items. settings() launches
 * the app, clicks the menu item and builds SettingsActivity from the intent that click started, so
 * each test runs the full launch path first.
 */
package com.elmevo.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.StandInConsentInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.consent.DictionaryDatabase;
import app.prefs.PreferenceStore;

public class SettingsTest extends AppScenario {

    private static final String NOTIFY = Manifest.permission.POST_NOTIFICATIONS;

    private ActivityController<SettingsActivity> settings() {
        MainTabActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return Robolectric.buildActivity(SettingsActivity.class, nextStarted(main)).setup();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Clicks a view and returns the started intent's action and data joined by a space, e.g.
     * android.intent.action.VIEW followed by a market URL.
     */
    private static String tap(SettingsActivity s, int id) {
        s.findViewById(id).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        return i.getAction() + " " + i.getDataString();
    }

    /**
     * Opens the clear-history confirmation, answers it with the given button, and idles so the
     * dialog and whatever the answer triggers have run before asserting.
     */
    private static void clearAndAnswer(SettingsActivity s, int button) {
        s.findViewById(R.id.btn_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailySwitchSavesChoiceAndCancelsOrSchedulesDailyAlarm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFY);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        SettingsActivity s = settings().get();
        // With both permissions granted, launching through the tabs has already scheduled the
        // daily alarm.
        assertEquals(1, alarms().size());

        // Switching off stores is_daily false and cancels the alarm; switching on again stores
        // true and schedules an alarm aimed at DailyWordReceiver.
        s.findViewById(R.id.daily_notif_sb).performClick();
        assertFalse(PreferenceStore.getInstance().getBoolean("is_daily", true));
        assertTrue(alarms().isEmpty());

        s.findViewById(R.id.daily_notif_sb).performClick();
        assertTrue(PreferenceStore.getInstance().getBoolean("is_daily", false));
        assertEquals(DailyWordReceiver.class.getName(), shadowOf(alarms().get(0).operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void historySwitchSavesKeepHistory() {
        SettingsActivity s = settings().get();
        s.findViewById(R.id.history_sb).performClick();
        // The default passed is true, so reading false shows the switch wrote the value.
        assertFalse(PreferenceStore.getInstance().getBoolean("is_keep_history", true));
    }

    @Test
    public void clearHistoryAsksFirstCancelKeepsOkEmptiesAndToasts() {
        SettingsActivity s = settings().get();
        // Inserts one history row so there is something to clear.
        ContentValues row = new ContentValues();
        row.put("word_id", 1);
        DictionaryDatabase.getInstance().updateOrInsert("history", null, row, "word_id=1", null);

        // Cancel keeps the row, while OK empties the table and toasts history_cleared.
        clearAndAnswer(s, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, DictionaryDatabase.getInstance().getHistory("history").size());

        clearAndAnswer(s, DialogInterface.BUTTON_POSITIVE);
        assertTrue(DictionaryDatabase.getInstance().getHistory("history").isEmpty());
        assertEquals(s.getString(R.string.history_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateMoreAppsAndPrivacyOpenTheirLinks() {
        SettingsActivity s = settings().get();
        // Rate opens this app's store page; the other two links are checked only by their endings.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.elmevo.dictionary", tap(s, R.id.btn_rate));
        assertTrue(tap(s, R.id.btn_more).endsWith("play.google.com/store/apps/developer?id=Sample+Publisher"));
        assertTrue(tap(s, R.id.btn_privacy).endsWith("sample-publisher.example/2017/03/privacy-policy.html"));
    }

    @Test
    public void permissionRowNamesTheMissingPermissionAndItsButtonAsksForIt() {
        ActivityController<SettingsActivity> c = settings();
        SettingsActivity s = c.get();
        TextView msg = s.findViewById(R.id.notif_msg_txtv);
        // Without the notification permission, the warning row replaces the daily word row and
        // asks for notifications first.
        assertEquals(View.VISIBLE, s.findViewById(R.id.notif_disabled_rl).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.wod_notif_rl).getVisibility());
        assertEquals(s.getString(R.string.enable_notification_message), msg.getText().toString());

        s.findViewById(R.id.allow_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        assertEquals(NOTIFY, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFY);
        // The grant is made by hand and then delivered with result 0, which is PERMISSION_GRANTED;
        // the row then asks for exact alarms instead.
        s.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertEquals(s.getString(R.string.enable_alarm_message), msg.getText().toString());

        s.findViewById(R.id.allow_btn).performClick();
        // The second click opens the exact-alarm settings screen. Once that is allowed, the check
        // on resume hides the warning and shows the daily word row.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(s).getNextStartedActivity().getAction());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        c.pause().resume();
        assertEquals(View.GONE, s.findViewById(R.id.notif_disabled_rl).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.wod_notif_rl).getVisibility());
    }

    @Test
    public void manageConsentShowsWhereRequiredAndOfflineToastsInternetRequired() {
        // On this first launch the manage-consent button is hidden.
        assertEquals(View.GONE, settings().get().findViewById(R.id.btn_manage_consent).getVisibility());

        StandInConsentInformation.reset();
        // When consent is required and applies, the button is shown, and tapping it online shows
        // no toast.
        StandInConsentInformation.answerWith(ConsentInformation.ConsentStatus.REQUIRED, true);
        SettingsActivity s = settings().get();
        View manage = s.findViewById(R.id.btn_manage_consent);
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Offline, the same tap toasts the internet-required message.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        manage.performClick();
        assertEquals(s.getString(R.string.internet_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareMenuSharesAndAboutOpensAndGoesBack() {
        SettingsActivity s = settings().get();
        // Share opens a chooser that wraps a text containing this app's store id.
        shadowOf(s).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("id=com.elmevo.dictionary"));

        shadowOf(s).clickMenuItem(R.id.action_about);
        AboutActivity about = follow(nextStarted(s));
        androidx.appcompat.widget.Toolbar bar = about.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, such as the up arrow; the about screen must
        // then be finishing.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(about.isFinishing());
    }
}
