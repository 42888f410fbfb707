/*
 * Toggles the details screen's bottom sheet on each click, reading the behavior from the
 * activity's bottomSheetBehavior field at click time instead of keeping its own reference.
 */
package app.wallpaper;

import android.view.View;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetToggleClickListener implements View.OnClickListener {
    /**
     * Held only to reach bottomSheetBehavior when clicked, so the activity must have set that
     * field before the first click, or getState throws NullPointerException.
     */
    public final Wallpaper4KDetailsActivity activity;

    public BottomSheetToggleClickListener(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BottomSheetBehavior bottomSheetBehavior = activity.bottomSheetBehavior;
        // Same toggle as BottomSheetToggleListener: a collapsed sheet expands, and every other
        // state, expanded included, collapses.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
