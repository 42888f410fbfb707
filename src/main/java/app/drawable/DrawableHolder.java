/*
 * A single-method interface; each implementation decides which drawable it returns.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

/**
 * Holds the drawable a controller shows.
 */
public interface DrawableHolder {
    Drawable getDrawable();
}
