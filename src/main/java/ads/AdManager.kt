/*
 * Shows Google Mobile Ads banner and interstitial ads for one activity, but only when
 * ConsentManager.canRequestAds allows it. The banner constructor builds an AdView sized from the
 * "ad_width" that the companion stores in PreferenceStore, and loads it at once. Interstitials are
 * fetched by loadInterstitial and shown by showInterstitial; FullScreenCallback clears the held ad
 * once it is shown and loads the next one after dismissal. A failed banner or interstitial load
 * triggers one delayed retry through GlobalScope jobs. pauseAds stops that work, resetRetryCounts
 * restarts it, and destroyAds ends it and drops every callback.
 */
package ads

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.widget.FrameLayout

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.elmevo.dictionary.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.lang.ref.SoftReference

import app.consent.AppUtils
import app.consent.ConsentManager
import app.prefs.PreferenceStore

import callbacks.AdCallback

class AdManager {

    /**
     * Stays null when the banner constructor found no ad consent or the activity-only constructor
     * was used, so every banner call on it is skipped.
     */
    private var adView: AdView? = null
    private val activity: Activity

    private var bannerCallback: AdCallback? = null
    private var nativeCallback: AdCallback? = null
    private var fullScreenCallback: AdCallback? = null
    private var interstitialCallback: AdCallback? = null

    private var interstitialAdId = ""
    private val nativeAdId = ""
    private val appOpenAdId = ""

    private val adSizeName = "ad_size_one_eighty"

    /**
     * Failures counted since the last resetRetryCounts; a retry is scheduled only while the count
     * after incrementing is below 2.
     */
    private var bannerRetryCount = 0
    private var nativeRetryCount = 0
    private var appOpenRetryCount = 0
    private var interstitialRetryCount = 0

    /**
     * Held from a successful load until it is shown, dismissed or fails to show, or until a load
     * throws; non-null is what isInterstitialReady reports.
     */
    private var interstitialAd: InterstitialAd? = null
    private var interstitialLoadFailed = false
    /**
     * Set by pauseAds and destroyAds and cleared by resetRetryCounts; retry jobs read it on the
     * main thread just before reloading.
     */
    private var paused = false
    /**
     * True while a request is in flight, so loadInterstitial does not start a second one; every
     * load outcome clears it.
     */
    private var interstitialLoading = false

    private var bannerRetryJob: Job? = null
    private var nativeRetryJob: Job? = null
    private var appOpenJob: Job? = null
    private var interstitialRetryJob: Job? = null

    private var retryDelayMs = 700L
    private var nativeAdView: NativeAdView? = null
    private var nativeAd: NativeAd? = null

    /**
     * Banner events go to bannerCallback when one is set, and a load failure also schedules the
     * single retry.
     */
    private val bannerListener = object : AdListener() {

        override fun onAdClosed() {
            Log.d("Google_Ads", "Banner Ad Closed")
            bannerCallback?.onAdClosed(1, -1)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d("Google_Ads", "Banner Ad Failed: ${adError.message}")

            bannerCallback?.onAdFailedToLoad(adError.code)

            scheduleBannerRetry()
        }

        override fun onAdLoaded() {
            Log.v("Google_Ads", "Banner Ad Loaded")

            bannerCallback?.onAdLoaded(false)
        }
    }

    /**
     * Builds and loads the banner into adPlaceHolderFl only when consent allows ads; otherwise
     * only the activity is stored.
     */
    constructor(activity: Activity, adPlaceHolderFl: FrameLayout) {
        this.activity = activity

        if (ConsentManager.getInstance().canRequestAds(activity)) {
            adView = AdView(activity)
            adView?.adListener = bannerListener
            adView?.adUnitId = activity.getString(R.string.admob_banner_id)

            // The size depends on storeAdWidth, or initialize with an activity, having run first;
            // otherwise the stored default of 0 is passed.
            val adSize = getAdaptiveBannerSize(activity)
            adView?.setAdSize(adSize)

            adPlaceHolderFl.addView(adView)

            val adRequest = AdRequest.Builder().build()
            adView?.loadAd(adRequest)
        }
    }

    constructor(activity: Activity) {
        this.activity = activity
    }

