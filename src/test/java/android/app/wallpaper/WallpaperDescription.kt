package android.app.wallpaper

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its methods, and the
 * SDK 35 android-all jar has none, so android.app.WallpaperManager cannot load without it.
 */
class WallpaperDescription
