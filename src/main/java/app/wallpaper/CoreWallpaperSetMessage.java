package app.wallpaper;

/**
 * Toast task posted by CoreWallpaperSetter two seconds after setting.
 */
public final class CoreWallpaperSetMessage implements Runnable {
    public final CoreWallpaperSetter owner;

    public CoreWallpaperSetMessage(CoreWallpaperSetter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.adHelper.showToast("Wallpaper was set successfully");
    }
}
