/*
 * Handles a tap in the set-wallpaper options dialog. Options 0, 1 and 2 each load the activity's
 * imageUrl as a bitmap through Glide and hand it to a home-screen, lock-screen or direct setter
 * target. The dialog is then dismissed whatever the choice.
 */
package app.wallpaper;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public final class SetWallpaperOptionListener implements DialogInterface.OnClickListener {
    public final Wallpaper4KDetailsActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // An id outside 0 to 2 falls through every branch and starts no load.
        if (id != 0) {
            if (id != 1) {
                if (id == 2) {
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap().load(activity.imageUrl);
                    requestBuilder.into(new DirectWallpaperSetter(activity));
                }
            } else {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap().load(activity.imageUrl);
                requestBuilder.into(new LockScreenWallpaperSetter(activity));
            }
        } else {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap().load(activity.imageUrl);
            requestBuilder.into(new HomeScreenWallpaperSetter(activity));
        }
        // Dismissed for every id, including those that start no load.
        activity.setDialog.dismiss();
    }

    public SetWallpaperOptionListener(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }
}
