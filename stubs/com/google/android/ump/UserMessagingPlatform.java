// Stand-in for the User Messaging Platform entry point: one shared ConsentInformation per
// process; no form is ever displayed, the answers come on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return StandInConsentInformation.INSTANCE;
    }

    public static void loadAndShowConsentFormIfRequired(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        StandInConsentInformation.INSTANCE.showConsentFormIfRequired(listener);
    }

    public static void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        StandInConsentInformation.INSTANCE.showPrivacyOptionsForm(listener);
    }
}
