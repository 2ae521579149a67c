/*
 * Application subclass that stores itself in a static instance at startup, then sets StrictMode
 * policies, builds a DriveUtility from the bundled service.json asset, creates the BeeDownloader
 * and initializes PreferencesManager, in that order.
 */
package com.briratra.wallpapermangaanime

import android.app.Application
import android.content.Context
import android.os.StrictMode
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.wallpapermangaanime.ads.DriveUtility
import com.briratra.wallpapermangaanime.ads.PreferencesManager

class App : Application() {

    companion object {
        /**
         * Assigned first thing in onCreate, so it is set before any other app code can read it.
         */
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this // Set the instance of the application

        // Apply StrictMode
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build()
        )
        // The VM policy is built with no detections enabled.
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .build()
        )
        initRocketDriveService()
        // Initialize the downloader
        BeeDownloader.create(this)

        PreferencesManager.initialize(this)
    }

    private fun initRocketDriveService() {
        try {
            DriveUtility.Builder(assets.open("service.json")).setAppName(getString(R.string.app_name)).build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