    /**
     * Example: the first failure makes the count 1, so a reload is posted after retryDelayMs; the
     * second makes it 2 and returns, so at most one retry runs until resetRetryCounts sets the
     * count back to 0.
     */
    private fun scheduleBannerRetry() {
        val count = ++bannerRetryCount

        if (count >= 2) {
            return
        }

        // The wait runs off the main thread and the reload switches to Main, where the paused
        // check sees any pauseAds or destroyAds call made during the wait.
        bannerRetryJob = GlobalScope.launch(Dispatchers.Default) {
            delay(retryDelayMs)
            withContext(Dispatchers.Main) {
                if (!paused) {
                    adView?.loadAd(AdRequest.Builder().build())
                }
            }
        }
    }

    /**
     * Same one-retry rule as the banner: a reload is posted only when the incremented count is 1.
     */
    private fun scheduleInterstitialRetry() {
        val count = ++interstitialRetryCount

        if (count >= 2) {
            return
        }

        interstitialRetryJob = GlobalScope.launch(Dispatchers.Default) {
            delay(retryDelayMs)
            withContext(Dispatchers.Main) {
                if (!paused) {
                    // loadInterstitial's own guards still apply, so the retry does nothing if an
                    // ad arrived meanwhile, consent is gone, the activity is destroyed or the
                    // network is down.
                    loadInterstitial()
                }
            }
        }
    }

    private fun pauseBanner() {
        adView?.pause()
    }

    private fun resumeBanner() {
        if (ConsentManager.getInstance().canRequestAds(activity)) {
            adView?.resume()
        }
    }

