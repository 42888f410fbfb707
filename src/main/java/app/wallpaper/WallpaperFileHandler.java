/*
 * Glide listener that, once a file has loaded, reads its bytes and saves them to the gallery
 * through AdManager.saveGifToGallery, using a name derived from fileName. It posts no toast of its
 * own.
 */
package app.wallpaper;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;

import app.ads.AdManager;

import java.io.File;
import java.io.IOException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public final class WallpaperFileHandler implements RequestListener<File> {
    public final Wallpaper4KDetailsActivity activity;
    public final String fileName;

    public WallpaperFileHandler(Wallpaper4KDetailsActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        try {
            byte[] gifBytes = AdManager.readFileBytes(file);
            String simpleName = AdManager.getFileName(this.fileName);
            AdManager.saveGifToGallery(this.activity, gifBytes, simpleName);
        } catch (IOException ioException) {
            // A failed read or save is only logged, and the method still returns true below, so
            // Glide treats the load as handled either way.
            ioException.printStackTrace();
        }
        return true;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target<File> target, boolean isFirstResource) {
        // Returning false lets Glide report the failure to the target.
        return false;
    }
}
