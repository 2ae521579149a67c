/*
 * Holds app-wide AdMob state in a singleton: Builder.configure() copies the builder's IDs into
 * adUnits and starts consent gathering, which leads to a one-time SDK setup on a background thread
 * that preloads an interstitial. The display calls then show the cached interstitial when consent
 * allows and reload it after it closes, and the caller's callback runs whether or not an ad is
 * shown. configure() must run before the other members, since adUnits and adsConsentManager are
 * lateinit.
 */
package com.briratra.wallpapermangaanime.ads

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.briratra.wallpapermangaanime.utils.Constant
import com.briratra.wallpapermangaanime.utils.MobileAdsConsentManager

import java.util.concurrent.atomic.AtomicBoolean

object AdmobManager {

    internal lateinit var adsConsentManager: MobileAdsConsentManager
    /**
     * Makes sure SDK initialization happens once, even though both the consent callback and the
     * immediate check can call setupMobileAds.
     */
    private val isAdsInitialized = AtomicBoolean(false)
    /**
     * One request object is reused for every interstitial load.
     */
    private val adRequestInstance: AdRequest = AdRequest.Builder().build()

    data class AdUnitConfig(
        var banner: String? = null,
        var interstitial: String? = null,
        var reward: String? = null,
        var open: String? = null,
        var native: String? = null,
        var interval: Int? = null
    )

    lateinit var adUnits: AdUnitConfig
        private set
    internal var interstitialAdvertisement: InterstitialAd? = null
        private set

    /**
     * Loads asynchronously: the cached ad is replaced on success and cleared on failure, and
     * nothing is requested without consent or an interstitial ID.
     */
    internal fun loadInterstitialAd(context: Context) {
        if (!adsConsentManager.canRequestAds) {
            return
        }
        if (adUnits.interstitial != null) {
            InterstitialAd.load(context, adUnits.interstitial as String, adRequestInstance, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAdvertisement = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAdvertisement = null
                }
            })
        }
    }

    private fun initializeAdsConsent(builder: Builder) {
        adsConsentManager = MobileAdsConsentManager.getInstance(builder.activity)
        // The consent result arrives later, so canRequestAds is checked again inside the callback;
        // consentError is not used.
        adsConsentManager.gatherConsent(builder.activity) { consentError ->
            if (adsConsentManager.canRequestAds) {
                setupMobileAds(builder)
            }
        }
        // If requests are already allowed, setup starts now without waiting for the callback.
        if (adsConsentManager.canRequestAds) {
            setupMobileAds(builder)
        }
    }

    internal fun setupMobileAds(builder: Builder) {
        if (isAdsInitialized.getAndSet(true)) {
            return
        }
        // MobileAds.initialize runs off the calling thread, and its completion listener then
        // creates the open ad handler and preloads the first interstitial.
        Thread {
            MobileAds.initialize(builder.activity) {
                // Initialize App Open Ad
                if (builder.applicationInstance != null && builder.openAdId != null) {
                    OpenAdManager(builder.applicationInstance!!, adsConsentManager, builder.openAdId!!)
                }
                loadInterstitialAd(builder.activity)
            }
        }.start()
    }

    private fun configure(builder: Builder) {
        adUnits = AdUnitConfig(
            builder.bannerAdId,
            builder.interstitialAdId,
            builder.rewardAdId,
            builder.openAdId,
            builder.nativeAdId,
            builder.interstitialAdInterval,
        )
        initializeAdsConsent(builder)
    }

    fun displayInterstitial(context: Context, callback: (() -> Unit)? = null) {
        runCatching {
            // A context that is not an Activity makes this cast throw, which lands in onFailure
            // and still runs the callback.
            val activity = context as Activity
            // Without consent or a loaded ad the caller goes on at once.
            if (!adsConsentManager.canRequestAds) {
                callback?.invoke()
                return
            }
            if (interstitialAdvertisement == null) {
                loadInterstitialAd(activity)
                callback?.invoke()
            } else {
                // The callback waits until the ad is dismissed or fails to show, and then a fresh
                // ad is requested for the next call.
                interstitialAdvertisement?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        callback?.invoke()
                        loadInterstitialAd(activity)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        callback?.invoke()
                        loadInterstitialAd(activity)
                    }
                }
                interstitialAdvertisement?.show(activity)
            }
        }.onFailure {
            callback?.invoke()
        }
    }

    fun displayInterstitialRandomly(context: Context, callback: (() -> Unit)? = null) {
        // With no interval no ad shows, and the caller goes on at once.
        adUnits.interval?.let {
            // With interval 3, the first two calls only run the callback, and the third resets the
            // counter to 0 and tries to show the ad.
            Constant.INTERSTITIAL_COUNTER++
            if (Constant.INTERSTITIAL_COUNTER == it) {
                Constant.INTERSTITIAL_COUNTER = 0
                displayInterstitial(context, callback)
            } else {
                callback?.invoke()
            }
        } ?: callback?.invoke()
    }

    class Builder(activity: Activity) : AdmobConfigBuilder(activity) {
        override fun configure() {
            AdmobManager.configure(this)
        }
    }
}
