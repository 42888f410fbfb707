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
        BottomSheetBehavior behavior = activity.bottomSheetBehavior;
        // If L is 4, passes 3 to m; for any other value of L, passes 4.
        if (behavior.getState() == 4) {
            behavior.setState(3);
        } else {
            behavior.setState(4);
        }
    }
}
