/*
 * Base for the app's screens that fixes the setup order in onCreate: store the context, initialize
 * ads if needed, install the view from createContentView, then call readIntentExtras and then
 * setupViews. Subclasses can therefore touch their views while reading extras, and can rely on
 * extras being read before setup. The adManager field starts null; once a subclass assigns it, the
 * pause, resume and destroy hooks forward to it.
 */
package com.elmevo.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ads.AdManager;
import app.prefs.PreferenceStore;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected AdManager adManager;

    protected abstract View createContentView();

    protected abstract void readIntentExtras(Bundle savedInstanceState);

    protected abstract void setupViews(Bundle savedInstanceState);

    protected void launchActivity(Class<?> activity) {
        launchActivity(activity, null);
    }

    /**
     * Any exception from building or starting the intent is reported to Crashlytics and printed
     * rather than thrown to the caller.
     */
    public void launchActivity(Class<?> activity, Bundle bundle) {
        try {
            Intent i = new Intent(BaseActivity.this, activity);
            if (bundle != null) {
                i.putExtras(bundle);
            }
            startActivity(i);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Ads are initialized only while the stored ad_width is 0, which is also the default when
        // the key is absent.
        if (PreferenceStore.getInstance().getInt("ad_width", 0) == 0) {
            AdManager.Companion.initialize(context);
        }
        setContentView(createContentView());
        readIntentExtras(savedInstanceState);
        setupViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.destroyAds();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.pauseAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            // Resuming resets the ad retry counts rather than resuming ads, while pause and
            // destroy call pauseAds and destroyAds.
            adManager.resetRetryCounts();
        }
    }
}
