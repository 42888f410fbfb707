package app.wallpaper;

import android.view.View;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetToggleClickListener implements View.OnClickListener {
    public final Wallpaper4KDetailsActivity activity;

    public BottomSheetToggleClickListener(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BottomSheetBehavior bottomSheetBehavior = activity.bottomSheetBehavior;
        // Same toggle as BottomSheetToggleListener: an L of 4 leads to m(3), and every other
        // value, including 3, leads to m(4).
        if (bottomSheetBehavior.getState() == 4) {
            bottomSheetBehavior.setState(3);
        } else {
            bottomSheetBehavior.setState(4);
        }
    }
}
