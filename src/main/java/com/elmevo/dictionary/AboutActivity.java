/*
 * Supplies BaseActivity's hooks for the about screen. The content view is inflated through view
 * binding, no intent extras are read, and the toolbar is set up with a back arrow and the about
 * title.
 */
package com.elmevo.dictionary;

import android.os.Bundle;
import android.view.View;

import ui.thesaurus.ActivityAboutBinding;

/**
 * Shows the app's name and logo. The toolbar's back arrow returns to settings.
 */
public class AboutActivity extends BaseActivity {
    private ActivityAboutBinding binding;

    @Override
    protected View createContentView() {
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            // The action bar's own title is cleared, and the about title is then set on the
            // toolbar directly.
            getSupportActionBar().setTitle(null);
        }
        binding.toolbar.setTitle(R.string.about);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow goes through onBackPressed, so it acts the same as the system back.
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
