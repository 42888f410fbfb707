/*
 * A plain ImageView subclass whose two constructors allow creation in code or inflation from XML.
 */
package com.solvalio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The full-size image of the wallpaper details pages.
 */
public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
