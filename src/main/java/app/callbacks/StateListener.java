/*
 * Holds a final reference to the activity, so the activity stays reachable while this object
 * lives.
 */
package app.callbacks;

import android.app.Activity;

/** Holds the splash activity that AdManager's error dialog closes. */
public class StateListener {
    public final Activity activity;

    public StateListener(Activity activity) {
        this.activity = activity;
    }
}
