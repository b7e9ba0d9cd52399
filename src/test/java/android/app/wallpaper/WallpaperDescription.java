/*
 * Host's part, not the app's: Robolectric 4.18.1's WallpaperManager shadow names this class of
 * Android 16, which the SDK 35 jar lacks, so WallpaperManager can't load under it without this
 * empty stand-in.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
