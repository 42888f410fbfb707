/*
 * Binds one click handler to one dialog for its whole lifetime. The dialog reference is final, so
 * an instance only ever cancels the dialog it was built with.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that cancels the given dialog, so any cancel listener on it fires.
 */
public final class CancelGifDialogListener implements View.OnClickListener
{
    public final Dialog dialog;
    
    public CancelGifDialogListener(final Dialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        this.dialog.cancel();
    }
}
