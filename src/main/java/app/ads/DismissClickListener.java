/*
 * Closes the given dialog when the clicked view is tapped; showRewardDialog uses it for its
 * dismiss icon.
 */
package app.ads;

import android.app.AlertDialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
