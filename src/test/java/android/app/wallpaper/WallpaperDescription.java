// Test host only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 type, which the
// SDK 35 android-all lacks; without it WallpaperManager cannot even load under the tests.
package android.app.wallpaper;

/**
 * Has no members; the tests here never construct or reference it.
 */
public final class WallpaperDescription {
}
