/*
 * Opens the private "setting" preferences file once per instance and keeps one editor for it;
 * writes through editor take effect only after the caller commits or applies them.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "setting" preferences that SplashActivity reads at start, with an editor for writing them.
 */
public final class PreferenceHelper {
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
