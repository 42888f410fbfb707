/*
 * A Runnable that holds its setter so the delayed toast can reach the details activity's adHelper.
 * The message text is fixed.
 */
package app.wallpaper;

/**
 * Toast task posted by HomeScreenWallpaperSetter two seconds after setting.
 */
public final class HomeScreenWallpaperSetMessage implements Runnable {
    public final HomeScreenWallpaperSetter owner;

    public HomeScreenWallpaperSetMessage(HomeScreenWallpaperSetter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.adHelper.showToast("Wallpaper was set successfully");
    }
}
