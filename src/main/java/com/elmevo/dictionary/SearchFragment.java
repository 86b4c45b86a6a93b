/*
 * Search tab that filters the full word list, PermissionKeys.allWords, through a
 * FilterableWordAdapter as the user types. onCreateView calls initViews, which hooks the
 * other-language box to MainTabActivity's in-app keyboard, installs the text watchers and then
 * applies the stored mode through setBoroMode, which builds the adapter. A tapped row stores its
 * word and reports tab 0 with the position to the host. openWordDetail then sends that stored word
 * and the current mode to WordDetailActivity. One handler holds the delayed filter reset, which
 * any nonempty text in the other box or any change in the English box cancels.
 */
package com.elmevo.dictionary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapters.FilterableWordAdapter;
import app.consent.AppUtils;
import listeners.SelectionListener;
import core.BaseFragment;
import constants.PermissionKeys;
import models.WordEntry;
import ui.thesaurus.FragmentDictionaryBinding;

/**
 * Search tab with two inputs. Only one is visible, depending on boro mode, and both filter the
 * same adapter.
 */
public class SearchFragment extends BaseFragment implements SelectionListener {
    /**
     * Kept from onItemSelected for openWordDetail, which sends this word rather than looking up
     * its position argument.
     */
    private WordEntry selectedWord;

    private FilterableWordAdapter adapter;
    private FragmentDictionaryBinding binding;
    private OnSearchWordListener listener;
    /**
     * Current mode: true shows the other-language box and false the English one. It survives view
     * recreation, so initViews reapplies it.
     */
    private boolean boro = false;
    /**
     * All delayed resets go through this one handler, so removeCallbacksAndMessages(null) cancels
     * every pending one.
     */
    private final Handler filterResetHandler = new Handler();

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    protected void preInitView(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
        ((MainTabActivity) requireActivity()).attachSearchInput(binding.otherSearchText);
        binding.otherCrossButton.setOnClickListener(this::onOtherCrossClicked);
        binding.engCrossButton.setOnClickListener(this::onEngCrossClicked);
        binding.otherSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing this box resets the filter after 700 ms, unless new text comes first.
                // The English box instead filters immediately, even with empty text.
                if (TextUtils.isEmpty(s.toString())) {
                    postFilterReset();
                } else {
                    // Dropping the pending reset keeps an earlier clear from wiping new text:
                    // cleared at 0 ms and typed at 300 ms, the filter stays on the typed text
                    // instead of being reset at 700 ms.
                    filterResetHandler.removeCallbacksAndMessages(null);
                    if (adapter != null) {
                        adapter.getFilter().filter(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.engSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also cancels a reset still pending from the other box, so it cannot override
                // this filter later.
                filterResetHandler.removeCallbacksAndMessages(null);
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs after both watchers are in place; until it builds the adapter, the watchers' null
        // checks skip filtering.
        setBoroMode(boro);
        binding.dataList.setTextFilterEnabled(true);
    }

    /**
     * Calls made while the view is gone only store the mode, which initViews applies. Clearing
     * both boxes fires their watchers, and a new adapter for the chosen mode then replaces the old
     * one.
     */
    public void setBoroMode(boolean mode) {
        boro = mode;
        if (isViewReady()) {
            // Each box is emptied before the layouts switch, so text typed in one mode is not
            // carried into the other.
            binding.otherSearchText.setText("");
            binding.engSearchText.setText("");
            ((MainTabActivity) requireActivity()).hideInAppKeyboard();
            // Both keyboards are hidden: the in-app one used by the other box and the system one
            // for the English box.
            AppUtils.getInstance().hideKeyboard(getActivity(), binding.engSearchText);
            if (boro) {
                // Only boro mode moves focus into its box; English mode does not request focus.
                binding.otherSearchText.requestFocus();
                binding.engSearchLayout.setVisibility(View.GONE);
                binding.otherSearchLayout.setVisibility(View.VISIBLE);
            } else {
                binding.otherSearchLayout.setVisibility(View.GONE);
                binding.engSearchLayout.setVisibility(View.VISIBLE);
            }
            setupAdapter();
        }
    }

    private void onOtherCrossClicked(View view) {
        ((MainTabActivity) getActivity()).hideInAppKeyboard();
    }

    private void onEngCrossClicked(View view) {
        AppUtils.getInstance().hideKeyboard(getActivity(), binding.engSearchText);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                listener = (OnSearchWordListener) activity;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDictionaryBinding.inflate(inflater, container, false);
        preInitView(savedInstanceState);
        initViews(savedInstanceState);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded because the view may already be gone; otherwise both keyboards are hidden
        // whenever the tab pauses.
        if (isViewReady()) {
            ((MainTabActivity) requireActivity()).hideInAppKeyboard();
            AppUtils.getInstance().hideKeyboard(getActivity(), binding.engSearchText);
        }
    }

    private boolean isViewReady() {
        return (getActivity() != null) && (binding != null);
    }

    @Override
    public void onItemSelected(boolean isSideIndex, int position, WordEntry word) {
        if (isViewReady()) {
            selectedWord = word;
            // Tab 0 tells the host that the position came from the search list.
            listener.onWordSelected(0, position);
        }
    }

    private void clearFilter() {
        try {
            if (adapter != null) {
                // Failures while filtering are printed and not thrown, since this runs later from
                // the handler.
                adapter.getFilter().filter("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postFilterReset() {
        // clearFilter reads the adapter field when it runs, so after a mode change the reset
        // applies to the new adapter.
        filterResetHandler.postDelayed(this::clearFilter, 700);
    }

    public void openWordDetail(int position) {
        if (isViewReady()) {
            Bundle bundle = new Bundle();
            // The current mode is passed as it is, whereas favorites and history derive it from
            // the stored is_boro value.
            bundle.putBoolean("URDU", boro);
            bundle.putParcelable("WORD", selectedWord);
            launchActivity(WordDetailActivity.class, bundle);
        }
    }

    private void setupAdapter() {
        if (isViewReady()) {
            // A new adapter is built for each mode, starting from PermissionKeys.allWords.
            adapter = new FilterableWordAdapter(getActivity(), boro, PermissionKeys.allWords, this);
            binding.dataList.setAdapter(adapter);
        }
    }

    public interface OnSearchWordListener {
        void onWordSelected(int tab, int position);
    }
}
