package app.listeners;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.solvalio.gallery.wallpaper.Activity.Activity_TopMain;

import imageinfo.ImageDetails;
import imagelistener.BaseImageListener;

public final class ImageLoadListener extends BaseImageListener
{
    public final Activity_TopMain mainActivity;

    public ImageLoadListener(final Activity_TopMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onImageLoaded(final String s, @Nullable final Object o, @Nullable final Animatable animatable)
    {
        final ImageDetails imageDetails = (ImageDetails)o;
        // Any successful image load hides the today progress view (8 is View.GONE). A failed load
        // leaves it showing.
        this.mainActivity.todayProgress.setVisibility(8);
    }

    @Override
    public final void onLoadFailed(final String s, final Throwable t)
    {
    }
}
