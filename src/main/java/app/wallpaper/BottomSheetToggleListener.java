/*
 * Click toggle that works the same way as BottomSheetToggleClickListener: on each click it fetches
 * the activity's bottom sheet behavior and flips the sheet between collapsed and expanded.
 */
package app.wallpaper;

import android.view.View;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetToggleListener implements View.OnClickListener {
    public final Wallpaper4KDetailsActivity activity;

    public BottomSheetToggleListener(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Read at click time, so a behavior replaced on the activity after construction is still
        // the one toggled, and a null field makes getState throw.
        BottomSheetBehavior behavior = activity.bottomSheetBehavior;
        // A collapsed sheet expands; from any other state it collapses.
        if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
