/*
 * Reads and writes booleans, ints and strings in the private "dictionary_prefs" file. Each call
 * looks the file up again through Global's application context, so the store works only after
 * Global.onCreate has set that context. Writes use apply, which updates the in-memory values at
 * once and saves to disk in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmevo.dictionary.Global;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferenceStore {

    private static PreferenceStore instance;

    /**
     * Created lazily and kept for the process; it holds no state of its own, as each call goes
     * back to the file.
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return Global.getContext().getSharedPreferences("dictionary_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
