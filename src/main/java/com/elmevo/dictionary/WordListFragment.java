/*
 * Displays the dictionary's side index and, for the chosen letter, the matching words loaded from
 * DictionaryDatabase. onCreateView inflates the binding, loads both index arrays and calls
 * setLanguage. setLanguage installs a SideIndexAdapter and loads the words for the first letter.
 * Word loading runs in WordSearchTask: onPreExecute shows a progress indicator, the background
 * step stores the query result in words, and onPostExecute wraps words in a FilterableWordAdapter.
 * Both adapters call back into onItemSelected, which either reloads words for a tapped letter or
 * hands a word position to the host activity.
 */
package com.elmevo.dictionary;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import adapters.FilterableWordAdapter;
import adapters.SideIndexAdapter;

import app.consent.DictionaryDatabase;

import core.BaseFragment;

import listeners.SelectionListener;

import models.WordEntry;

import ui.thesaurus.ThesaurusBinding;

/**
 * Shows a side index of letters and the words for the chosen letter. The boro flag picks the index
 * array, the database column searched and the field shown.
 */
public class WordListFragment extends BaseFragment implements SelectionListener {

    public interface WordSelectListener{
        void onWordSelected(int tab, int position);
    }

    private String[] englishIndex;
    private String[] boroIndex;
    private SideIndexAdapter sideAdapter;
    private FilterableWordAdapter filterAdapter;
    private WordSelectListener host;
    private boolean boro = false;
    /**
     * Shared by the background query, the word adapter and openWordDetail; each finished query
     * replaces it with a new list.
     */
    private ArrayList words = new ArrayList();
    private ThesaurusBinding binding;

    private void loadIndexArrays(){
        englishIndex = getResources().getStringArray(R.array.index_array);
        boroIndex = getResources().getStringArray(R.array.boro_index_array);
    }

    public static WordListFragment newInstance(){
        return new WordListFragment();
    }

    /**
     * binding is cleared in onDestroyView, so callbacks that arrive after the view is gone return
     * early.
     */
    private boolean isReady() {
        return getActivity() != null && binding != null;
    }

    @Override
    public void onItemSelected(boolean isSideIndex, int position, WordEntry entry) {
        if(!isReady()) return;
        if(isSideIndex){//side index
            sideAdapter.notifyDataSetChanged();
            // The position indexes the same array the side adapter was built from: in boro mode,
            // tapping row 2 loads boroIndex[2].
            loadWords(boro ? boroIndex[position] : englishIndex[position]);
        }
        else{//record wordList
            // 1 is this fragment's tab number in SectionsPagerAdapter.dispatchAction, which sends
            // it on to openWordDetail.
            host.onWordSelected(1, position);
        }
    }

    protected void initData(Bundle savedInstanceState){
        loadIndexArrays();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        if (context instanceof Activity){
            final Activity activity = (Activity) context;
            try {
                // If the activity does not implement WordSelectListener, the exception is printed
                // and host stays unset.
                host = (WordSelectListener) activity;
            } catch (final ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ThesaurusBinding.inflate(inflater, container, false);
        // initData has to run before setupView, because setLanguage reads the index arrays it
        // loads.
        initData(savedInstanceState);
        setupView(savedInstanceState);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    protected void setupView(Bundle savedInstanceState){
        this.setLanguage(boro);
    }

    public void openWordDetail(int position){
        if(!isReady()) return;
        Bundle args = new Bundle();
        args.putBoolean("URDU", boro);
        // position indexes words, the list from the last completed query; the mode and the entry
        // are stored under the keys "URDU" and "WORD".
        args.putParcelable("WORD", (Parcelable) words.get(position));
        launchActivity(WordDetailActivity.class, args);
    }

    public void setLanguage(boolean boro){
        // A call made before the view exists only stores the mode. setupView applies the stored
        // mode when the view is created.
        this.boro = boro;
        if(!isReady()) return;
        if(boro) {//using boro dictionary mode
            binding.otherIndexList.setVisibility(View.VISIBLE);
            binding.engIndexList.setVisibility(View.GONE);
            this.sideAdapter = new SideIndexAdapter(getActivity(), Arrays.asList(boroIndex), this);
            binding.otherIndexList.setAdapter(this.sideAdapter);
            //load words for first index
            this.loadWords(boroIndex[0]);
        }
        else{//using english dictionary mode
            binding.otherIndexList.setVisibility(View.GONE);
            binding.engIndexList.setVisibility(View.VISIBLE);
            this.sideAdapter = new SideIndexAdapter(getActivity(), Arrays.asList(englishIndex), this);
            binding.engIndexList.setAdapter(this.sideAdapter);
            //load words for first index
            this.loadWords(this.englishIndex[0]);
        }
    }

    public void loadWords(String letter){
        // Each call starts a new task, and each task writes words when it finishes.
        new WordSearchTask().execute(letter);
    }

    private class WordSearchTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // The returned string is always empty; the result travels through the words field
            // instead.
            return this.queryWords(params);
        }

        @Override
        protected void onPostExecute(String data) {
            showResults(data);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setLanguage and onItemSelected call loadWords only after isReady passes, and
            // onPreExecute runs inside execute on the calling thread, so binding is set when this
            // is reached through them.
            if(boro) {
                binding.otherIndicator.show();
                binding.otherLayout.setVisibility(View.VISIBLE);
            }
            else{
                binding.engIndicator.show();
                binding.engLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Searches the "word" column in boro mode and "meaning" otherwise. If an exception is
         * thrown, words keeps the previous list.
         */
        protected String queryWords(String[] params){
            if(!isReady()) return "";
            try {
                if(boro)
                    words = DictionaryDatabase.getInstance().searchWords("word", params[0]);
                else
                    words = DictionaryDatabase.getInstance().searchWords("meaning", params[0]);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }

        protected void showResults(String data){
            if(!isReady()) return;
            if(boro){
                // The adapter gets the same list object as words, so openWordDetail and the
                // unfiltered adapter agree on positions.
                filterAdapter = new FilterableWordAdapter(getActivity(), true, words, WordListFragment.this);
            }
            else{
                filterAdapter = new FilterableWordAdapter(getActivity(), false, words, WordListFragment.this);
            }
            binding.dataList.setAdapter(filterAdapter);
            if(boro) {
                binding.otherIndicator.hide();
            }
            else{
                binding.engIndicator.hide();
            }
            // Both loading layouts are hidden whichever mode is active.
            binding.otherLayout.setVisibility(View.GONE);
            binding.engLayout.setVisibility(View.GONE);
        }
    }
}
