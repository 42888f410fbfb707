package app.wallpaper;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;

import app.ads.AdManager;

import java.io.File;
import java.io.IOException;

import listener.LoadListener;
import load.LoadException;

/**
 * Load listener that passes the downloaded file's bytes to AdManager.saveGifToGallery. It shows no
 * toast itself.
 */
public final class WallpaperFileHandler implements LoadListener<File> {
    public final Wallpaper4KDetailsActivity activity;
    public final String fileName;

    public WallpaperFileHandler(Wallpaper4KDetailsActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final boolean onLoadSucceeded(Object o) {
        File file = (File)o;
        try {
            byte[] gifBytes = AdManager.readFileBytes(file);
            String simpleName = AdManager.getFileName(this.fileName);
            AdManager.saveGifToGallery(this.activity, gifBytes, simpleName);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        // Returns true even if reading failed; the IOException is only logged.
        return true;
    }

    @Override
    public final void onLoadFailed(LoadException exception) {
    }
}
