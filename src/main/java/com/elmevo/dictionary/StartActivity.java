/*
 * Splash screen that waits for two conditions before opening MainTabActivity. readIntentExtras
 * starts a background database preload and the session, and resets the alarm flag after a version
 * change. Each onResume runs the consent check and posts splashTicker, which polls once a second
 * until consentHandled and dataLoaded are both true. It then forwards the notification extras to
 * MainTabActivity and finishes. onPause stops the polling and onResume starts it again.
 */
package com.elmevo.dictionary;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.IOException;
import java.util.Map;

import ads.AdManager;
import callbacks.AdCallback;
import callbacks.ConsentCallback;
import constants.PermissionKeys;
import ui.thesaurus.ActivityStartBinding;
import app.consent.AppUtils;
import app.consent.ConsentManager;
import app.consent.DialogHelper;
import app.consent.DictionaryDatabase;
import app.prefs.PreferenceStore;
import session.SessionManager;

public class StartActivity extends BaseActivity implements AdCallback {

    private ActivityStartBinding binding;
    /**
     * Delay before the first tick after a resume. Each failed tick adds 1000, so if ticks at 2000
     * and 3000 ms both fail, it reads 4000 and a later resume waits that long.
     */
    private long splashDelay = 2000; // ms
    /**
     * Incremented only by onAdClosed while not paused.
     */
    private int ticks = 0;
    private int launchIndex;
    private boolean fromNotif = false;
    private boolean isPaused = false;

    /**
     * Both flags are set on the main thread, by the consent callback or directly and by
     * onPostExecute, which is also where splashTicker reads them.
     */
    private boolean consentHandled = false;
    private boolean dataLoaded = false;
    /**
     * Created on the main thread, so the splash ticks run there too.
     */
    private final Handler delayHandler = new Handler();

