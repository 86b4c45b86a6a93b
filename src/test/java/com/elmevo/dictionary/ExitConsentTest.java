/*
 * Drives the main tabs screen through Robolectric to check the prompt that back opens, the
 * feedback and settings entries, the consent check run at launch, and that the consent manager
 * drops a request that overlaps one still pending. Each test starts from launch() of the shared
 * AppScenario base. The helpers back() and tap() flush the main looper after each action, so that
 * dialogs, toasts and preference writes have happened before anything is asserted.
 */
package com.elmevo.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.StandInConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.consent.ConsentManager;
import app.prefs.PreferenceStore;
import callbacks.ConsentCallback;
import constants.PermissionKeys;

public class ExitConsentTest extends AppScenario {

    /**
     * Sends a back press and idles the main looper so the dialog it opens is created. It then
     * returns the most recently created dialog, and the cast assumes that dialog is an
     * AlertDialog.
     */
    private static AlertDialog back(MainTabActivity main) {
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a dialog button and runs the looper, then packs two results into one string: the
     * show_rate_us flag, which reads true when unset, and the latest toast text. With no toast,
     * the string reads e.g. "true null".
     */
    private static String tap(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return PreferenceStore.getInstance().getBoolean("show_rate_us", true) + " " + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void backShowsRatePromptOfflineToastsOnlineOpensStoreThenPlainConfirmExits() {
        MainTabActivity main = launch();
        // Keeps the current network info so it can be restored later, then clears it so the app
        // sees no connection.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AlertDialog d = back(main);
        assertEquals(main.getString(R.string.rate_us), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Offline, tapping Rate us only toasts the internet-required message and leaves
        // show_rate_us true, so the prompt can come back.
        assertEquals("true " + main.getString(R.string.internet_required), tap(d, DialogInterface.BUTTON_POSITIVE));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Online, the same tap clears show_rate_us and starts the store page, and the activity
        // does not finish.
        assertTrue(tap(back(main), DialogInterface.BUTTON_POSITIVE).startsWith("false"));
        assertEquals("market://details?id=com.elmevo.dictionary", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());

        // With the rate flag now false, back shows a plain confirmation whose positive button
        // reads Not now; its negative button finishes the activity.
        d = back(main);
        assertEquals(main.getString(R.string.not_now), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tap(d, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void feedbackButtonOpensFeedbackLinkAndMenuOpensSettings() {
        MainTabActivity main = launch();
        // The ai_imgbtn click must open the feedback link constant.
        main.findViewById(R.id.ai_imgbtn).performClick();
        assertEquals(PermissionKeys.FEEDBACK_LINK, shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Launches, checks the consent status the launch left behind, and returns the latest dialog.
     * The dialog must carry the checking-consent message and already be dismissed, so it was both
     * shown and closed before the tabs were reached.
     */
    private AlertDialog launchChecking(int statusAfter) {
        launch();
        assertEquals(statusAfter, UserMessagingPlatform.getConsentInformation(context).getConsentStatus());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = d.findViewById(R.id.progress_msg_txtv);
        assertEquals(context.getString(R.string.checking_consent), text.getText().toString());
        assertFalse(d.isShowing());
        return d;
    }

    @Test
    public void splashChecksConsentWithDialogAndReachesTabsWhetherConsentAppliesOrNot() {
        // When consent is required and applies, launch must end at OBTAINED. After reset, launch
        // must end at NOT_REQUIRED, and the second launch must build its own dialog rather than
        // reuse the first.
        StandInConsentInformation.answerWith(ConsentStatus.REQUIRED, true);
        AlertDialog applies = launchChecking(ConsentStatus.OBTAINED);
        StandInConsentInformation.reset();
        assertNotSame(applies, launchChecking(ConsentStatus.NOT_REQUIRED));
    }

    @Test
    public void consentManagerIgnoresASecondRequestWhileOneIsInFlight() {
        MainTabActivity main = launch();
        StandInConsentInformation.reset();
        // heard[0] counts started checks, heard[1] finished ones.
        int[] heard = new int[2];
        ConsentCallback counter = new ConsentCallback() {
            @Override
            public void onCheckStarted() {
                heard[0]++;
            }

            @Override
            public void onCheckFinished() {
                heard[1]++;
            }
        };
        ConsentManager manager = ConsentManager.Companion.getInstance();
        // The second call comes while the first is still pending on the looper and must be
        // ignored: after idling, only one start and one finish are heard.
        manager.requestConsent(main, counter);
        manager.requestConsent(main, counter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 1", heard[0] + " " + heard[1]);
        // A request made after the first one completed must raise only onCheckFinished, and at
        // once without idling, so the counts read 1 and 2.
        manager.requestConsent(main, counter);
        assertEquals("1 2", heard[0] + " " + heard[1]);
    }
}
