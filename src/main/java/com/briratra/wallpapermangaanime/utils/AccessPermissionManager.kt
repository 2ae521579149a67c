/*
 * Opens the system all-files access screen once, only when AppUtils.isSdkVersionAboveR() holds and
 * access is not yet granted. The && short-circuit means isExternalStorageManager is called only
 * after the version check passes.
 */
package com.briratra.wallpapermangaanime.utils

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.briratra.wallpapermangaanime.ads.PreferencesManager

object AccessPermissionManager {

    /**
     * From Android 11 on, writing into the public Downloads folder needs all-files access, which
     * only the system settings screen grants. The user is sent there once.
     */
    @Composable
    fun ManagePermissionRequest() {
        val context = LocalContext.current
        // Keyed on Unit, so the check runs once each time the composable enters composition, not
        // on recomposition.
        LaunchedEffect(Unit) {
            if (AppUtils.isSdkVersionAboveR() && !Environment.isExternalStorageManager() &&
                !PreferencesManager.storageAccessAsked
            ) {
                // The flag is saved before the settings screen opens, so coming back without
                // granting access never brings the request back.
                PreferencesManager.storageAccessAsked = true
                context.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:${context.packageName}")
                    )
                )
            }
        }
    }
}