    /**
     * The callback passed to AdManager in loadInterstitialAd. Each of its methods does nothing.
     */
    private AdCallback adListener = new AdCallback() {
        @Override
        public void onAdFailedToShow(int errorCode) {

        }

        @Override
        public void onAdClosed(int section, int position) {

        }

        @Override
        public void onAdImpression(int wordId) {

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {

        }

        @Override
        public void onAdLoaded(boolean isSwitched) {

        }
    };

    /**
     * Builds the manager only once and resets its retry delay. This method starts no ad load
     * itself.
     */
    private void loadInterstitialAd() {
        if (adManager == null) {
            adManager = new AdManager(this);
            adManager.resetRetryDelay();
            adManager.setInterstitialAdIdAndCallback(getString(R.string.admob_interstitial_id), adListener);
        }
    }

    /**
     * The grant result is discarded, and MainTabActivity schedules the alarms later once both
     * permissions are on.
     */
    private final ActivityResultLauncher<String> notificationLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), StartActivity::onNotificationResult);

    private static void onNotificationResult(Boolean isGranted) {
    }

    private void scheduleAlarmsIfNeeded() {
        try {
            Map<String, Object> permStatus = AppUtils.getPermissionStatus(this);

            boolean isAlarmsEnabled = Boolean.TRUE.equals(permStatus.get(PermissionKeys.ALARM_PERMISSION));
            boolean isNotificationsEnabled = Boolean.TRUE.equals(permStatus.get(PermissionKeys.NOTIFICATION_PERMISSION));

            // If either permission is missing, clears is_alarms_set and cancels the daily alarm,
            // so MainTabActivity's check schedules it again once both are granted.
            if (!isAlarmsEnabled || !isNotificationsEnabled) {
                PreferenceStore.getInstance().putBoolean("is_alarms_set", false);
                AppUtils.getInstance().cancelAlarmById(context, AppUtils.DAILY_ALARM_ID);

                // Request POST_NOTIFICATIONS permission (Android 13 + only)
                if (!isNotificationsEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    boolean notifPermShown = PreferenceStore.getInstance().getBoolean("notif_permission_shown", false);
                    // Guarded by notif_permission_shown, which differs from the
                    // notif_info_dialog_shown flag MainTabActivity uses, so each screen asks once
                    // by its own flag.
                    if (!notifPermShown) {
                        PreferenceStore.getInstance().putBoolean("notif_permission_shown", true);
                        AppUtils.checkAndRequestPermission(
                                this,
                                Manifest.permission.POST_NOTIFICATIONS,
                                notificationLauncher,
                                null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureAlarms() {
        scheduleAlarmsIfNeeded();
    }

    private void startSplashAnimation() {
        binding.loadingIndicator.show();
    }

    /**
     * Forwards INDEX and FROM_NOTIF unchanged, and MainTabActivity opens the word detail when both
     * are set. finish keeps the splash out of the back stack.
     */
    private void openMainTab() {
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", launchIndex);
        bundle.putBoolean("FROM_NOTIF", fromNotif);
        launchActivity(MainTabActivity.class, bundle);
        finish();
    }

    private void stopSplashAnimation() {
        binding.loadingIndicator.hide();
    }

    private final Runnable splashTicker = new Runnable() {
        @Override
        public void run() {
            // Opens the main tab only when both flags are set. Otherwise it grows splashDelay and
            // checks again one second later.
            if (consentHandled && dataLoaded) {
                openMainTab();
            } else {
                splashDelay += 1000L;
                delayHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * The consent flow runs only when needsConsent is true and the network is up. Otherwise consent
     * counts as handled at once. Alarms are checked in both paths.
     */
    public void checkConsent() {
        // Runs on every resume, so a consent form still needed after returning is requested again.
        if (ConsentManager.Companion.getInstance().needsConsent(this) && AppUtils.getInstance().isNetworkAvailable(context)) {
            ConsentManager.Companion.getInstance().requestConsent(this, new ConsentCallback() {
                @Override
                public void onCheckStarted() {
                    // Show checking dialog
                    binding.loadingLayout.setVisibility(View.GONE);
                    DialogHelper.getInstance().showProgress(StartActivity.this, getString(R.string.checking_consent));
                }

                @Override
                public void onCheckFinished() {
                    DialogHelper.getInstance().dismissDialog();
                    binding.loadingLayout.setVisibility(View.VISIBLE);
                    consentHandled = true;
                    ensureAlarms();
                }
            });
        } else {
            consentHandled = true;
            ensureAlarms();
        }
    }

    public void preloadData() {
        new PreloadTask().execute("");
    }

    @Override
    protected View createContentView() {
        binding = ActivityStartBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // Prevent this activity from being launched again if already launched
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        launchIndex = getIntent().getIntExtra("INDEX", -1);
        fromNotif = getIntent().getBooleanExtra("FROM_NOTIF", false);

        // Runs on an AsyncTask, and onPostExecute sets dataLoaded.
        preloadData();

        SessionManager.getInstance().start(context, null);

        String versionName = AppUtils.getInstance().getAppVersion(context);
        // When no version is stored the default is used. If the current version differs, the alarm
        // flag is cleared, the daily alarm cancelled and the current version saved, so a second
        // launch of the same version skips this. An empty version name skips it too.
        String prevVersionName = PreferenceStore.getInstance().getString("version_name", "2.6");
        if (!TextUtils.isEmpty(versionName) && !versionName.equals(prevVersionName)) {
            PreferenceStore.getInstance().putBoolean("is_alarms_set", false);
            AppUtils.getInstance().cancelDailyAlarm(context);
            PreferenceStore.getInstance().putString("version_name", versionName);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", "Splash Screen");
        Global app = (Global) getApplication();
        app.analytics.logEvent("view_item", bundle);

        loadInterstitialAd();
    }

    @Override
    public void onAdFailedToShow(int errorCode) {
        // A failed ad goes straight to the main tab.
        openMainTab();
    }

    @Override
    public void onAdClosed(int section, int position) {
        // While visible, counts the close and requests another interstitial.
        if (!isPaused) {
            ticks++;
            adManager.loadInterstitial();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Removing the pending tick stops the splash from navigating while in the background, and
        // onResume posts it again.
        stopSplashAnimation();
        isPaused = true;
        delayHandler.removeCallbacks(splashTicker);
        super.onPause();
    }

    @Override
    public void onAdLoaded(boolean isSwitched) {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdImpression(int wordId) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkConsent();

        startSplashAnimation();
        isPaused = false;
        // Any pending tick is removed before posting, so only one polling chain runs per resume.
        delayHandler.removeCallbacks(splashTicker);
        delayHandler.postDelayed(splashTicker, splashDelay);
    }

    private class PreloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Upgrades the database before loading the word list, so the words are read from the
            // upgraded data.
            try {
                DictionaryDatabase.getInstance().upgradeDatabase();
                DictionaryDatabase.getInstance().loadAllWords();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions are only printed and an empty string is still returned, so onPostExecute
            // runs and the splash moves on even if loading failed.
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {
            onDataLoaded(msg);
        }

        protected void onDataLoaded(String msg) {
            // Runs on the main thread, where splashTicker reads this flag on its next tick.
            dataLoaded = true;
        }
    }
}
