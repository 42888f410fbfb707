/*
 * Implements HomeGifListener with no methods of its own and holds only the main activity passed at
 * construction.
 */
package app.listeners;

import callbacks.HomeGifListener;

import com.solvalio.gallery.wallpaper.Activity.Activity_TopMain;

public final class MainActivityHolder implements HomeGifListener
{
    public final Activity_TopMain mainActivity;

    public MainActivityHolder(final Activity_TopMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }
}
