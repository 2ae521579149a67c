/*
 * Keeps at most one app-open ad loaded and shows it when the app comes back to the foreground. The
 * instance registers for activity callbacks and starts a load as soon as it is built. A start that
 * finds startedActivities at 0 is the return to the foreground. The ad's own callbacks clear it
 * and request the next one.
 */
package com.briratra.wallpapermangaanime.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.briratra.wallpapermangaanime.utils.MobileAdsConsentManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Shows an app-open ad each time the app comes back to the foreground, then loads the next one.
 * ProcessLifecycleOwner is not started in this build, so the foreground is told from the
 * activities' own start and stop.
 */
class OpenAdManager(
    private val application: Application,
    private val consentManager: MobileAdsConsentManager,
    private val adUnitId: String
) : Application.ActivityLifecycleCallbacks {
    /**
     * Null while an ad is loading, after a failed load and after each show.
     */
    private var appOpenAd: AppOpenAd? = null
    private var isLoading = false
    private var isShowing = false

    // Built from the launching activity's ad setup, so that activity is on screen already.
    private var startedActivities = 1

    init {
        application.registerActivityLifecycleCallbacks(this)
        loadAd()
    }

    private fun loadAd() {
        // No request is made while one is pending, while an ad is already held, or while consent
        // does not allow ads. A skipped or failed load is tried again at the next return to the
        // foreground.
        if (isLoading || appOpenAd != null || !consentManager.canRequestAds) {
            return
        }
        isLoading = true
        AppOpenAd.load(application, adUnitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(appOpenAd: AppOpenAd) {
                this@OpenAdManager.appOpenAd = appOpenAd
                isLoading = false
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoading = false
            }
        })
    }

    private fun showAdIfAvailable(activity: Activity) {
        val ad = appOpenAd
        // There is nothing to show yet, so this return to the foreground only starts a load and
        // passes without an ad.
        if (isShowing || ad == null) {
            loadAd()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                onAdClosed()
            }
        }
        isShowing = true
        ad.show(activity)
    }

    // An ad shows once; the next one is requested as soon as it is gone.
    private fun onAdClosed() {
        appOpenAd = null
        isShowing = false
        loadAd()
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count. With every activity stopped it is 0, so the
        // first start shows the ad and leaves the count at 1. Moving between screens starts the
        // new activity before the old one stops, so the count goes 1, 2, 1 and never reaches 0.
        if (startedActivities++ == 0) {
            showAdIfAvailable(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
