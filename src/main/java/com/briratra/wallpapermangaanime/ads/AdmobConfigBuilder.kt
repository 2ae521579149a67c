/*
 * Collects ad unit IDs and related settings through chained setters that each return the same
 * builder, leaving a subclass's configure() to act on what was collected. Fields stay null until
 * set and can only be written through these setters.
 */
package com.briratra.wallpapermangaanime.ads

import android.app.Activity
import android.app.Application

abstract class AdmobConfigBuilder(val activity: Activity) {

    var bannerAdId: String? = null
        private set
    var openAdId: String? = null
        private set

    var applicationInstance: Application? = null
        private set

    var nativeAdId: String? = null
        private set
    var rewardAdId: String? = null
        private set
    var interstitialAdId: String? = null
        private set
    var interstitialAdInterval: Int? = null
        private set

    fun setBannerAdUnit(bannerAdId: String): AdmobConfigBuilder = apply {
        this.bannerAdId = bannerAdId
    }

    /**
     * The open ad ID and the Application are set together, because AdmobManager creates the open
     * ad handler only when both are non-null.
     */
    fun setOpenAdUnit(openAdId: String, applicationInstance: Application) : AdmobConfigBuilder = apply {
        this.openAdId = openAdId
        this.applicationInstance = applicationInstance
    }

    fun setNativeAdUnit(nativeAdId: String) : AdmobConfigBuilder = apply {
        this.nativeAdId = nativeAdId
    }

    fun setRewardAdUnit(rewardAdId: String) : AdmobConfigBuilder = apply {
        this.rewardAdId = rewardAdId
    }

    /**
     * A null interval is accepted and means displayInterstitialRandomly never shows an ad.
     */
    fun setInterstitialAdUnit(interstitialAdId: String, interstitialAdInterval: Int?): AdmobConfigBuilder = apply {
        this.interstitialAdId = interstitialAdId
        this.interstitialAdInterval = interstitialAdInterval
    }

    abstract fun configure()
}
