/*
 * Checks ResourceDrawableFactory, which turns a static bitmap into a BitmapDrawable. It wraps that
 * in an OrientedDrawable when rotation or EXIF orientation calls for it, and hands any other image
 * to its delegate.
 */
package app.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.OrientedDrawable;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceDrawableFactoryTest {
    /**
     * A 4×2 bitmap with a no-op releaser and full quality; only rotation and EXIF orientation
     * vary.
     */
    private static CloseableStaticBitmap bitmap(int rotation, int exif) {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        return new CloseableStaticBitmap(bitmap, b -> { }, ImmutableQualityInfo.FULL_QUALITY, rotation, exif);
    }

    @Test
    public void bitmapBecomesADrawableRotatedWhenNeeded() {
        // Test mode keeps SoLoader from loading native libraries under the JVM.
        SoLoader.setInTestMode();
        ColorDrawable other = new ColorDrawable();
        // The delegate claims every image that is not a static bitmap, null included, and always
        // returns the one ColorDrawable.
        DrawableFactory delegate = new DrawableFactory() {
            public boolean supportsImageType(CloseableImage image) {
                return !(image instanceof CloseableStaticBitmap);
            }

            public Drawable createDrawable(CloseableImage image) {
                return other;
            }
        };
        ResourceDrawableFactory factory = new ResourceDrawableFactory(RuntimeEnvironment.getApplication().getResources(), delegate);
        CloseableStaticBitmap upright = bitmap(0, 1);
        Drawable plain = factory.createDrawable(upright);
        assertTrue(plain instanceof BitmapDrawable);
        // The drawable wraps the very same Bitmap object; nothing is copied.
        assertSame(upright.getUnderlyingBitmap(), ((BitmapDrawable) plain).getBitmap());
        Drawable turned = factory.createDrawable(bitmap(90, 0));
        assertTrue(turned instanceof OrientedDrawable);
        // Rotating the 4×2 bitmap by 90 swaps its sides, so the intrinsic width is 2.
        assertEquals(2, turned.getIntrinsicWidth());
        // EXIF orientation 6 alone, with rotation 0, also yields an OrientedDrawable.
        assertTrue(factory.createDrawable(bitmap(0, 6)) instanceof OrientedDrawable);
        assertTrue(factory.supportsImageType(null));
        assertSame(other, factory.createDrawable(null)); // not a bitmap: the delegate's
        // With no delegate, a non-bitmap yields null instead of throwing.
        assertNull(new ResourceDrawableFactory(null, null).createDrawable(null));
    }
}
