/*
 * Glide listener for a downloaded file. It reads the file's bytes, derives a name from fileName
 * through AdManager.getFileName, and passes both to the activity's static saveImage. When none of
 * those steps throws IOException, it posts a LiveWallpaperSaveMessage on the main looper so the
 * success toast appears one second later.
 */
package app.wallpaper;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.ads.AdManager;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;

import java.io.File;
import java.io.IOException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public final class LiveWallpaperFileSaver implements RequestListener<File> {
    public final Wallpaper4KDetailsActivity activity;
    public final String fileName;

    public LiveWallpaperFileSaver(Wallpaper4KDetailsActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        try {
            byte[] gifBytes = AdManager.readFileBytes(file);
            String simpleName = AdManager.getFileName(this.fileName);
            Wallpaper4KDetailsActivity.saveImage(activity, gifBytes, simpleName);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            // Returning true here as well tells Glide the event is handled, so the target is not
            // notified and no toast is posted for the failed read.
            return true;
        }
        // The main-looper Handler makes the toast run on the UI thread whatever thread calls back.
        // It is posted only when reading the file did not throw.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new LiveWallpaperSaveMessage(this), 1000);
        // True keeps Glide from also delivering the file to the target after this listener has
        // saved it.
        return true;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<File> target, boolean isFirstResource) {
        // Returning false lets Glide pass the failure on to the target as usual.
        return false;
    }
}
