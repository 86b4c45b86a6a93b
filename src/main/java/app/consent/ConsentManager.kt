/*
 * Gates ad loading on user consent through Google's User Messaging Platform, reached through one
 * shared instance from getInstance. Each public method lazily fetches and caches the
 * ConsentInformation on first use. requestConsent runs the update-and-form flow, and the
 * requesting flag blocks overlapping runs until a callback clears it. Before a fixed cutoff date,
 * the query methods report that ads are allowed and nothing is required. Every finished flow ends
 * with the listener's onCheckFinished.
 */
package app.consent

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.elmevo.dictionary.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import callbacks.ConsentCallback

class ConsentManager private constructor() {

    private var consentInformation: ConsentInformation? = null
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
    private var activity: WeakReference<Activity>? = null
    /**
     * Set when a consent update starts. It is cleared by the form-dismissed callback, the failure
     * callback or the branch where no update is needed, so a stuck callback would block all later
     * requests.
     */
    private var requesting = false

    fun canRequestAds(context: Context): Boolean {
        if (consentInformation == null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(context)
        }

        // Before the cutoff, ads may be requested whatever the consent status.
        if (!isAfterCutoffDate()) {
            return true
        }

        // With no cached consent information, ads are allowed.
        return consentInformation?.canRequestAds()?:true
    }

    fun requestConsent(activity: Activity, listener: ConsentCallback) {
        // A call made while a request is in flight returns at once, and that listener gets no
        // callback at all.
        if(requesting) {
            return
        }
        requesting = true
        this.activity = WeakReference(activity)

        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        if (consentInformation == null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        }

        // Only request an update while the status is unknown or required
        if (consentInformation!!.consentStatus == ConsentInformation.ConsentStatus.UNKNOWN
            || consentInformation!!.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onCheckStarted()
            // On success the form is loaded and shown only if the platform requires it. Both
            // outcomes reach onCheckFinished, through onConsentFormDismissed or onConsentFailed.
            consentInformation!!.requestConsentInfoUpdate(activity, params,
                { showConsentForm(activity, this, listener) },
                { error -> onConsentFailed(this, listener, error) })
        } else {
            // The status is already settled, so the flag is cleared here because no callback will
            // clear it.
            requesting = false
            listener.onCheckFinished()
        }
    }

    fun needsConsent(context: Context): Boolean {
        if (consentInformation == null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(context)
        }

        // Before the cutoff, no consent is needed, which matches canRequestAds returning true.
        if (!isAfterCutoffDate()) {
            return false
        }
        // True while status is unknown or required, the same states in which requestConsent asks
        // for an update.
        return consentInformation!!.consentStatus == ConsentInformation.ConsentStatus.UNKNOWN
            || consentInformation!!.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
    }

    fun isPrivacyOptionsRequired(context: Context): Boolean {
        if (consentInformation == null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(context)
        }


        if (!isAfterCutoffDate()) {
            return false
        }

        return (consentInformation!!.privacyOptionsRequirementStatus
            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
    }

    fun showPrivacyOptions(activity: Activity, listener: ConsentCallback) {
        // Leaves the requesting flag alone, and the listener finishes whether or not the form
        // reported an error.
        UserMessagingPlatform.showPrivacyOptionsForm(activity){ error ->
            onPrivacyOptionsResult(activity, listener, error)
        }
    }

    private fun showConsentForm(activity: Activity, manager: ConsentManager, listener: ConsentCallback) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity){ error ->
            onConsentFormDismissed(activity, manager, listener, error)
        }
    }

    private fun onConsentFormDismissed(activity: Activity, manager: ConsentManager, listener: ConsentCallback,
                                       error: FormError?) {
        if (error != null) {
            Log.e("Consent Failed", "${error.errorCode}, ${error.message}")
        } else {
            // Mobile Ads is initialised only after the form flow ends without error. The failure
            // path skips it.
            MobileAds.initialize(activity.applicationContext)
        }
        manager.requesting = false
        listener.onCheckFinished()
    }

    private fun onPrivacyOptionsResult(activity: Activity, listener: ConsentCallback,
                                       error: FormError?) {
        if(error != null) {
            Log.e("Privacy Options Error", "${error.errorCode}, ${error.message}")
            // Besides logging, the user sees a general error toast, unlike the consent failure
            // paths.
            AppUtils.getInstance().showToast(activity, activity.getString(R.string.error_occurred_general_msg))
        }
        listener.onCheckFinished()
    }

    private fun onConsentFailed(manager: ConsentManager, listener: ConsentCallback, error: FormError) {
        Log.e("Consent Failed", "${error.errorCode}, ${error.message}")
        manager.requesting = false
        listener.onCheckFinished()
    }

    private fun isAfterCutoffDate(): Boolean {
        try {
            val cutoffDate = dateFormat.parse("13-01-2024")
            // Formatting today and parsing it back drops the time of day, so the dates compare by
            // day. On the cutoff day itself both values are equal, and >= gives true.
            val currentDate = dateFormat.parse(dateFormat.format(Date()))

            return currentDate!! >= cutoffDate
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If parsing fails, the check counts as after the cutoff, so the consent rules apply.
        return true
    }

    companion object {

        private var instance: ConsentManager? = null

        /**
         * Creates the instance on the first call, and later calls return that same object with its
         * flag and cached consent information.
         */
        fun getInstance(): ConsentManager {
            if (instance == null) {
                instance = ConsentManager()
            }
            return instance!!
        }
    }

}
