/*
 * Mutable holder for an image, its info and an integer state that starts at -1 and is reset to -1.
 */
package app.imageloader;

import com.facebook.imagepipeline.image.ImageInfo;

public final class ImageState {

    public ImageInfo imageInfo;
    public Object image;
    public int state = -1;

    public void reset() {
        image = null;
        imageInfo = null;
        state = -1;
    }
}
