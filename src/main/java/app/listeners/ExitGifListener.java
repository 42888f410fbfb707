/*
 * On click, finishes the GIF activity and then ends the whole process with System.exit(0),
 * stopping every other activity and thread too.
 */
package app.listeners;

import android.view.View;


import com.solvalio.gallery.wallpaper.Activity.GIFActivity;

public final class ExitGifListener implements View.OnClickListener
{
    public final GIFActivity activity;
    
    public ExitGifListener(final GIFActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.finish();
        System.exit(0);
    }
}
