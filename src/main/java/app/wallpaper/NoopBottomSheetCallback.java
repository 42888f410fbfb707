package app.wallpaper;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Callback whose overrides onStateChanged and onSlide both do nothing.
 */
public final class NoopBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
    }
}
