package app.wallpaper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Callback whose overrides a and b both do nothing.
 */
public final class NoopBottomSheetCallback extends BottomSheetBehavior.c {
    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }
}
