/*
 * Exercises the word lists of the tabs screen: English search by meaning prefix, Boro search
 * through the in-app keyboard, the letter side index, the language switch and how it holds up
 * across rotation and recreation, opening a word's detail, and the ad paths around a pick. Pages
 * are found by the tags that ViewPager's fragment adapter gives them. Waits poll the list adapter
 * until its contents match, because filtering finishes asynchronously. main is set at the start of
 * each test and read by the helpers.
 */
package com.elmevo.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdManager;
import constants.PermissionKeys;
import models.WordEntry;

public class SearchAndIndexTest extends AppScenario {

    /**
     * Every helper below reads this, so each test assigns it first.
     */
    private MainTabActivity main;

    /**
     * Finds a tab's fragment by the android:switcher:<pager id>:<position> tag and returns its
     * view.
     */
    private View page(int tab) {
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mainviewpager + ":" + tab).getView();
    }

    private ListView list(int tab, int id) {
        return page(tab).findViewById(id);
    }

    /** What the list holds: meanings, or Boro words (letters for a side index). */
    private static List<String> shown(ListView list, boolean boro) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // WordEntry rows give the Boro or English word according to the flag; any other item
            // is cast to String, as side-index letters are.
            out.add(o instanceof WordEntry ? (boro ? ((WordEntry) o).boroWord : ((WordEntry) o).engWord) : (String) o);
        }
        return out;
    }

    /**
     * Waits until the list shows exactly these words in this order, then idles the looper so rows
     * built from the new data are laid out. With no words given, it waits for an empty list.
     */
    private void shows(ListView list, boolean boro, String... words) {
        waitFor(() -> shown(list, boro).equals(Arrays.asList(words)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapTab(int tab) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).view.performClick();
        // Lets the scroll started by the tab click run for a second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewPager) main.findViewById(R.id.mainviewpager)).computeScroll(); // the frame that ends the scroll
    }

    /**
     * Searches the keyboard row by row and clicks the first button with the given label. The casts
     * assume the keyboard holds only rows of Buttons, and an unknown label fails the test.
     */
    private void key(String label) {
        ViewGroup keyboard = main.findViewById(R.id.inapp_keyboard);
        for (int r = 0; r < keyboard.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                if (((Button) row.getChildAt(k)).getText().toString().equals(label)) {
                    row.getChildAt(k).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    private void toggleLanguage() {
        main.findViewById(R.id.switch_lang).performClick();
        // The cleared Boro box resets the filter 700 ms later: a user takes longer to start typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads the WordEntry parcelled under WORD from a detail intent.
     */
    private static WordEntry word(Intent i) {
        return i.getParcelableExtra("WORD");
    }

    @Test
    public void englishSearchListsEveryWordNarrowsByMeaningAndCrossHidesSystemKeyboard() {
        main = launch();
        ListView list = list(0, R.id.data_lv);
        EditText input = page(0).findViewById(R.id.eng_search_edtxtv);
        // The unfiltered list holds all 30 words, and its first item equals the first of allWords.
        assertEquals(30, list.getAdapter().getCount());
        assertEquals(PermissionKeys.allWords.get(0), list.getAdapter().getItem(0));

        // r matches the meanings starting with r, Rain and Road.
        input.setText("r");
        shows(list, false, "Rain", "Road");
        // Clearing the box restores the full list.
        input.setText("");
        waitFor(() -> list.getAdapter().getCount() == 30);

        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.requestFocus();
        imm.showSoftInput(input, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // The cross must hide the system keyboard that was just shown.
        page(0).findViewById(R.id.eng_cross_imgtbn).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void searchFilterMatchesMeaningPrefixCaseAsideAndShorterKeyWidens() {
        main = launch();
        ListView list = list(0, R.id.data_lv);
        EditText input = page(0).findViewById(R.id.eng_search_edtxtv);
        // Upper-case AI still matches Air, so case is ignored.
        input.setText("AI");
        shows(list, false, "Air");
        input.setText("ain"); // inside "Rain", but no meaning starts with it
        shows(list, false);
        // The shorter key widens the match to both meanings starting with a.
        input.setText("a");
        shows(list, false, "Air", "Axe");
    }

    @Test
    public void boroSearchTypesWithInAppKeyboardAndBackOrCrossHidesIt() {
        main = launch();
        toggleLanguage();
        View keyboard = main.findViewById(R.id.inapp_keyboard);
        EditText input = page(0).findViewById(R.id.other_search_edtxtv);
        ListView list = list(0, R.id.data_lv);
        assertEquals(View.GONE, page(0).findViewById(R.id.eng_search_ll).getVisibility());
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.other_search_ll).getVisibility());

        // Tapping the Boro box shows the in-app keyboard.
        input.performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        key("ब");
        key("ि");
        assertEquals("बि", input.getText().toString());
        // बि keeps only the Boro words beginning with it.
        shows(list, true, "बिफा", "बिबार", "बिलाइ", "बिमा");
        // Backspace deletes one character, and the list widens again to every word starting with
        // ब.
        key("⌫");
        assertEquals("ब", input.getText().toString());
        shows(list, true, "बार", "बिफा", "बिबार", "बिलाइ", "बिमा");
        key("⌫");
        key("ब"); // typed again before the cleared box's reset is due
        // A second later the delayed reset of the emptied box must not have replaced the new
        // text's results: the ब words still show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shows(list, true, "बार", "बिफा", "बिबार", "बिलाइ", "बिमा");

        int dialogs = ShadowDialog.getShownDialogs().size();
        // While the in-app keyboard is open, back only hides it: no new dialog is shown and the
        // activity stays open.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(main.isFinishing());

        input.performClick();
        page(0).findViewById(R.id.other_cross_imgbtn).performClick();
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void letterIndexShowsFirstLetterWordsAndTappedLetterHighlightedWithItsWords() {
        main = launch();
        tapTab(1);
        ListView index = list(1, R.id.eng_index_lv);
        ListView words = list(1, R.id.data_lv);
        // The English index lists index_array in order, and the word list opens on the first
        // letter's words.
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.index_array)), shown(index, false));
        shows(words, false, "Air", "Axe");

        index.getChildAt(1).performClick(); // B
        shows(words, false, "Bird");
        // The tapped letter takes the dark background, while the others keep the lighter blue.
        int dark = Color.parseColor("#012550");
        assertEquals(dark, ((ColorDrawable) index.getChildAt(1).findViewById(R.id.tv_side_index).getBackground()).getColor());
        assertEquals(Color.parseColor("#2196F3"), ((ColorDrawable) index.getChildAt(0).findViewById(R.id.tv_side_index).getBackground()).getColor());
    }

    @Test
    public void languageSwitchTurnsBothTabsToBoroAndShowsOnlyOnFirstTwoTabs() {
        main = launch();
        tapTab(1);
        // Toggling while the second tab is shown must still turn the first tab to Boro and swap
        // the second tab's index for the Boro one.
        toggleLanguage();
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.other_search_ll).getVisibility());
        ListView index = list(1, R.id.other_index_lv);
        assertEquals(View.VISIBLE, index.getVisibility());
        assertEquals(View.GONE, list(1, R.id.eng_index_lv).getVisibility());
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.boro_index_array)), shown(index, false));
        ListView words = list(1, R.id.data_lv);
        shows(words, true, "अखा", "अख्रां");
        index.getChildAt(1).performClick(); // आ
        shows(words, true, "आं");

        View toggle = main.findViewById(R.id.switch_lang);
        // The switch is hidden on the third and fourth tabs and shows again on the first.
        tapTab(2);
        assertEquals(View.GONE, toggle.getVisibility());
        tapTab(3);
        assertEquals(View.GONE, toggle.getVisibility());
        tapTab(0);
        assertEquals(View.VISIBLE, toggle.getVisibility());
    }

    @Test
    public void tappingAWordInEitherTabOpensItsDetailWithTheLanguageFlag() {
        main = launch();
        // The third row is Air, and its detail intent carries URDU false for an English pick; a
        // Boro pick below carries true.
        list(0, R.id.data_lv).getChildAt(2).performClick();
        Intent detail = nextStarted(main);
        assertEquals(WordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Air", word(detail).engWord);
        assertFalse(detail.getBooleanExtra("URDU", true));

        tapTab(1);
        toggleLanguage();
        ListView words = list(1, R.id.data_lv);
        shows(words, true, "अखा", "अख्रां");
        // The second Boro row on the second tab, whose English word is Sky.
        words.getChildAt(1).performClick();
        detail = nextStarted(main);
        assertEquals("Sky", word(detail).engWord);
        assertTrue(detail.getBooleanExtra("URDU", false));
    }

    /**
     * Filters to Tiger, clicks a row view built by the adapter, checks the detail intent, then
     * switches to Boro. It runs after a rotation and again after a recreation.
     */
    private void pickTigerThenSwitchToBoro() {
        ((EditText) page(0).findViewById(R.id.eng_search_edtxtv)).setText("ti");
        ListView list = list(0, R.id.data_lv);
        shows(list, false, "Tiger");
        list.getAdapter().getView(0, null, list).performClick(); // the row the list shows
        assertEquals("Tiger", word(nextStarted(main)).engWord);
        toggleLanguage();
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.other_search_ll).getVisibility());
    }

    @Test
    public void wordPickAndLanguageSwitchStillWorkAfterRotationOrRecreation() {
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, tabsIntent()).setup();
        Configuration landscape = new Configuration(tabs.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The landscape change replaces the activity, so main is read again afterwards.
        tabs.configurationChange(landscape);
        main = tabs.get();
        pickTigerThenSwitchToBoro();

        main = tabs.recreate().get(); // the restored tabs start in English, and so does the switch
        pickTigerThenSwitchToBoro();
    }

    @Test
    public void languageSwitchedBeforeTheTabsHaveViewsIsApplied() {
        // The activity is only created, not started, so the switch is checked before the pager's
        // fragments have views. Resuming must still show the Boro search and the Boro index.
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, tabsIntent()).create();
        ((CompoundButton) tabs.get().findViewById(R.id.switch_lang)).setChecked(true);
        main = tabs.start().resume().visible().get();
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.other_search_ll).getVisibility());
        assertEquals(View.VISIBLE, list(1, R.id.other_index_lv).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickWaitsForAnAdThatFailsToShowThenOpensAndTheAdIsDropped() throws Exception {
        main = launch();
        // An interstitial that was already shown: showing it again fails.
        AdManager ads = ReflectionHelpers.getField(main, "adManager");
        InterstitialAd ad = ReflectionHelpers.callConstructor(InterstitialAd.class);
        ReflectionHelpers.setField(ad, "shown", true);
        ad.setFullScreenContentCallback(ReflectionHelpers.callConstructor(
                (Class<FullScreenContentCallback>) Class.forName("ads.AdManager$FullScreenCallback"),
                ClassParameter.from(AdManager.class, ads)));
        ReflectionHelpers.setField(ads, "interstitialAd", ad);

        while (shadowOf(main).getNextStartedActivity() != null) ; // screens opened at launch
        list(0, R.id.data_lv).getChildAt(1).performClick();
        // The detail screen is not started at the click; it follows once the failed show is
        // reported.
        assertNull(shadowOf(main).getNextStartedActivity()); // held until the ad is done
        Intent detail = nextStarted(main);
        // The second row is Sky, opened after the ad failure.
        assertEquals("Sky", word(detail).engWord);
        assertFalse(ads.isInterstitialReady()); // the failed ad is dropped, so a new one can load
    }

    @Test
    public void bannerThatFailsToLoadIsRequestedOnceMore() {
        // Two Banner Ad Failed logs under Google_Ads show that the first failure led to one more
        // request.
        main = launch();
        waitFor(() -> ShadowLog.getLogsForTag("Google_Ads").stream()
                .filter(log -> log.msg.startsWith("Banner Ad Failed")).count() == 2);
    }
}
