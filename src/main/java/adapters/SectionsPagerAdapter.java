/*
 * Supplies the four tab fragments of the main pager and routes language changes and word openings
 * to them. getItem returns these fields by position, and setLanguage and dispatchAction call
 * methods on the same fields.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elmevo.dictionary.FavoritesFragment;
import com.elmevo.dictionary.HistoryFragment;
import com.elmevo.dictionary.SearchFragment;
import com.elmevo.dictionary.WordListFragment;

/**
 * The four fragments are created once and kept, or taken from the fragment manager that restored
 * them with the activity. setLanguage and dispatchAction therefore reach the instances the pager
 * shows.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    SearchFragment searchFragment;
    WordListFragment wordListFragment;
    FavoritesFragment savedWordsFragment;
    HistoryFragment recentWordsFragment;

    /**
     * The length of tabTitles sets the page count. Positions above 3 fall back to the search
     * fragment.
     */
    public SectionsPagerAdapter(FragmentManager fm, String[] tabTitles) {
        // With this behavior only the page on screen is resumed; the other pages stay started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        titles = tabTitles;

        //create fragments
        searchFragment = SearchFragment.newInstance();
        wordListFragment = WordListFragment.newInstance();
        savedWordsFragment = FavoritesFragment.newInstance();
        recentWordsFragment = HistoryFragment.newInstance();
        // If several restored fragments share a class, the last one in the manager's list is kept.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof SearchFragment) searchFragment = (SearchFragment) fragment;
            else if (fragment instanceof WordListFragment) wordListFragment = (WordListFragment) fragment;
            else if (fragment instanceof FavoritesFragment) savedWordsFragment = (FavoritesFragment) fragment;
            else if (fragment instanceof HistoryFragment) recentWordsFragment = (HistoryFragment) fragment;
        }
    }

    /**
     * Only the search and word list tabs receive the language; favorites and history are not told.
     */
    public void setLanguage(boolean boro){
        searchFragment.setBoroMode(boro);
        wordListFragment.setLanguage(boro);
    }

    /**
     * tab uses the same numbering as getItem: 0 search, 1 word list, 2 favorites, 3 history; any
     * other value does nothing.
     */
    public void dispatchAction(int tab, int pos){
        switch (tab){
            case 0:
                searchFragment.openWordDetail(pos);
                break;
            case 1:
                wordListFragment.openWordDetail(pos);
                break;
            case 2:
                savedWordsFragment.openFavoriteWord(pos);
                break;
            case 3:
                recentWordsFragment.openHistoryWord(pos);
                break;
        }
    }

    @Override
    public int getCount() {
        // The page count follows the titles array, not the four fragments.
        return titles.length;
    }

    @Override
    public Fragment getItem(int position){
        switch (position){
            case 0:
                return searchFragment;
            case 1:
                return wordListFragment;
            case 2:
                return savedWordsFragment;
            case 3:
                return recentWordsFragment;
            default:
                return searchFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range: with four titles, position 5 reads titles[1].
        return titles[position % titles.length];
    }
}
