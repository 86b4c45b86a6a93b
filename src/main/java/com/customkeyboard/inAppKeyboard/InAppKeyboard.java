/*
 * Builds a grid of key buttons in code and sends each tap to whatever input setInputConnection
 * last connected. A letter or sign key commits its own label as text. The delete key removes the
 * selection, or else the one character before the cursor. Until setInputConnection is called, or
 * after release, taps do nothing.
 */
package com.customkeyboard.inAppKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A keyboard of Boro (Devanagari) letters and vowel signs, with a delete key, typing into the input
 * given by setInputConnection.
 */
public class InAppKeyboard extends LinearLayout {
    private static final String DELETE = "⌫";
    private static final int KEYS_PER_ROW = 11;
    private static final String[] KEYS = {
            "अ", "आ", "इ", "ई", "उ", "ऊ", "ए", "ऐ", "ओ", "औ", "ं",
            "क", "ख", "ग", "घ", "ङ", "च", "छ", "ज", "झ", "ट", "ठ",
            "ड", "ढ", "ण", "त", "थ", "द", "ध", "न", "प", "फ", "ब",
            "भ", "म", "य", "र", "ल", "व", "श", "स", "ह", "्", "ा",
            "ि", "ी", "ु", "ू", "े", "ै", "ो", "ौ", DELETE
    };
    private InputConnection inputConnection;

    public InAppKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at every 11th key, so the 53 keys fall into rows of 11, 11, 11, 11
            // and 9.
            if (i % KEYS_PER_ROW == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            Button key = new Button(context);
            key.setText(KEYS[i]);
            key.setAllCaps(false);
            key.setMinWidth(0);
            key.setMinimumWidth(0);
            key.setPadding(0, 0, 0, 0);
            // The listener reads the tapped button's label, so the text shown on a key is exactly
            // what it types.
            key.setOnClickListener(v -> onKey(((Button) v).getText().toString()));
            // Zero width with weight 1 splits each row's width equally among its keys, so the nine
            // keys of the last row come out wider.
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setInputConnection(EditText input) {
        // Takes a fresh InputConnection from the EditText itself, so commits edit that field
        // directly without the system keyboard.
        inputConnection = input.onCreateInputConnection(new EditorInfo());
    }

    public void release() {
        inputConnection = null;
    }

    private void onKey(String key) {
        if (inputConnection == null) {
            return;
        }
        if (DELETE.equals(key)) {
            CharSequence selected = inputConnection.getSelectedText(0);
            if (selected == null || selected.length() == 0) {
                // This removes one UTF-16 unit. A consonant followed by a vowel sign is two units
                // here, so it takes two taps to delete.
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                // Committing empty text replaces the selection, which deletes all of it in one
                // tap.
                inputConnection.commitText("", 1);
            }
        } else {
            inputConnection.commitText(key, 1);
        }
    }
}
