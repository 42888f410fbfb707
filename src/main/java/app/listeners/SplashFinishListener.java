/*
 * When the consent dialog is resolved, leaves the splash screen by calling the activity's
 * proceedToApp.
 */
package app.listeners;

import com.solvalio.gallery.wallpaper.Activity.SplashActivity;

import callbacks.ConsentDialogCallback;

public final class SplashFinishListener implements ConsentDialogCallback
{
    public final SplashActivity activity;
    
    public SplashFinishListener(final SplashActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onConsentResolved() {
        this.activity.proceedToApp();
    }
}
