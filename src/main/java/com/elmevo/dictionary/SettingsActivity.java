/*
 * Settings screen for the daily word notification, history keeping, consent options, sharing and
 * outside links. Switch states are read from PreferenceStore in setupViews and written back on
 * each toggle, and the daily toggle also schedules or cancels the alarm. Each onResume calls
 * refreshNotificationState, which stores the alarm and notification permission flags and shows
 * either the notification switch or a disabled panel. That panel's button uses the stored flags to
 * ask for notification permission first and exact-alarm access second. The public methods taking a
 * View have the signature that layout onClick attributes require.
 */
package com.elmevo.dictionary;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.HashMap;

import ads.AdManager;
import callbacks.ConsentCallback;
import callbacks.DialogCallback;
import constants.PermissionKeys;
import ui.thesaurus.ActivitySettingsBinding;
import app.consent.AppUtils;
import app.consent.ConsentManager;
import app.consent.DialogHelper;
import app.consent.DictionaryDatabase;
import app.prefs.PreferenceStore;

public class SettingsActivity extends BaseActivity {

    // Permission state
    private boolean alarmsEnabled = false;
    /**
     * Snapshots from the last refreshNotificationState call. requestPermissions branches on them,
     * so they stay as they were until the next resume.
     */
    private boolean notificationsEnabled = false;

    private ActivitySettingsBinding binding;
    /**
     * Loaded in setupViews with a default of true, then kept in step with the switch by
     * onDailyToggled.
     */
    private boolean isDaily;
    private boolean keepHistory;

