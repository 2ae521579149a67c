/*
 * Wraps the User Messaging Platform consent SDK behind one shared instance. gatherConsent
 * refreshes the stored consent information, then loads and shows a consent form if one is
 * required, and reports the outcome once through OnConsentCompleteListener. canRequestAds and
 * isPrivacyOptionsRequired read the same ConsentInformation, so they reflect whatever that update
 * last stored.
 */
package com.briratra.wallpapermangaanime.utils

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * The private constructor means instances come only from getInstance.
 */
class MobileAdsConsentManager private constructor(context: Context) {
    private val consentInfo: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    val isPrivacyOptionsRequired: Boolean
        get() = consentInfo.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    val canRequestAds: Boolean
        get() = consentInfo.canRequestAds()

    fun showPrivacyOptionsForm(activity: Activity, onFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onFormDismissedListener)
    }

    fun interface OnConsentCompleteListener {
        fun onConsentComplete(error: FormError?)
    }

    fun gatherConsent(activity: Activity, onConsentCompleteListener: OnConsentCompleteListener) {
        // Built but not passed to the request parameters
        val debugSettings: ConsentDebugSettings = ConsentDebugSettings.Builder(activity)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .setForceTesting(false)
            .build()

        val params = ConsentRequestParameters.Builder()
            .build()

        // The listener gets exactly one call: from the form callback after a successful update, or
        // directly with the update's FormError.
        consentInfo.requestConsentInfoUpdate(
            activity,
            params,
            {
                // The callback still fires when no form is needed, in which case error may be
                // null.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                    onConsentCompleteListener.onConsentComplete(error)
                }
            },
            { error -> onConsentCompleteListener.onConsentComplete(error) }
        )
    }

    companion object {
        @Volatile
        private var instance: MobileAdsConsentManager? = null

        fun getInstance(context: Context): MobileAdsConsentManager {
            // Double-checked locking; @Volatile makes the assigned instance visible across
            // threads. Only the first caller's context builds it, and later contexts are ignored.
            return instance ?: synchronized(this) {
                instance ?: MobileAdsConsentManager(context).also { instance = it }
            }
        }
    }
}
