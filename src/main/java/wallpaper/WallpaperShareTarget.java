/*
 * When Glide delivers the bitmap, it is re-encoded in memory as a JPEG at quality 100. Those
 * bytes, with a file name that AdManager.getFileName derives from the activity's imageUrl, go to
 * Wallpaper4KDetailsActivity.saveAndShareImage.
 */
package wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;

import java.io.ByteArrayOutputStream;

import app.ads.AdManager;

/**
 * Bitmap load target that saves the loaded image like the other 4K savers and offers it through a
 * share chooser.
 */
public final class WallpaperShareTarget extends CustomTarget<Bitmap> {
    public final Wallpaper4KDetailsActivity activity;

    public WallpaperShareTarget(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        Wallpaper4KDetailsActivity.saveAndShareImage(activity, bytes.toByteArray(), AdManager.getFileName(activity.imageUrl));
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }
}
