/*
 * Shows no screen of its own: it opens the store page for the package name in the LINK extra when
 * that extra is non-empty, and finishes as soon as it is paused, such as when the store opens.
 */
package com.elmevo.dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import app.consent.AppUtils;

public class PushNotification extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String packageName = getIntent().getStringExtra("LINK");
        if (!TextUtils.isEmpty(packageName))
            AppUtils.getInstance().openPlayStore(this, packageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
