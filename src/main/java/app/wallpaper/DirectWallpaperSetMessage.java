/*
 * Runnable that shows the wallpaper-set success toast through the activity's adHelper once
 * DirectWallpaperSetter posts it with a delay.
 */
package app.wallpaper;

public final class DirectWallpaperSetMessage implements Runnable {
    public final DirectWallpaperSetter setter;

    public DirectWallpaperSetMessage(DirectWallpaperSetter setter) {
        this.setter = setter;
    }

    @Override
    public final void run() {
        setter.activity.adHelper.showToast("Wallpaper was set successfully");
    }
}
