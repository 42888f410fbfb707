/*
 * A Glide target that receives the decoded bitmap and scales it to the display's pixel size. It
 * then sets the bitmap as the home-screen wallpaper of the current device and schedules a success
 * toast. If the wallpaper service throws an IOException, the retry toast shows immediately
 * instead. The target keeps no reference to the bitmap after onResourceReady returns.
 */
package app.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;

import java.io.IOException;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Same flow as DirectWallpaperSetter, except that the scaled bitmap is set on the home screen (FLAG_SYSTEM) through
 * the flagged setBitmap.
 */
public final class HomeScreenWallpaperSetter extends CustomTarget<Bitmap> {
    public final Wallpaper4KDetailsActivity activity;

    public HomeScreenWallpaperSetter(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * The four-argument setBitmap with a flag exists only from API 24, so callers must load into
     * this target only on N or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public final void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        //getting the WallpaperManager object from the system
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Filled from the default display of the activity's window manager. The width and
            // height follow the current rotation, so in landscape the wallpaper comes out
            // landscape-sized.
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            // Example: metrics of 1080x2340 turn a 1920x1080 source into 1080x2340, scaling x by
            // 0.5625 and y by about 2.17.
            int width = displayMetrics.widthPixels;

            // Stretches to the display's exact pixel size; the source aspect ratio is not kept.
            Bitmap resizedDisplay = Bitmap.createScaledBitmap(bitmap, width, height, true);

            // setting the wallpaper of the current device
            wallpaperManager.getDesiredMinimumWidth();
            wallpaperManager.getDesiredMinimumHeight();
            // The suggested size equals the scaled bitmap's size, so both describe the same width
            // and height.
            wallpaperManager.suggestDesiredDimensions(width, height);
            // A null crop hint uses the whole bitmap, and true allows the wallpaper to be backed
            // up. FLAG_SYSTEM targets only the home-screen wallpaper.
            wallpaperManager.setBitmap(resizedDisplay, null, true, WallpaperManager.FLAG_SYSTEM);
            // Handler() binds to the calling thread's Looper. The toast follows only when no
            // IOException was thrown.
            new Handler().postDelayed(new HomeScreenWallpaperSetMessage(this), 2000);

        } catch (IOException ioException) {
            // On an IOException, the retry toast shows at once and no success toast is posted.
            ioException.printStackTrace();
            activity.adHelper.showToast(activity.getString(com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R.string.please_try_again));
        }
    }

    /**
     * Nothing to release here, since the bitmap is used only inside onResourceReady and is never
     * stored.
     */
    @Override
    public final void onLoadCleared(@Nullable Drawable drawable) {
    }
}
