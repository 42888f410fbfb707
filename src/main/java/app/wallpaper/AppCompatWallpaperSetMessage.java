package app.wallpaper;

/**
 * Toast task posted by AppCompatWallpaperSetter two seconds after setting.
 */
public final class AppCompatWallpaperSetMessage implements Runnable {
    public final AppCompatWallpaperSetter owner;

    public AppCompatWallpaperSetMessage(AppCompatWallpaperSetter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.adHelper.showToast("Wallpaper was set successfully");
    }
}
