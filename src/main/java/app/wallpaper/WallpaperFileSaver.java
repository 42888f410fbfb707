/*
 * Glide listener that reads a loaded file's bytes and passes them, with a name derived from
 * fileName, to the activity's static saveAndShareImage. Its flow matches WallpaperFileHandler
 * except for that final call.
 */
package app.wallpaper;

import androidx.annotation.Nullable;

import app.ads.AdManager;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;

import java.io.File;
import java.io.IOException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public final class WallpaperFileSaver implements RequestListener<File> {
    public final Wallpaper4KDetailsActivity activity;
    public final String fileName;

    public WallpaperFileSaver(Wallpaper4KDetailsActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        try {
            byte[] gifBytes = AdManager.readFileBytes(file);
            String simpleName = AdManager.getFileName(this.fileName);
            Wallpaper4KDetailsActivity.saveAndShareImage(activity, gifBytes, simpleName);
        } catch (IOException ioException) {
            // The exception is only logged; the caller gets no toast or other signal that the save
            // did not happen.
            ioException.printStackTrace();
        }
        // Returns true on success and after a logged failure alike, so Glide never also hands the
        // file to the target.
        return true;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<File> target, boolean isFirstResource) {
        // Returning false lets Glide report the failure to the target.
        return false;
    }
}
