/*
 * Runnable posted by LiveWallpaperFileSaver that shows the live-wallpaper download toast through
 * the saver's activity adHelper.
 */
package app.wallpaper;

public final class LiveWallpaperSaveMessage implements Runnable {
    public final LiveWallpaperFileSaver owner;

    public LiveWallpaperSaveMessage(LiveWallpaperFileSaver owner) {
        this.owner = owner;
    }

    @Override public final void run() {
        this.owner.activity.adHelper.showToast("Download Live Wallpaper Successfully");
    }
}
