/*
 * A ListCallback that only keeps the given Activity4KWallpaper in a final field and has no methods
 * of its own.
 */
package screen;

import com.solvalio.Wallpaper4K.Activity.Activity4KWallpaper;

import callbacks.ListCallback;

/**
 * Holds the 4K list screen that receives FourKWallpaperTask results.
 */
public final class WallpaperScreen implements ListCallback {
    public final Activity4KWallpaper screen;

    public WallpaperScreen(Activity4KWallpaper screen) {
        this.screen = screen;
    }
}
