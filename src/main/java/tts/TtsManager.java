/*
 * Wraps one TextToSpeech engine. init must finish, and its callback must report ready, before
 * speakText will speak. Engine progress comes in through a single UtteranceProgressListener, which
 * updates the speaking flag and forwards each event to the one listener registered through
 * addListener. The events run on that listener's activity's UI thread.
 */
package tts;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * One TextToSpeech engine for the app. Progress is handed to the listener of the screen on top,
 * on its UI thread.
 */
public class TtsManager {

    public interface Callback {
        void onReady();

        void onError();
    }

    public interface Listener {
        void onStart(String utteranceId);

        void onDone(String utteranceId);

        void onError(String utteranceId);
    }

    private static TtsManager instance;
    private TextToSpeech tts;
    /**
     * Both flags are written from the engine's callbacks and read by screens, so volatile keeps
     * each read current across threads.
     */
    private volatile boolean ready = false;
    private volatile boolean speaking = false;
    /**
     * Makes ids such as "utterance_1" and "utterance_2", so each call to speak gets its own id in
     * the progress events.
     */
    private int utteranceCount = 0;
    /**
     * Only one screen listens at a time; a later addListener replaces the earlier activity and
     * listener.
     */
    private Activity listenerActivity;
    private Listener listener;

    public static TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    /**
     * Starts a new engine, replacing an earlier one. callback hears whether it could start.
     */
    public void init(Context context, Callback callback) {
        if (tts != null) {
            // The old engine is shut down before the replacement is made, so two engines never run
            // side by side.
            tts.shutdown();
        }
        ready = false;
        speaking = false;
        // The application context is used, so the engine does not hold on to the calling screen.
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
            ready = (status == TextToSpeech.SUCCESS);
            if (ready) {
                // The progress listener is attached only after the engine reports success, and the
                // callback is told only after that, so the first speak already reports its
                // progress.
                tts.setOnUtteranceProgressListener(progressListener);
                callback.onReady();
            } else {
                callback.onError();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stop() {
        if (tts != null) {
            tts.stop();
        }
        speaking = false;
    }

    /**
     * A language the engine lacks falls back to the default locale when fallbackToDefault is set;
     * slow lowers the speech rate.
     */
    public void setLanguage(Locale locale, boolean fallbackToDefault, boolean slow) {
        if (tts == null) {
            return;
        }
        int result = tts.setLanguage(locale);
        // A result below LANG_AVAILABLE means the language is missing or unsupported. Only then is
        // the device locale used in its place.
        if (fallbackToDefault && result < TextToSpeech.LANG_AVAILABLE) {
            tts.setLanguage(Locale.getDefault());
        }
        tts.setSpeechRate(slow ? 0.7f : 1.0f);
    }

    public void speakText(String text) {
        if (tts != null && ready) {
            // QUEUE_FLUSH drops anything still queued, so a new word cuts off the one before. Text
            // sent before the engine is ready is dropped silently.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "utterance_" + (++utteranceCount));
        }
    }

    public void addListener(Activity activity, Listener listener) {
        this.listenerActivity = activity;
        this.listener = listener;
    }

    private void deliver(String utteranceId, int event) {
        // The fields are copied into locals first, so a listener swapped in mid-call cannot mix
        // one screen's activity with another's listener.
        Activity activity = listenerActivity;
        Listener target = listener;
        if (activity == null || target == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // The event codes are 0 for start, 1 for done, and any other value for error.
            if (event == 0) {
                target.onStart(utteranceId);
            } else if (event == 1) {
                target.onDone(utteranceId);
            } else {
                target.onError(utteranceId);
            }
        });
    }

    private final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            speaking = true;
            deliver(utteranceId, 0);
        }

        @Override
        public void onDone(String utteranceId) {
            speaking = false;
            deliver(utteranceId, 1);
        }

        @Override
        public void onError(String utteranceId) {
            speaking = false;
            deliver(utteranceId, 2);
        }

        /**
         * A stopped utterance counts as done, so the screen's icon is reset.
         */
        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            speaking = false;
            deliver(utteranceId, 1);
        }
    };
}
