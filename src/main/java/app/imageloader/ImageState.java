package app.imageloader;

import com.facebook.imagepipeline.image.ImageInfo;

public final class ImageState {

    public ImageInfo imageRequest;
    public Object image;
    /**
     * -1 means no state has been set. reset returns to it and drops the image and the request.
     */
    public int state = -1;

    public void reset() {
        image = null;
        imageRequest = null;
        state = -1;
    }
}
