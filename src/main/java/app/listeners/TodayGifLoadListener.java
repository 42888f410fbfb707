/*
 * Hooks Fresco controller events for Activity_TopMain's today image and acts only when the final
 * image is set. Callbacks that are not overridden keep BaseControllerListener's empty defaults.
 */
package app.listeners;

import android.graphics.drawable.Animatable;
import android.view.View;

import androidx.annotation.Nullable;

import com.solvalio.gallery.wallpaper.Activity.Activity_TopMain;

import com.facebook.drawee.controller.BaseControllerListener;

public final class TodayGifLoadListener extends BaseControllerListener<Object>
{
    public final Activity_TopMain mainActivity;

    public TodayGifLoadListener(final Activity_TopMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onFinalImageSet(final String s, @Nullable final Object o, @Nullable final Animatable animatable)
    {
        // Any successful image load hides the today progress view. A failed load
        // leaves it showing.
        this.mainActivity.todayProgress.setVisibility(View.GONE);
    }

    @Override
    public final void onFailure(final String s, final Throwable t)
    {
    }
}
