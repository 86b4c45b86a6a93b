package com.elmevo.dictionary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.consent.ConsentManager;
import app.consent.DictionaryDatabase;
import constants.PermissionKeys;

/** Base of the app's tests: a fresh app per test, and the launch a device would make. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScenario {

    protected Context context;

    @Before
    public void freshApp() {
        // The app's singletons outlive one test's application: start each test without them.
        ReflectionHelpers.setStaticField(DictionaryDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(DictionaryDatabase.class, "helper", null);
        ReflectionHelpers.setStaticField(ConsentManager.class, "instance", null);
        ReflectionHelpers.setStaticField(tts.TtsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(app.consent.AppUtils.class, "instance", null);
        com.google.android.ump.StandInConsentInformation.reset();
        PermissionKeys.allWords.clear();
        context = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, and lets background work finish, until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** Starts the activity that from opened, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen of this app that from has started, once it has; system screens pass by. */
    protected static Intent nextStarted(Activity from) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                found[0] = (i.getComponent() != null) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the launcher icon and waits out the splash: the intent that opens the main tabs. */
    protected Intent tabsIntent() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = follow(launcher);
        return nextStarted(splash);
    }

    /** Taps the launcher icon and waits out the splash: returns the main tabs. */
    protected MainTabActivity launch() {
        return follow(tabsIntent());
    }
}
