/*
 * Glide listener for a downloaded GIF file. When the file is ready, its bytes are read and saved
 * to the gallery under a name that AdManager.getFileName derives from fileName.
 */
package app.listeners;

import com.solvalio.gallery.wallpaper.Activity.GIFsDetailsActivity;

import app.ads.AdManager;

import java.io.File;
import java.io.IOException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public final class SaveGifListener implements RequestListener<File>
{
    public final GIFsDetailsActivity activity;
    public final String fileName;
    
    public SaveGifListener(final GIFsDetailsActivity activity, final String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }
   
    @Override
    public final boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource)
    {
        try {
            // An IOException from reading or saving is only printed; nothing else is told of the
            // failure.
            AdManager.saveGifToGallery(this.activity, AdManager.readFileBytes(file), AdManager.getFileName(this.fileName));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Returning true tells Glide the result was handled, so the target is not notified.
        // onLoadFailed returns false, which lets Glide pass failures to the target as usual.
        return true;
    }
    
    @Override
    public final boolean onLoadFailed(final GlideException exception, Object model, Target<File> target, boolean isFirstResource) {
        return false;
    }
}
