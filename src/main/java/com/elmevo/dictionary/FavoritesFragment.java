/*
 * Shows the saved favorites list, or an empty message when there are none. Each onResume reloads
 * the rows from the favorites table into a new RecordListAdapter, so the list reflects the
 * database whenever the tab comes back. A row tap is forwarded to the host activity as tab 2 with
 * the row position. openFavoriteWord opens the detail screen for a position in the most recently
 * loaded list.
 */
package com.elmevo.dictionary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import adapters.RecordListAdapter;
import app.consent.DictionaryDatabase;
import listeners.SelectionListener;
import core.BaseFragment;
import models.WordEntry;
import ui.thesaurus.FragmentFavHistoryBinding;

public class FavoritesFragment extends BaseFragment implements SelectionListener {
	private FragmentFavHistoryBinding binding;
	private ArrayList<WordEntry> words = new ArrayList<>();
	private RecordListAdapter adapter;
	/**
	 * Set in onAttach from the host activity; if the host does not implement the interface, the
	 * cast failure is only printed and this stays null.
	 */
	private OnFavoriteSelectedListener listener;

	public static FavoritesFragment newInstance() {
		return new FavoritesFragment();
	}

	protected void preInitView(Bundle savedInstanceState) {
	}

	protected void showEmptyMessage(Bundle savedInstanceState) {
		binding.errorText.setText(getResources().getString(R.string.no_favorite));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			try {
				listener = (OnFavoriteSelectedListener) activity;
			}
			catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentFavHistoryBinding.inflate(inflater, container, false);
		preInitView(savedInstanceState);
		showEmptyMessage(savedInstanceState);
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadFavorites();
	}

	private boolean hasView() {
		// Checked before any binding access, because binding is nulled in onDestroyView while the
		// fragment can still receive calls.
		return (getActivity() != null) && (binding != null);
	}

	@Override
	public void onItemSelected(boolean isSideIndex, int position, WordEntry word) {
		if (hasView()) {
			// Tab 2 marks the position as coming from the favorites list; search reports 0 and
			// history 3.
			listener.onWordSelected(2, position);
		}
	}

	public void loadFavorites() {
		try {
			if (hasView()) {
				words.clear();
				// The query result replaces the list instead of filling it, and a fresh adapter is
				// built around it on each load.
				words = DictionaryDatabase.getInstance().getHistory("favorites");
				if (words.size() > 0) {
					binding.errorText.setVisibility(View.GONE);
					binding.dataList.setVisibility(View.VISIBLE);
					adapter = new RecordListAdapter(getActivity(), words, this);
					binding.dataList.setAdapter(adapter);
				}
				else {
					binding.errorText.setVisibility(View.VISIBLE);
					binding.dataList.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	public void openFavoriteWord(int position) {
		if (hasView()) {
			// The stored is_boro flag is inverted back: 0 means the word was saved in boro mode,
			// so URDU is true, and 1 gives false.
			boolean isBoro = (words.get(position).isBoro == 0);
			Bundle bundle = new Bundle();
			bundle.putBoolean("URDU", isBoro);
			bundle.putParcelable("WORD", words.get(position));
			launchActivity(WordDetailActivity.class, bundle);
		}
	}

	public interface OnFavoriteSelectedListener {
		void onWordSelected(int tab, int position);
	}
}
