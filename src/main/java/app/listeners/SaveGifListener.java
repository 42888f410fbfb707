package app.listeners;

import com.solvalio.gallery.wallpaper.Activity.GIFsDetailsActivity;

import app.ads.AdManager;

import engine.LoadException;
import request.ResourceListener;

import java.io.File;
import java.io.IOException;

public final class SaveGifListener implements ResourceListener<File>
{
    public final GIFsDetailsActivity activity;
    public final String fileName;
    
    public SaveGifListener(final GIFsDetailsActivity activity, final String s) {
        this.activity = activity;
        this.fileName = s;
    }
   
    @Override
    public final boolean saveFile(final File file)
    {
        // An IOException while reading or saving is only logged. True is returned either way, so
        // the caller cannot tell a failed save apart.
        try {
            AdManager.saveGifToGallery(this.activity, AdManager.readFileBytes(file), AdManager.getFileName(this.fileName));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
    
    @Override
    public final void onError(final LoadException exception) {
    }
}
