/*
 * Drives the word detail screen and the main tabs under Robolectric, checking what is copied,
 * spoken, favorited and recorded in history. Tests enter through open, which builds a
 * WordDetailActivity intent with the URDU flag and an optional WORD extra, or through launch and
 * the tab helpers select, texts and tap. Saved state is read back through the DictionaryDatabase
 * singleton. Tests step the main looper with runOneTask or idle to observe changes that are posted
 * rather than made at once.
 */
package com.elmevo.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.consent.DictionaryDatabase;
import app.prefs.PreferenceStore;
import models.WordEntry;

/** The word screen, its favorite item and the history it records. */
public class WordScreenTest extends AppScenario {

    /**
     * Expected language of the bottom speaker; the speaker test registers it and Locale.US as
     * available before launch.
     */
    static final Locale UR_PK = new Locale("ur", "PK");

    /**
     * Builds a detail-screen intent with URDU set to boro and hands it to follow; a null word
     * leaves out the WORD extra so the missing-word path can be tested.
     */
    static WordDetailActivity open(WordEntry word, boolean boro) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WordDetailActivity.class).putExtra("URDU", boro);
        return follow(word == null ? i : i.putExtra("WORD", word));
    }

    /**
     * Resource id the drawable was created from, as recorded by its shadow, so icons are compared
     * by id rather than by Drawable instance.
     */
    static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    static int favIcon(WordDetailActivity d) {
        // Runs pending main-looper work first, so a menu update queued by a favorite tap is
        // applied before the icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        return res(((Toolbar) d.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorite).getIcon());
    }

    static List<WordEntry> rows(String table) {
        // Both the history and the favorites tables are read through getHistory, given the table
        // name.
        return DictionaryDatabase.getInstance().getHistory(table);
    }

    static List<Integer> ids(List<WordEntry> words) {
        List<Integer> ids = new ArrayList<>();
        // Keeps list order, so ordering checks compare plain ids such as [2, 5].
        words.forEach(w -> ids.add(w.id));
        return ids;
    }

    /** Taps the tab and returns its page. */
    static View select(MainTabActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Lets the tab switch and page creation finish before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; requireView
        // throws if that page has no view.
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mainviewpager + ":" + tab).requireView();
    }

    /** The text each row of the page's list shows. */
    static List<String> texts(View page) {
        ListView list = page.findViewById(R.id.data_lv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row shows either tv_eng or tv_boro, so the visible one is read; a row whose tv_eng
            // is hidden yields its tv_boro text, such as अख्रां.
            int id = row.findViewById(R.id.tv_eng).getVisibility() == View.VISIBLE ? R.id.tv_eng : R.id.tv_boro;
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the row and returns the screen it opens. */
    static Intent tap(MainTabActivity main, View page, int row) {
        ListView list = page.findViewById(R.id.data_lv);
        // A freshly built row view is clicked, so the click handler must sit on the row itself;
        // the started intent is then taken from nextStarted.
        list.getAdapter().getView(row, null, list).performClick();
        return nextStarted(main);
    }

    private TextToSpeech readyEngine() {
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init listener is called by hand with SUCCESS, so the engine counts as ready before
        // any speaker tap.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    private String clip() {
        return ((ClipboardManager) context.getSystemService(ClipboardManager.class)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    @Test
    public void showsBothSidesAndCopiesEachOrToastsWhenEmpty() {
        launch();
        WordDetailActivity d = open(new WordEntry(5, "दाउ", "Bird"), true);
        assertEquals("Bird", ((TextView) d.findViewById(R.id.eng_word_txtv)).getText().toString());
        assertEquals("दाउ", ((TextView) d.findViewById(R.id.other_word_txtv)).getText().toString());
        // The top copy button copies the English side and the bottom button copies the other side.
        d.findViewById(R.id.top_copy_imgbtn).performClick();
        assertEquals("Bird", clip());
        d.findViewById(R.id.bottom_copy_imgbtn).performClick();
        assertEquals("दाउ", clip());

        // With empty English text the copy is refused with a toast, and the clipboard keeps दाउ
        // from the previous copy.
        WordDetailActivity empty = open(new WordEntry(5, "दाउ", ""), true);
        empty.findViewById(R.id.top_copy_imgbtn).performClick();
        assertEquals("Nothing to copy!", ShadowToast.getTextOfLatestToast());
        assertEquals("दाउ", clip());
    }

    @Test
    public void speakersSpeakTheirSideAndIconShowsSpeakingThenDone() {
        // Both locales are registered before launch, so setting either language succeeds on the
        // shadow engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(UR_PK);
        launch();
        WordDetailActivity d = open(new WordEntry(5, "दाउ", "Bird"), true);
        TextToSpeech engine = readyEngine();
        ImageButton top = d.findViewById(R.id.top_speaker_imgbtn);
        top.performClick();
        assertEquals("Bird", shadowOf(engine).getLastSpokenText());
        assertEquals(Locale.US, shadowOf(engine).getCurrentLanguage());
        // One queued task switches the top icon to the selected drawable; idling runs the rest of
        // the posted work, after which the icon is back to ic_speaker.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(R.drawable.ic_speaker_selected, res(top.getDrawable()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_speaker, res(top.getDrawable()));

        d.findViewById(R.id.bottom_speaker_imgbtn).performClick();
        assertEquals("दाउ", shadowOf(engine).getLastSpokenText());
        assertEquals(UR_PK, shadowOf(engine).getCurrentLanguage());
    }

    @Test
    public void speakerTapWhileSpeakingStopsSameSideOrSwitchesToOther() {
        launch();
        WordDetailActivity d = open(new WordEntry(5, "दाउ", "Bird"), true);
        TextToSpeech engine = readyEngine();
        ImageButton top = d.findViewById(R.id.top_speaker_imgbtn);
        top.performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // A second tap on the same side while it speaks stops the engine and resets the icon
        // without a new utterance, so only one text is spoken.
        top.performClick();
        assertTrue(shadowOf(engine).isStopped());
        assertEquals(R.drawable.ic_speaker, res(top.getDrawable()));
        assertEquals(1, shadowOf(engine).getSpokenTextList().size());

        shadowOf(Looper.getMainLooper()).idle();
        top.performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(R.drawable.ic_speaker_selected, res(top.getDrawable()));
        // Tapping the other side while the top is speaking resets the top icon and speaks दाउ,
        // giving Bird, Bird, दाउ in all.
        d.findViewById(R.id.bottom_speaker_imgbtn).performClick();
        assertEquals(R.drawable.ic_speaker, res(top.getDrawable()));
        assertEquals(List.of("Bird", "Bird", "दाउ"), shadowOf(engine).getSpokenTextList());
    }

    @Test
    public void openedWithNoWordToastsAndCloses() {
        // No launch is needed: without a WORD extra the screen shows an error toast and finishes.
        WordDetailActivity d = open(null, true);
        assertEquals("Error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
    }

    @Test
    public void favoriteItemAddsAndRemovesAndIconFollowsOnReopen() {
        launch();
        WordEntry bird = new WordEntry(5, "दाउ", "Bird");
        WordDetailActivity d = open(bird, true);
        // ic_favrt_r marks a word that is not a favorite and ic_favrt_h one that is; the tap
        // writes a favorites row for id 5.
        assertEquals(R.drawable.ic_favrt_r, favIcon(d));
        shadowOf(d).clickMenuItem(R.id.action_favorite);
        assertEquals(5, rows("favorites").get(0).id);
        assertEquals(R.drawable.ic_favrt_h, favIcon(d));

        // A second screen for the same word reads the saved state; tapping there deletes the row
        // and swaps the icon back.
        WordDetailActivity again = open(bird, true);
        assertEquals(R.drawable.ic_favrt_h, favIcon(again));
        shadowOf(again).clickMenuItem(R.id.action_favorite);
        assertTrue(rows("favorites").isEmpty());
        assertEquals(R.drawable.ic_favrt_r, favIcon(again));
    }

    @Test
    public void openingRecordsHistoryOncePerWordUnlessKeepOffOrFromNotification() {
        launch();
        open(new WordEntry(5, "दाउ", "Bird"), true);
        open(new WordEntry(2, "अख्रां", "Sky"), true);
        // History rows appear some time after open returns, so waitFor polls; newest first gives
        // ids 2, then 5.
        waitFor(() -> rows("history").size() == 2);
        assertEquals(List.of(2, 5), ids(rows("history")));

        // Opening word index 9 from a notification shows Eye, but that visit is not recorded.
        Intent notified = new Intent(context, MainTabActivity.class).putExtra("FROM_NOTIF", true).putExtra("INDEX", 9);
        assertEquals("Eye", ((TextView) follow(nextStarted(follow(notified))).findViewById(R.id.eng_word_txtv)).getText().toString());
        // With is_keep_history false, Fish (11) is not recorded; reopening Bird after turning it
        // back on adds no second row.
        PreferenceStore.getInstance().putBoolean("is_keep_history", false);
        open(new WordEntry(11, "ना", "Fish"), true);
        PreferenceStore.getInstance().putBoolean("is_keep_history", true);
        open(new WordEntry(5, "दाउ", "Bird"), true);
        open(new WordEntry(13, "नो", "House"), true);
        waitFor(() -> ids(rows("history")).contains(13));
        // Three rows prove the trace: 13, 2 and 5, with neither Eye nor Fish and no duplicate
        // Bird, and 13 the newest at index 0.
        assertEquals(3, rows("history").size());
        assertEquals(13, rows("history").get(0).id);
    }

    @Test
    public void favoritesTabListsNewestFirstReloadsAndReopensInSavedMode() {
        MainTabActivity main = launch();
        View page = select(main, 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_txtv).getVisibility());
        assertEquals("No favorites yet.", ((TextView) page.findViewById(R.id.error_txtv)).getText().toString());
        // Bird is favorited from a screen opened with URDU false and Sky from one opened with URDU
        // true.
        shadowOf(open(new WordEntry(5, "दाउ", "Bird"), false)).clickMenuItem(R.id.action_favorite);
        shadowOf(open(new WordEntry(2, "अख्रां", "Sky"), true)).clickMenuItem(R.id.action_favorite);
        assertEquals(1, rows("favorites").get(1).isBoro);

        // Leaving and re-selecting the tab reloads it: the error is hidden and rows list newest
        // first, with Sky shown as अख्रां and Bird in English.
        select(main, 0);
        page = select(main, 2);
        assertEquals(View.GONE, page.findViewById(R.id.error_txtv).getVisibility());
        assertEquals(List.of("अख्रां", "Bird"), texts(page));
        // Each row reopens the screen in the mode it was saved in: Sky with URDU true and Bird (id
        // 5) with URDU false.
        assertTrue(tap(main, page, 0).getBooleanExtra("URDU", false));
        Intent opened = tap(main, page, 1);
        assertEquals(5, ((WordEntry) opened.getParcelableExtra("WORD")).id);
        assertFalse(opened.getBooleanExtra("URDU", true));
    }

    @Test
    public void historyTabListsNewestFirstReloadsAndReopensInSavedMode() {
        MainTabActivity main = launch();
        View page = select(main, 3);
        assertEquals("No history yet.", ((TextView) page.findViewById(R.id.error_txtv)).getText().toString());
        // An empty history shows its error text and hides the list.
        assertEquals(View.GONE, page.findViewById(R.id.data_lv).getVisibility());
        open(new WordEntry(5, "दाउ", "Bird"), true);
        open(new WordEntry(2, "अख्रां", "Sky"), false);
        waitFor(() -> rows("history").size() == 2);
        assertEquals(0, rows("history").get(1).isBoro);

        select(main, 0);
        page = select(main, 3);
        // After the reload the newest row, Sky, saved with URDU false, lists in English and Bird
        // lists as दाउ; tapping a row restores its URDU flag.
        assertEquals(List.of("Sky", "दाउ"), texts(page));
        assertFalse(tap(main, page, 0).getBooleanExtra("URDU", true));
        Intent opened = tap(main, page, 1);
        assertEquals(5, ((WordEntry) opened.getParcelableExtra("WORD")).id);
        assertTrue(opened.getBooleanExtra("URDU", false));
    }

    @Test
    public void updateOrInsertKeepsOneRowPerWordAndRemovingNonFavoriteFails() {
        launch();
        ContentValues v = new ContentValues();
        v.put("word_id", 7);
        v.put("eng_word", "Cow");
        DictionaryDatabase db = DictionaryDatabase.getInstance();
        // The first call writes a row for word_id 7 and returns a positive value; the second call
        // matches the where clause and reports one row, so the table still holds a single row, now
        // named Cows.
        assertTrue(db.updateOrInsert("favorites", null, v, "word_id = ?", new String[]{"7"}) > 0);
        v.put("eng_word", "Cows");
        assertEquals(1, db.updateOrInsert("favorites", null, v, "word_id = ?", new String[]{"7"}));
        assertEquals(1, rows("favorites").size());
        assertEquals("Cows", rows("favorites").get(0).engWord);
        // Removing id 8, which is not a favorite, returns false and leaves the table unchanged.
        assertFalse(db.removeFavorite(8));
        assertEquals(1, rows("favorites").size());
    }
}
