/*
 * Detail screen for one WordEntry passed in the WORD extra. It shows the word's English and
 * other-language text with copy and speak buttons, offers a favorite toggle in the menu, and
 * records the visit in history. BaseActivity's onCreate drives it: createContentView inflates the
 * binding, readIntentExtras reads the word and mode and starts text-to-speech if needed, and
 * setupViews fills the screen or finishes when no word arrived. Speech goes through the shared
 * TtsManager, and speakerSide records which button spoke last so the listener and the stop logic
 * update that button's icon. History rows are written on an AsyncTask, unless the is_keep_history
 * preference is off or the screen was opened from a notification.
 */
package com.elmevo.dictionary;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;

import ads.AdManager;
import app.consent.AppUtils;
import app.consent.DictionaryDatabase;
import app.prefs.PreferenceStore;
import models.WordEntry;
import tts.TtsManager;
import ui.thesaurus.ActivityWordDetailBinding;

public class WordDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final int TOP_SIDE = 1;
    private static final int BOTTOM_SIDE = 2;
    private static final int NEUTRAL_SIDE = 0;
    private ActivityWordDetailBinding binding;
    /**
     * Starts NEUTRAL and becomes TOP or BOTTOM on the first speaker tap. It never returns to
     * NEUTRAL, so from then on it names the last side tapped.
     */
    private int speakerSide = NEUTRAL_SIDE;
    private Locale urduLocale;
    private WordEntry word;
    private boolean isBoro;
    private boolean fromNotification;
    private boolean isFavorite = false;

    @Override
    protected View createContentView() {
        binding = ActivityWordDetailBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            word = extras.getParcelable("WORD");
            // URDU defaults to true when the key is missing, but without any extras isBoro stays
            // false and word stays null.
            isBoro = extras.getBoolean("URDU", true);
            fromNotification = getIntent().getBooleanExtra("FROM_NOTIF", false);
        }
        // Used for speaking the bottom, other-language word; the top word uses Locale.US.
        urduLocale = new Locale("ur", "PK");
        if (!TtsManager.getInstance().isReady()) {
            // Warm-up call with no locale or text, so the engine initializes without speaking
            // anything when it becomes ready.
            initTtsAndSpeak(null, null);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Returning early also leaves adManager null, so BaseActivity's lifecycle hooks skip the
        // ad calls.
        if (word == null) {
            Toast.makeText(this, "Error occurred. Please try again.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }
        binding.toolbar.setTitle(R.string.dictionary);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setNavigationOnClickListener(this::onNavigateBack);

        // Assigning adManager here is what turns on BaseActivity's pause, resume and destroy
        // forwarding.
        adManager = new AdManager(this, binding.adPlaceholder);
        Bundle bundle = new Bundle();
        bundle.putString("item_name", "Word Detail Screen");
        ((Global) getApplication()).analytics.logEvent("view_item", bundle);

        binding.engWordText.setText(word.engWord);
        binding.otherWordText.setText(word.boroWord);

        // Read before invalidateOptionsMenu so that the rebuilt menu shows the matching favorite
        // icon.
        isFavorite = DictionaryDatabase.getInstance().isFavorite(word.id);
        invalidateOptionsMenu();

        // History defaults to on; a screen opened from a notification never writes a row.
        if (PreferenceStore.getInstance().getBoolean("is_keep_history", true) && !fromNotification) {
            startHistoryTask();
        }

        binding.topSpeakerButton.setOnClickListener(this);
        binding.bottomSpeakerButton.setOnClickListener(this);
        binding.topCopyButton.setOnClickListener(this);
        binding.bottomCopyButton.setOnClickListener(this);
    }

    private void onNavigateBack(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_copy_imgbtn:
                String copy = binding.engWordText.getText().toString();
                // Empty text gives a toast instead of copying; the two copy cases differ only in
                // their source view and clip label.
                if (TextUtils.isEmpty(copy)) {
                    AppUtils.getInstance().showToast(context, "Nothing to copy!");
                } else {
                    AppUtils.getInstance().copyToClipboard(context, "copy_en", copy);
                }
                break;

            case R.id.bottom_copy_imgbtn:
                copy = binding.otherWordText.getText().toString();
                if (TextUtils.isEmpty(copy)) {
                    AppUtils.getInstance().showToast(context, "Nothing to copy!");
                } else {
                    AppUtils.getInstance().copyToClipboard(context, "copy_ur", copy);
                }
                break;

            case R.id.top_speaker_imgbtn:
                // A first tap on either side claims speakerSide, so the stop below resets this
                // button's icon.
                if (speakerSide == NEUTRAL_SIDE) {
                    speakerSide = TOP_SIDE;
                }
                boolean speakNow = !TtsManager.getInstance().isSpeaking();
                if (!speakNow) {
                    TtsManager.getInstance().stop();
                    setSpeakerImage(R.drawable.ic_speaker);
                }

                // A tap while speaking only stops, unless the other side was the one speaking
                if ((speakerSide == BOTTOM_SIDE) || speakNow) {
                    speak(Locale.US, word.engWord);
                }
                // Updated only after the stop: if the bottom word was playing, setSpeakerImage
                // above resets the bottom icon, then the English word plays and the top side takes
                // over.
                speakerSide = TOP_SIDE;
                break;

            case R.id.bottom_speaker_imgbtn:
                if (speakerSide == NEUTRAL_SIDE) {
                    speakerSide = BOTTOM_SIDE;
                }
                speakNow = !TtsManager.getInstance().isSpeaking();
                if (!speakNow) {
                    TtsManager.getInstance().stop();
                    setSpeakerImage(R.drawable.ic_speaker);
                }

                // Mirrors the top case: a tap here while the top word plays stops it, resets the
                // top icon and speaks the other-language word in urduLocale.
                if ((speakerSide == TOP_SIDE) || speakNow) {
                    speak(urduLocale, word.boroWord);
                }
                speakerSide = BOTTOM_SIDE;
                break;
        }
    }

    private void addToHistory() {
        ContentValues values = new ContentValues();
        values.put("word_id", word.id);
        values.put("boro_word", word.boroWord);
        values.put("eng_word", word.engWord);
        // is_boro is stored inverted, 0 for boro mode and 1 otherwise; the favorites and history
        // screens turn 0 back into URDU true.
        if (isBoro) {
            values.put("is_boro", 0);
        } else {
            values.put("is_boro", 1);
        }
        // The word_id selection targets the history row for this word's id.
        DictionaryDatabase.getInstance().updateOrInsert("history", null, values, "word_id = ?",
                new String[]{String.valueOf(word.id)});
    }

    private void initTtsAndSpeak(Locale locale, String text) {
        TtsManager.getInstance().init(context, new TtsManager.Callback() {
            @Override
            public void onReady() {
                // Speaks only for a real request; the warm-up from readIntentExtras passes nulls
                // and just initializes the engine.
                if ((locale != null) && !TextUtils.isEmpty(text)) {
                    speak(locale, text);
                }
            }

            @Override
            public void onError() {
                AppUtils.getInstance().showToast(context, "Error occurred in Text To Speech!");
            }
        });
    }

    private void speak(Locale locale, String text) {
        // Stopping first lets a new request cut off whatever is playing. If the engine is not
        // ready, initialization starts and the text is spoken from onReady.
        TtsManager.getInstance().stop();
        if (!TtsManager.getInstance().isReady()) {
            initTtsAndSpeak(locale, text);
        } else {
            TtsManager.getInstance().setLanguage(locale, true, false);
            TtsManager.getInstance().speakText(text);
        }
    }

    /**
     * Only TOP or BOTTOM change an icon; with NEUTRAL nothing happens.
     */
    private void setSpeakerImage(int resId) {
        try {
            if (speakerSide == TOP_SIDE) {
                binding.topSpeakerButton.setImageResource(resId);
            } else if (speakerSide == BOTTOM_SIDE) {
                binding.bottomSpeakerButton.setImageResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in onResume; each callback styles the button named by speakerSide at the moment
     * it fires.
     */
    TtsManager.Listener ttsListener = new TtsManager.Listener() {
        @Override
        public void onStart(String utteranceId) {
            setSpeakerImage(R.drawable.ic_speaker_selected);
        }

        @Override
        public void onDone(String utteranceId) {
            setSpeakerImage(R.drawable.ic_speaker);
        }

        @Override
        public void onError(String utteranceId) {
            setSpeakerImage(R.drawable.ic_speaker);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        TtsManager.getInstance().addListener(this, ttsListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        TtsManager.getInstance().stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        // Recomputed every time invalidateOptionsMenu rebuilds the menu, so isFavorite alone
        // decides the icon.
        if (isFavorite) {
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_favrt_h);
        } else {
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_favrt_r);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorite) {
            toggleFavorite();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleFavorite() {
        if (isFavorite) {
            // isFavorite and the icon change only when the database call reports success; on
            // failure the screen keeps its previous state.
            boolean ok = DictionaryDatabase.getInstance().removeFavorite(word.id);
            if (ok) {
                isFavorite = false;
                invalidateOptionsMenu();
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("word_id", word.id);
            values.put("boro_word", word.boroWord);
            values.put("eng_word", word.engWord);
            if (isBoro) {
                values.put("is_boro", 0);
            } else {
                values.put("is_boro", 1);
            }
            int affected = DictionaryDatabase.getInstance().updateOrInsert("favorites", null, values, "word_id = ?",
                    new String[]{String.valueOf(word.id)});
            // A positive affected-row count counts as saved; zero leaves the word unfavorited.
            if (affected > 0) {
                isFavorite = true;
                invalidateOptionsMenu();
            }
        }
    }

    public void startHistoryTask() {
        // The database write happens in doInBackground, off the main thread. Any exception there
        // is printed, and onSaveComplete does nothing with the empty result.
        new SaveHistoryTask().execute("");
    }

    private class SaveHistoryTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                addToHistory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        protected void onSaveComplete(String result) {
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveComplete(result);
        }
    }
}
