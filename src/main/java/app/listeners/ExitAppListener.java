/*
 * On click, finishes the main activity and then ends the whole process with System.exit(0), so no
 * other activity or thread keeps running.
 */
package app.listeners;

import android.view.View;

import com.solvalio.gallery.wallpaper.Activity.Activity_TopMain;

public final class ExitAppListener implements View.OnClickListener
{
    public final Activity_TopMain mainActivity;
    
    public ExitAppListener(final Activity_TopMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }
    
    @Override
    public void onClick(final View view)
    {
        this.mainActivity.finish();
        System.exit(0);
    }
}
