/*
 * Copies the current resources configuration and replaces only its locale with
 * Locale.getDefault(). It returns a new context built from that copy and leaves the base context's
 * configuration untouched.
 */
package contextutil;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives an activity a base context whose configuration carries the current default locale, so
 * the resources it inflates follow that locale.
 */
public final class LocaleWrapper {
    private LocaleWrapper() {
    }

    public static Context wrap(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        return base.createConfigurationContext(config);
    }
}
