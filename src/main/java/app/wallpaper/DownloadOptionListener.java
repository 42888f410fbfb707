package app.wallpaper;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;

import executor.CallbackExecutors;

public final class DownloadOptionListener implements DialogInterface.OnClickListener {
    public final Wallpaper4KDetailsActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        if (id != 0) {
            if (id != 1) {
                if (id == 2) {
                    Wallpaper4KDetailsActivity activity1 = activity;
                    int i = Wallpaper4KDetailsActivity.ZERO;
                    com.bumptech.glide.l_2<Bitmap> requestBuilder = com.bumptech.glide.b_2.c(activity1).c(activity1).c().B(activity1.imageUrl);
                    requestBuilder.z(new DirectWallpaperSetter(activity1), null, requestBuilder, CallbackExecutors.DEFAULT);
                }
            } else {
                Wallpaper4KDetailsActivity activity1 = activity;
                int i = Wallpaper4KDetailsActivity.ZERO;
                com.bumptech.glide.l_2<Bitmap> requestBuilder = com.bumptech.glide.b_2.c(activity1).c(activity1).c().B(activity1.imageUrl);
                requestBuilder.z(new CoreWallpaperSetter(activity1), null, requestBuilder, CallbackExecutors.DEFAULT);
            }
        } else {
            Wallpaper4KDetailsActivity activity1 = activity;
            int i = Wallpaper4KDetailsActivity.ZERO;
            com.bumptech.glide.l_2<Bitmap> requestBuilder = com.bumptech.glide.b_2.c(activity1).c(activity1).c().B(activity1.imageUrl);
            requestBuilder.z(new AppCompatWallpaperSetter(activity1), null, requestBuilder, CallbackExecutors.DEFAULT);
        }
        // Dismissed for every id, including those that start no load.
        activity.setDialog.dismiss();
    }

    public DownloadOptionListener(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }
}
