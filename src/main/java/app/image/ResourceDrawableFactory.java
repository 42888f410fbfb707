/*
 * Turns decoded images into drawables for the pipeline. Static bitmaps become a BitmapDrawable
 * bound to resources, and that drawable is wrapped in an OrientedDrawable when a rotation angle or
 * EXIF orientation must be applied. Any other image type goes to the delegate if it accepts it;
 * otherwise createDrawable returns null. Because supportsImageType accepts every image, every
 * image type reaches createDrawable.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.facebook.drawee.drawable.OrientedDrawable;

import com.facebook.imagepipeline.drawable.DrawableFactory;

import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;

import com.facebook.imagepipeline.systrace.FrescoSystrace;

public final class ResourceDrawableFactory implements DrawableFactory {

    /**
     * Gives each BitmapDrawable the resources it is built with.
     */
    public final Resources resources;

    /**
     * May be null; createDrawable checks it before use.
     */
    public final DrawableFactory delegate;

    public ResourceDrawableFactory(Resources resources, DrawableFactory delegate) {
        this.resources = resources;
        this.delegate = delegate;
    }

    @Override
    public final boolean supportsImageType(CloseableImage info) {
        return true;
    }

    @Override
    public final Drawable createDrawable(CloseableImage info) {
        try {
            FrescoSystrace.isTracing();

            if (info instanceof CloseableStaticBitmap) {
                CloseableStaticBitmap bitmapImage = (CloseableStaticBitmap) info;
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmapImage.getUnderlyingBitmap());

                int rotationAngle = bitmapImage.getRotationAngle();
                int orientation = bitmapImage.getExifOrientation();
                // Wrap the bitmap only when it has to be rotated or transformed
                if (rotationAngle != 0 && rotationAngle != EncodedImage.UNKNOWN_ROTATION_ANGLE ||
                        orientation != ExifInterface.ORIENTATION_NORMAL && orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                    return new OrientedDrawable(bitmapDrawable, rotationAngle, orientation);
                }
                return bitmapDrawable;
            }

            if (delegate != null && delegate.supportsImageType(info)) {
                return delegate.createDrawable(info);
            }

            // Unable to create a drawable for the info passed in.
            return null;
        } finally {
            FrescoSystrace.isTracing();
        }
    }
}
