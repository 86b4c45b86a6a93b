// Stand-in for the User Messaging Platform's consent state: one per process, no network and no
// form. Status starts UNKNOWN; requestConsentInfoUpdate answers success on the main looper and
// sets the answered status (NOT_REQUIRED unless a test called answerWith); showing the consent
// form moves REQUIRED to OBTAINED as if the user had agreed.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StandInConsentInformation implements ConsentInformation {
    static final StandInConsentInformation INSTANCE = new StandInConsentInformation();

    private volatile int status;
    private volatile PrivacyOptionsRequirementStatus privacyStatus;
    private volatile int answeredStatus;
    private volatile boolean answeredPrivacyRequired;
    /** Bumped by reset so answers posted before it are dropped. */
    private volatile int generation;

    private StandInConsentInformation() {
        resetState();
    }

    /**
     * Test-only: what the next requestConsentInfoUpdate answers, e.g.
     * answerWith(ConsentStatus.REQUIRED, true) for a region where consent applies.
     */
    public static void answerWith(int consentStatus, boolean privacyOptionsRequired) {
        INSTANCE.answeredStatus = consentStatus;
        INSTANCE.answeredPrivacyRequired = privacyOptionsRequired;
    }

    /** Test-only: back to the state of a fresh process; answers still pending are dropped. */
    public static void reset() {
        INSTANCE.generation++;
        INSTANCE.resetState();
    }

    private void resetState() {
        status = ConsentStatus.UNKNOWN;
        privacyStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        answeredStatus = ConsentStatus.NOT_REQUIRED;
        answeredPrivacyRequired = false;
    }

    /** Runs the answer on the main looper unless reset was called in between. */
    private void answer(Runnable runnable) {
        final int postedIn = generation;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (postedIn == generation) {
                runnable.run();
            }
        });
    }

    @Override
    public int getConsentStatus() {
        return status;
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        Log.d("UMP", "requestConsentInfoUpdate, underAge=" + params.isTagForUnderAgeOfConsent());
        answer(() -> {
            // Consent the user already gave stays OBTAINED when the region still requires it.
            if (!(status == ConsentStatus.OBTAINED && answeredStatus == ConsentStatus.REQUIRED)) {
                status = answeredStatus;
            }
            privacyStatus = answeredPrivacyRequired
                    ? PrivacyOptionsRequirementStatus.REQUIRED
                    : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    @Override
    public boolean canRequestAds() {
        int s = status;
        return s == ConsentStatus.NOT_REQUIRED || s == ConsentStatus.OBTAINED;
    }

    @Override
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyStatus;
    }

    /** The consent form: "shown" and agreed to only when consent is required. */
    void showConsentFormIfRequired(ConsentForm.OnConsentFormDismissedListener listener) {
        answer(() -> {
            if (status == ConsentStatus.REQUIRED) {
                status = ConsentStatus.OBTAINED;
            }
            listener.onConsentFormDismissed(null);
        });
    }

    /** The privacy options form: dismissed at once, or an error when it is not required. */
    void showPrivacyOptionsForm(ConsentForm.OnConsentFormDismissedListener listener) {
        answer(() -> listener.onConsentFormDismissed(
                privacyStatus == PrivacyOptionsRequirementStatus.REQUIRED
                        ? null
                        : new FormError(3, "Privacy options form is not required.")));
    }
}
