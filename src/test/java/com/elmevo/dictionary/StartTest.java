/*
 * Launches the app and checks what the start path leaves: a database file named Dictionary, 30
 * words in PermissionKeys.allWords with Rain first, and four tabs.
 */
package com.elmevo.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import constants.PermissionKeys;

public class StartTest extends AppScenario {

    @Test
    public void launcherSplashCopiesDictionaryLoadsWordsAndOpensFourTabs() {
        MainTabActivity main = launch();

        assertTrue(context.getDatabasePath("Dictionary").exists());
        assertEquals(30, PermissionKeys.allWords.size());
        assertEquals("Rain", PermissionKeys.allWords.get(0).engWord);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Tab positions count from zero, so 3 is the fourth and last tab.
        assertEquals("History", tabs.getTabAt(3).getText().toString());
    }
}
