/*
 * A static utility that only requests a new insets pass on the activity's decor view; the dispatch
 * itself happens on a later layout pass.
 */
package app.ads;

import android.app.Activity;

/**
 * Asks the activity's window to dispatch its insets again, so the content is laid out for the
 * current screen before it is measured.
 */
public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    public static void apply(Activity activity) {
        activity.getWindow().getDecorView().requestApplyInsets();
    }
}
