/*
 * A Runnable that holds its setter so the delayed toast can reach the details activity's adHelper.
 * The message text is fixed.
 */
package app.wallpaper;

/**
 * Toast task posted by LockScreenWallpaperSetter two seconds after setting.
 */
public final class LockScreenWallpaperSetMessage implements Runnable {
    public final LockScreenWallpaperSetter owner;

    public LockScreenWallpaperSetMessage(LockScreenWallpaperSetter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.adHelper.showToast("Wallpaper was set successfully");
    }
}
