/*
 * Runs the main screen: a toolbar with a language switch and a pulsing action button, a four-tab
 * view pager, an in-app keyboard and an ad placeholder. A word picked through any fragment
 * listener is not applied at once. onWordSelected stores the tab and position and shows an
 * interstitial, and only onAdClosed or onAdFailedToShow hands the stored pair to the pager adapter
 * through dispatchAction. Back presses first hide the in-app keyboard and otherwise open an exit
 * or rate dialog. On every resume scheduleAlarmsIfNeeded reads permission status and preference
 * flags to decide whether to reschedule alarms or ask once for the notification permission.
 */
package com.elmevo.dictionary;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager.widget.ViewPager;

import com.customkeyboard.uiHelper.CustomEditText;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.HashMap;

import ads.AdManager;
import adapters.SectionsPagerAdapter;
import callbacks.AdCallback;
import callbacks.DialogCallback;
import constants.PermissionKeys;
import ui.thesaurus.ActivityMainTabBinding;
import app.consent.AppUtils;
import app.consent.DialogHelper;
import app.consent.DictionaryDatabase;
import models.WordEntry;
import app.prefs.PreferenceStore;
import session.SessionManager;

public class MainTabActivity extends BaseActivity
        implements WordListFragment.WordSelectListener,
        SearchFragment.OnSearchWordListener,
        FavoritesFragment.OnFavoriteSelectedListener,
        HistoryFragment.OnHistorySelectedListener,
        AdCallback {

    /**
     * Assigned in createContentView, and every view access in this class goes through it, so any
     * use before that throws a NullPointerException.
     */
    private ActivityMainTabBinding binding;
    /**
     * Created in setupViewPager and null until then, which is why onSwitchToggled checks it before
     * forwarding the switch state.
     */
    private SectionsPagerAdapter pagerAdapter;

    /**
     * Tab and position of the word picked while the interstitial is up. -1 means nothing is
     * stored.
     */
    private int pendingTab = -1;
    private int pendingPosition = -1;
    /**
     * True only between onWordSelected and the ad closing, so onAdClosed dispatches a stored pick
     * at most once.
     */
    private boolean hasPendingSelection = false;
    /**
     * Stops the delayed reloadInterstitialIfNeeded from loading an ad after the activity has gone
     * to the background.
     */
    private boolean isPaused = false;

    /**
     * Indexed by tab position 0 to 3 in setupViewPager, so the order must match the pager's pages.
     */
    private int[] tabIcons = {
            R.drawable.ic_tabbar_dictionary,
            R.drawable.ic_tabbar_thesaurus,
            R.drawable.ic_tabbar_favorite,
            R.drawable.ic_tabbar_history
    };

    /**
     * registerForActivityResult has to run before the activity reaches STARTED, so the launcher is
     * created as a field initializer.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    this::onPermissionResult);

    /**
     * Forwards the checked state to the adapter. Toggles that arrive before the pager exists are
     * dropped.
     */
    private void onSwitchToggled(CompoundButton buttonView, boolean isChecked) {
        if (pagerAdapter != null) {
            pagerAdapter.setLanguage(isChecked);
        }
    }

    private void onActionClicked(View view) {
        launchFeedback();
    }

    /**
     * Shows the custom keyboard and hides the system soft keyboard for the same field, so only one
     * keyboard covers the screen.
     */
    private void onInputClicked(CustomEditText input, View view) {
        showInAppKeyboard();
        AppUtils.getInstance().hideKeyboard(this, input);
    }

    /**
     * Runs ten seconds after an ad closes. It skips the load when the activity is paused, when
     * there is no manager, or when an ad is already ready, so no second request overlaps a loaded
     * ad.
     */
    private void reloadInterstitialIfNeeded() {
        if (!isPaused && adManager != null && !adManager.isInterstitialReady()) {
            adManager.loadInterstitial();
        }
    }

    @Override
    protected View createContentView() {
        binding = ActivityMainTabBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // A one-time step: the old alarm is cancelled on the first launch that lacks the flag, and
        // the stored flag makes later launches skip it.
        boolean hasCanceledAlarm = PreferenceStore.getInstance().getBoolean("cancel_old_alarm", false);
        if (!hasCanceledAlarm) {
            AppUtils.getInstance().cancelAlarm(context);
            PreferenceStore.getInstance().putBoolean("cancel_old_alarm", true);
        }

        // Passing true enables the callback, so it takes every back press and handleBackPress
        // chooses between hiding the keyboard and the exit dialog.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }

        // Set before the listener is attached on the next lines, so this initial state does not
        // reach onSwitchToggled.
        binding.switchLang.setChecked(false);
        // A repeat count of -1 makes the 3000 ms pulse loop for as long as the view lives.
        YoYo.with(Techniques.Pulse)
                .duration(3000)
                .repeat(-1)
                .playOn(binding.aiButton);

        binding.switchLang.setOnCheckedChangeListener(this::onSwitchToggled);
        binding.aiButton.setOnClickListener(this::onActionClicked);

        // The activity registers itself as the interstitial callback, so onAdClosed and
        // onAdFailedToShow below receive this manager's events.
        adManager = new AdManager(this, binding.adPlaceholder);
        adManager.setInterstitialAdId(getString(R.string.admob_interstitial_id));
        adManager.setInterstitialCallback(this);

        Bundle bundle = new Bundle();
        bundle.putString("item_name", "Main Tab Screen");
        Global app = (Global) getApplication();
        app.analytics.logEvent("view_item", bundle);

        // Extras come from StartActivity.openMainTab. An INDEX of -1 means no word was passed.
        int index = getIntent().getIntExtra("INDEX", -1);
        boolean fromNotification = getIntent().getBooleanExtra("FROM_NOTIF", false);

        setupViewPager();

        // From a notification with a word index, selects tab 1 and opens the word's detail screen.
        // The analytics bundle is reused, so item_name travels along with URDU, FROM_NOTIF and
        // WORD.
        if (fromNotification && index != -1) {
            binding.mainViewPager.setCurrentItem(1);
            WordEntry entry = DictionaryDatabase.getInstance().getWord(index);
            bundle.putBoolean("URDU", true);
            bundle.putBoolean("FROM_NOTIF", true);
            bundle.putParcelable("WORD", entry);
            launchActivity(WordDetailActivity.class, bundle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_tab, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the keyboard, closes the database helper and stops the session that
        // StartActivity started in its readIntentExtras.
        super.onDestroy();
        binding.inAppKeyboard.release();
        DictionaryDatabase.getInstance().closeHelper();
        SessionManager.getInstance().stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            launchActivity(SettingsActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Alarms are checked before isPaused is cleared. An interstitial is requested only when
        // none is ready, which avoids replacing a loaded ad.
        scheduleAlarmsIfNeeded();
        isPaused = false;
        if (!adManager.isInterstitialReady()) {
            adManager.loadInterstitial();
        }
    }

    public void hideInAppKeyboard() {
        if (binding.inAppKeyboard.getVisibility() == View.VISIBLE) {
            binding.inAppKeyboard.setVisibility(View.GONE);
        }
    }

    private void launchFeedback() {
        AppUtils.getInstance().openLink(context, PermissionKeys.FEEDBACK_LINK);
    }

    /**
     * Result of the notification permission launcher. A grant reruns scheduling, which can now
     * take the reschedule branch. A denial does nothing.
     */
    private void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            scheduleAlarmsIfNeeded();
        }
    }

    private void setupViewPager() {
        String[] tabTitles = getResources().getStringArray(R.array.tabTitles);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), tabTitles);
        binding.mainViewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps every page of the four-tab pager in memory, so switching tabs does
        // not recreate fragments.
        binding.mainViewPager.setOffscreenPageLimit(4);
        binding.mainViewPager.setPagingEnabled(false);
        binding.tabs.setupWithViewPager(binding.mainViewPager);
        // getTabAt returns null if tabTitles has fewer than four entries, and setIcon would then
        // throw. The string array must hold at least four titles.
        binding.tabs.getTabAt(0).setIcon(tabIcons[0]);
        binding.tabs.getTabAt(1).setIcon(tabIcons[1]);
        binding.tabs.getTabAt(2).setIcon(tabIcons[2]);
        binding.tabs.getTabAt(3).setIcon(tabIcons[3]);

        binding.mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The language switch is only shown on the first two tabs
                if (position != 0 && position != 1) {
                    // position is the left page while scrolling. Moving from tab 1 to tab 2
                    // reports position 1 until the scroll settles, so the switch hides only once
                    // tab 2 is reached.
                    binding.switchLang.setVisibility(View.GONE);
                } else {
                    binding.switchLang.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showExitDialog() {
        // show_rate_us defaults to true, so the first exit attempt shows the rate title,
        // rate_message_1 and a rate-us button. Once the flag is cleared, the same dialog shows the
        // exit title, rate_message_2 and a not-now button. The second button always reads exit.
        boolean isPopupEnabled = PreferenceStore.getInstance().getBoolean("show_rate_us", true);

        String title = isPopupEnabled ? getString(R.string.rate_title) : getString(R.string.confirm_exit_title);
        String body = isPopupEnabled ? getString(R.string.rate_message_1) : getString(R.string.rate_message_2);
        String btn1 = isPopupEnabled ? getString(R.string.rate_us) : getString(R.string.not_now);
        String btn2 = getString(R.string.exit);

        HashMap<String, String> args = DialogHelper.getInstance().createDialogArgs(btn1, btn2, title, body);
        DialogHelper.getInstance().showDialog(context, true, args, new DialogCallback() {
            @Override
            public void onNegativeClick() {
                // The exit button finishes the activity whichever variant is showing.
                finish(); // Exit
            }

            @Override
            public void onPositiveClick() {
                // In the plain exit variant the positive button only closes the dialog and the
                // activity stays open.
                if (isPopupEnabled) {
                    // Rate us clicked
                    if (AppUtils.getInstance().isNetworkAvailable(context)) {
                        // The flag is cleared only when the store can be reached. An offline tap
                        // shows a toast and leaves the rate prompt in place for next time.
                        PreferenceStore.getInstance().putBoolean("show_rate_us", false); // Disable
                        AppUtils.getInstance().openPlayStore(context, getPackageName());
                    } else {
                        AppUtils.getInstance().showToast(context, getString(R.string.internet_required));
                    }
                }
            }
        });
    }

    private void showInAppKeyboard() {
        if (binding.inAppKeyboard.getVisibility() == View.GONE) {
            binding.inAppKeyboard.setVisibility(View.VISIBLE);
        }
    }

    private void handleBackPress() {
        if (binding.inAppKeyboard.getVisibility() == View.VISIBLE) {
            hideInAppKeyboard();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onWordSelected(int tab, int position) {
        // The pick is stored, not applied. It stays pending until the ad manager reports the ad as
        // closed or failed to show.
        hasPendingSelection = true;
        pendingTab = tab;
        pendingPosition = position;

        // Show interstitial advertisement
        adManager.showInterstitial();
    }

    @Override
    public void onAdClosed(int section, int position) {
        // Handler() binds to the looper of the current thread, here the main thread, and the
        // reload is posted 10_000 ms (ten seconds) later. The section and position arguments are
        // ignored in favour of the stored pair.
        new Handler().postDelayed(this::reloadInterstitialIfNeeded, 10_000L);
        if (hasPendingSelection) {
            hasPendingSelection = false;
            // The flag is cleared before dispatching, and both fields are reset to -1 afterwards,
            // so a later close without a new pick does nothing.
            pagerAdapter.dispatchAction(pendingTab, pendingPosition);
            pendingTab = -1;
            pendingPosition = -1;
        }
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
    public void onAdFailedToShow(int errorCode) {
        hasPendingSelection = false;
        // Reloads at once instead of waiting ten seconds, then applies the stored pick so a failed
        // ad does not block navigation.
        adManager.loadInterstitial(); // reload/refresh
        pagerAdapter.dispatchAction(pendingTab, pendingPosition);
        pendingTab = -1;
        pendingPosition = -1;
    }

    private void scheduleAlarmsIfNeeded() {
        boolean isAlarmsSet = PreferenceStore.getInstance().getBoolean("is_alarms_set", false);
        HashMap<String, Object> permStatus = AppUtils.getInstance().getPermissionStatus(this);

        // Both casts unbox, so the map must hold Boolean values under both keys or these lines
        // throw a NullPointerException.
        boolean isAlarmAllowed = (boolean) permStatus.get(PermissionKeys.ALARM_PERMISSION);
        boolean isNotificationEnabled = (boolean) permStatus.get(PermissionKeys.NOTIFICATION_PERMISSION);

        // For example, on a first run with alarms allowed and notifications granted, is_alarms_set
        // is false and the first branch reschedules and sets it. On Android 13 or later with
        // notifications off, the second branch prompts once and resets is_alarms_set, so a later
        // grant can reschedule through onPermissionResult.
        if (!isAlarmsSet && isAlarmAllowed && isNotificationEnabled) {
            AppUtils.getInstance().rescheduleAlarms(context);
            PreferenceStore.getInstance().putBoolean("is_alarms_set", true);
        } else if (!isNotificationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request permission only once per install
            boolean dialogShown = PreferenceStore.getInstance().getBoolean("notif_info_dialog_shown", false);
            if (!dialogShown) {
                PreferenceStore.getInstance().putBoolean("is_alarms_set", false);
                PreferenceStore.getInstance().putBoolean("notif_info_dialog_shown", true); // Set to avoid repeated prompts

                AppUtils.getInstance().checkAndRequestPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS,
                        permissionLauncher,
                        new DialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                // Reports a non-grant, so onPermissionResult schedules nothing.
                                onPermissionResult(false);
                            }
                        }
                );
            }
        }
    }

    /**
     * Sends the in-app keyboard's output to this field and replaces any earlier click listener on
     * it, so a tap opens the custom keyboard.
     */
    public void attachSearchInput(CustomEditText input) {
        binding.inAppKeyboard.setInputConnection(input);
        input.setOnClickListener(v -> onInputClicked(input, v));
    }
}
