package com.elmevo.dictionary;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application: gives the app context to the singletons and holds the analytics logger.
 */
public class Global extends Application {
    private static Context context;
    public FirebaseAnalytics analytics;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
