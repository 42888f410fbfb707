/*
 * Adapts ImageOriginListener to ImageStateNotifier. Every onImageLoaded call sends the fixed
 * status ORIGIN_AVAILABLE for the held state.
 */
package app.perf;

import app.imageloader.ImageOriginListener;
import app.imageloader.ImageState;
import app.imageloader.ImageStateNotifier;

/**
 * Reports status 1 (origin available) for its image state once an image's origin is known.
 */
public final class OriginPerfListener implements ImageOriginListener {
    public static final int ORIGIN_AVAILABLE = 1;

    public final ImageState state;
    public final ImageStateNotifier notifier;

    public OriginPerfListener(ImageState state, ImageStateNotifier notifier) {
        this.state = state;
        this.notifier = notifier;
    }

    @Override
    public void onImageLoaded(String imageOriginUri, int id, String cacheKey, boolean requestSuccess) {
        notifier.setState(state, ORIGIN_AVAILABLE);
    }
}