    private fun getAdaptiveBannerSize(activity: Activity): AdSize {
        val prefs = PreferenceStore.getInstance()
        val width = prefs.getInt("ad_width", 0)

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width)
    }

    private fun clearCallbacks() {
        bannerCallback = null
        nativeCallback = null
        fullScreenCallback = null
        interstitialCallback = null
    }

    /**
     * Holds the manager through a SoftReference; an event that arrives after the manager was
     * collected hits the early return and is ignored.
     */
    private class FullScreenCallback(manager: AdManager) :
        FullScreenContentCallback() {
        private val parent = SoftReference(manager)

        override fun onAdDismissedFullScreenContent() {
            Log.d("Google_Ads", "Ad Dismissed")

            val manager = parent.get() ?: return

            // Clearing the ad and the flags first lets the loadInterstitial call below pass its
            // guards and fetch the next ad.
            manager.interstitialAd = null
            manager.interstitialLoadFailed = false
            manager.interstitialLoading = false
            manager.interstitialCallback?.onAdClosed(1, -1)
            // Both the per-manager callback and the app-wide AppUtils callback hear the close.
            AppUtils.getInstance().adCallback?.onAdClosed(1, -1)

            manager.loadInterstitial()
        }

        override fun onAdFailedToShowFullScreenContent(e: AdError) {
            Log.e("Google_Ads", "Interstitial Show Failed")

            val manager = parent.get() ?: return

            // The ad that failed is dropped, so the caller's reload can fetch a new one.
            manager.interstitialAd = null
            manager.interstitialCallback?.onAdFailedToShow(e.code)
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("Google_Ads", "Ad Shown")

            val manager = parent.get() ?: return

            // The shown ad is dropped, so isInterstitialReady is false while it is on screen; the
            // next load waits for dismissal.
            manager.interstitialAd = null
            manager.interstitialLoadFailed = false
            manager.interstitialLoading = false
        }
    }

    companion object {

        /**
         * Starts the ads SDK and, for an activity, stores the banner width, so later screens find
         * "ad_width" set.
         */
        fun initialize(context: Context) {
            MobileAds.initialize(context.applicationContext)
            if (context is Activity) {
                storeAdWidth(context)
            }
        }

        /**
         * Worked example: 1080 px at density 2.75 gives 392.7, which toInt truncates to 392 dp,
         * the width later passed to the adaptive banner size.
         */
        fun storeAdWidth(activity: Activity) {
            val display = activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val widthPixels = outMetrics.widthPixels
            val density = outMetrics.density
            val adWidth = (widthPixels / density).toInt()

            PreferenceStore.getInstance().putInt("ad_width", adWidth)
        }
    }

    fun destroyAds() {
        try {
            // Set first so a retry job that reaches its main-thread check does not reload. An
            // exception in any step skips the steps after it and is only printed.
            paused = true

            adView?.destroy()
            nativeAd?.destroy()
            nativeAdView?.destroy()

            bannerRetryJob?.cancel()
            nativeRetryJob?.cancel()
            appOpenJob?.cancel()
            interstitialRetryJob?.cancel()

            // With the callbacks cleared, later SDK events reach no caller.
            clearCallbacks()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isInterstitialReady(): Boolean {
        return interstitialAd != null
    }

    fun loadInterstitial() {
        try {
            // Returns without loading while a request is in flight, an ad is already held, consent
            // is missing, the activity is destroyed or there is no network.
            if (
                interstitialLoading
                || isInterstitialReady()
                || interstitialAd != null
                || !ConsentManager.getInstance().canRequestAds(activity)
                || activity.isDestroyed
                || !AppUtils.isNetworkAvailable(activity)
            ) {
                return
            }

            interstitialLoading = true

            val adRequest = AdRequest.Builder().build()

            InterstitialAd.load(
                activity,
                interstitialAdId,
                adRequest,
                object : InterstitialAdLoadCallback() {

                    override fun onAdLoaded(ad: InterstitialAd) {
                        Log.v("Google_Ads", "Interstitial Ad Loaded")

                        interstitialAd = ad
                        interstitialLoading = false
                        // The show callback is attached to each loaded ad, so show, dismissal and
                        // show failure all update this manager.
                        interstitialAd?.fullScreenContentCallback = FullScreenCallback(this@AdManager)

                        interstitialCallback?.onAdLoaded(false)
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.d("Google_Ads", "Interstitial Ad Failed: ${adError.message}")

                        interstitialAd = null
                        interstitialLoadFailed = false
                        interstitialLoading = false

                        // The same adCallback onAdClosed call is made on dismissal, so load
                        // failure and close take one path there.
                        AppUtils.getInstance().adCallback?.onAdClosed(1, -1)

                        interstitialCallback?.onAdFailedToLoad(adError.code)

                        // interstitialLoading is already false here, so it does not block the
                        // retry's loadInterstitial.
                        scheduleInterstitialRetry()
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()

            // If load throws, the flags are reset so a later call can try again.
            interstitialAd = null
            interstitialLoadFailed = false
            interstitialLoading = false
        }
    }

    /**
     * Pauses the banner and cancels pending retries; resetRetryCounts undoes this.
     */
    fun pauseAds() {
        try {
            paused = true

            pauseBanner()

            bannerRetryJob?.cancel()
            nativeRetryJob?.cancel()
            appOpenJob?.cancel()
            interstitialRetryJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Besides zeroing the counts, this unpauses and resumes the banner, acting as the counterpart
     * of pauseAds.
     */
    fun resetRetryCounts() {
        try {
            bannerRetryCount = 0
            nativeRetryCount = 0
            appOpenRetryCount = 0
            interstitialRetryCount = 0

            paused = false

            resumeBanner()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setInterstitialCallback(callback: AdCallback) {
        this.interstitialCallback = callback
    }

    /**
     * onAdImpression fires before show() runs. With no ad, or on an exception, the callback gets
     * onAdClosed so the caller can continue as if an ad had closed.
     */
    fun showInterstitial() {
        try {
            if (isInterstitialReady()) {
                interstitialCallback?.onAdImpression(1)
                // Dismissal and show failure are reported later through FullScreenCallback.
                interstitialAd?.show(activity)
            } else {
                Log.e("Google_Ads", "No Interstitial Ad")
                interstitialCallback?.onAdClosed(1, -1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            interstitialCallback?.onAdClosed(1, -1)
        }
    }

    fun resetRetryDelay() {
        retryDelayMs = 700L
    }

    fun setInterstitialAdId(adId: String) {
        interstitialAdId = adId
    }

    fun setInterstitialAdIdAndCallback(adId: String, callback: AdCallback) {
        setInterstitialAdId(adId)
        setInterstitialCallback(callback)
    }

}
