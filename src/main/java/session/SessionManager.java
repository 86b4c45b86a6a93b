package session;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * One use of the app, from the splash to the close of the main tabs. Its start and length are
 * logged.
 */
public class SessionManager {

    private static SessionManager instance;
    private long startedAt = 0;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void start(Context context, Bundle params) {
        startedAt = SystemClock.elapsedRealtime();
        FirebaseAnalytics.getInstance(context).logEvent("session_start", params);
    }

    public void stop() {
        if (startedAt != 0) {
            Log.d("Session", "Session length: " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
            startedAt = 0;
        }
    }
}
