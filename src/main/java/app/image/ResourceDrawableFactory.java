package app.image;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import drawable.RotatedDrawable;

import factory.DrawableFactory;

import imageinfo.BitmapImageInfo;
import imageinfo.ImageRequestInfo;

import trace.TraceUtils;

/**
 * Turns decoded bitmaps into drawables and hands other image types to the delegate.
 */
public final class ResourceDrawableFactory implements DrawableFactory {

    public final Resources resources;

    public final DrawableFactory delegate;

    public ResourceDrawableFactory(Resources resources, DrawableFactory delegate) {
        this.resources = resources;
        this.delegate = delegate;
    }

    @Override
    public final boolean canHandle(ImageRequestInfo info) {
        // This is always true, so createDrawable can still return null for types that neither this
        // class nor the delegate handles.
        return true;
    }

    @Override
    public final Drawable createDrawable(ImageRequestInfo info) {
        try {
            TraceUtils.isTracing();

            if (info instanceof BitmapImageInfo) {
                BitmapImageInfo bitmapImage = (BitmapImageInfo) info;
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmapImage.bitmap);

                int rotationAngle = bitmapImage.rotationAngle;
                int orientation = bitmapImage.exifOrientation;
                // Wrap the bitmap only when it has to be rotated or transformed
                if (rotationAngle != 0 && rotationAngle != -1 ||
                        orientation != 1 && orientation != 0) {
                    return new RotatedDrawable(bitmapDrawable, rotationAngle, orientation);
                }
                return bitmapDrawable;
            }

            if (delegate != null && delegate.canHandle(info)) {
                return delegate.createDrawable(info);
            }

            // Unable to create a drawable for the info passed in.
            return null;
        } finally {
            TraceUtils.isTracing();
        }
    }
}