    /**
     * Registered in a field initializer because launchers must exist before the activity starts.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    this::onNotificationPermissionResult);

    private void onKeepHistoryChanged(CompoundButton buttonView, boolean isChecked) {
        keepHistory = isChecked;
        // Written through on every toggle, so the stored value always matches the switch.
        PreferenceStore.getInstance().putBoolean("is_keep_history", keepHistory);
    }

    private void onNotificationPermissionResult(Boolean granted) {
        handleNotificationPermission(granted);
    }

    /**
     * Below Android 13 a denial does nothing. On 13 and later,
     * shouldShowRequestPermissionRationale returns false once the system will no longer show the
     * prompt, so the user is sent to the permission settings page instead.
     */
    private void handleNotificationPermission(boolean isGranted) {
        if (isGranted) {
            refreshNotificationState();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                AppUtils.getInstance().openPermissionSettings(this, Manifest.permission.POST_NOTIFICATIONS, null);
            }
        }
    }

    private void refreshNotificationState() {
        try {
            HashMap<String, Object> result = AppUtils.getPermissionStatus(this);
            // Boolean.TRUE.equals treats a missing or null entry as false instead of throwing.
            alarmsEnabled = Boolean.TRUE.equals(result.get(PermissionKeys.ALARM_PERMISSION));
            notificationsEnabled = Boolean.TRUE.equals(result.get(PermissionKeys.NOTIFICATION_PERMISSION));

            Log.d("check", String.valueOf(alarmsEnabled));
            Log.d("check", String.valueOf(notificationsEnabled));

            // Example: notifications on and alarms off shows the disabled panel with the alarm
            // message. When both are off, the notification message wins because it is checked
            // first.
            if (alarmsEnabled && notificationsEnabled) {
                binding.notifDisabledLayout.setVisibility(View.GONE);
                binding.wodNotifLayout.setVisibility(View.VISIBLE);
            } else {
                binding.notifDisabledLayout.setVisibility(View.VISIBLE);
                binding.wodNotifLayout.setVisibility(View.GONE);
                if (!notificationsEnabled)
                    binding.notifMsgText.setText(getString(R.string.enable_notification_message));
                else
                    binding.notifMsgText.setText(getString(R.string.enable_alarm_message));

            }
        } catch (Exception e) {
            // On any exception the panels keep whatever visibility they had before.
            e.printStackTrace();
        }
    }

    private void requestPermissions() {
        // Notification permission is asked first. Only once it is granted does the button lead to
        // exact-alarm access.
        if (!notificationsEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppUtils.checkAndRequestPermission(this, Manifest.permission.POST_NOTIFICATIONS,
                        permissionLauncher, new DialogCallback() {
                            // Declining the explanation dialog counts as a denial, so on Android
                            // 13 and later it may open the permission settings page.
                            @Override
                            public void onNegativeClick() {
                                handleNotificationPermission(false);
                            }
                        });
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Opens the system exact-alarm page without waiting for a result. The panel
                // updates because onResume calls refreshNotificationState when the user returns.
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                startActivity(intent);
            }
        }
    }

    private void onNavigateUpClicked(View view) {
        onBackPressed();
    }

    private void onDailyToggled(CompoundButton buttonView, boolean isChecked) {
        isDaily = isChecked;
        PreferenceStore.getInstance().putBoolean("is_daily", isDaily);

        // Also Start / Cancel daily notification
        String contentType = "";
        // Turning on reschedules the alarms and turning off cancels only the daily one, and either
        // way the choice is logged as On or Off under select_content.
        if (isDaily) {
            contentType = "On";
            AppUtils.getInstance().rescheduleAlarms(context);
        } else {
            contentType = "Off";
            AppUtils.getInstance().cancelDailyAlarm(context);
        }

        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        Global app = (Global) getApplication();
        app.analytics.logEvent("select_content", bundle);
    }

    private void onNotificationButtonClicked(View view) {
        requestPermissions();
    }

    @Override
    protected View createContentView() {
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            // The action bar title is cleared first, and the toolbar title set next wins.
            getSupportActionBar().setTitle(null);
        }

        // Add Toolbar Back Button
        binding.toolbar.setTitle(R.string.settings);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setNavigationOnClickListener(this::onNavigateUpClicked);

        // Initialize AdManager
        adManager = new AdManager(this, binding.adPlaceholder);

        isDaily = PreferenceStore.getInstance().getBoolean("is_daily", true);
        keepHistory = PreferenceStore.getInstance().getBoolean("is_keep_history", true);
        // Both switches are set before their listeners are attached, so restoring saved values
        // does not reschedule alarms or log analytics.
        binding.dailyNotifSwitch.setChecked(isDaily);
        binding.historySwitch.setChecked(keepHistory);
        binding.dailyNotifSwitch.setOnCheckedChangeListener(this::onDailyToggled);

        // The consent button is visible only when privacy options are required for this user.
        if (ConsentManager.Companion.getInstance().isPrivacyOptionsRequired(context))
            binding.manageConsentButton.setVisibility(View.VISIBLE);
        else
            binding.manageConsentButton.setVisibility(View.GONE);

        binding.allowButton.setOnClickListener(this::onNotificationButtonClicked);
        binding.historySwitch.setOnCheckedChangeListener(this::onKeepHistoryChanged);

        Bundle bundle = new Bundle();
        bundle.putString("item_name", "Settings Screen");
        Global app = (Global) getApplication();
        app.analytics.logEvent("view_item", bundle);
    }

    public void onCheckConsent(View view) {
        // Privacy options need the network, and offline the user gets a toast instead.
        if (AppUtils.isNetworkAvailable(this)) {
            ConsentManager.Companion.getInstance().showPrivacyOptions(this, new ConsentCallback() {
                @Override
                public void onCheckStarted() {

                }

                @Override
                public void onCheckFinished() {

                }
            });
        } else {
            // Show Internet Required Message
            AppUtils.getInstance().showToast(this, getString(R.string.internet_required));
        }
    }

    public void onClickClear(View view) {

        HashMap<String, String> args = DialogHelper.getInstance().createDialogArgs(getString(R.string.ok), getString(R.string.cancel),
                getString(R.string.alert), getString(R.string.clear_history_warning));
        // History is cleared only on the positive button, and cancelling leaves it untouched.
        DialogHelper.getInstance().showDialog(context, true, args, new DialogCallback() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                // Clear history table
                DictionaryDatabase.getInstance().clearHistory();
                AppUtils.getInstance().showToast(context, getString(R.string.history_cleared));
            }
        });
    }

    public void onClickRateUs(View view) {
        AppUtils.getInstance().openPlayStore(context, getPackageName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    public void onMoreApps(View view) {
        AppUtils.getInstance().openUrl(context, "https://play.google.com/store/apps/developer?id=Sample+Publisher");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Shares a fixed text containing the app name and its store link.
        if (id == R.id.action_share) {
            AppUtils.getInstance().shareText(context, "English Boro Dictionary",
                    "English Boro Dictionary\nDownload Free Now\nhttps://play.google.com/store/apps/details?id=com.elmevo.dictionary");
            return true;
        }
        if (id == R.id.action_about) {
            launchActivity(AboutActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPrivacyPolicy(View view) {
        AppUtils.getInstance().openUrl(context, "http://sample-publisher.example/2017/03/privacy-policy.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Load Permission
        refreshNotificationState();
    }
}
