/*
 * A single method, so a lambda can show the ad given the mode, context and callback.
 */
package app.ads2;

import android.content.Context;

/** Shows an ad, in immersive mode or not. */
public interface ShowAction {
    void show(boolean immersive, Context context, ShowCallback callback);
}
