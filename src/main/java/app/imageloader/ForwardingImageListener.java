/*
 * Fans one image-loaded callback out to a list of origin listeners, so several can stand where a
 * single listener is expected. Code that edits the public list locks on this instance, the same
 * lock onImageLoaded holds while it walks the list.
 */
package app.imageloader;

import android.util.Log;

import com.facebook.common.logging.FLog;

import java.util.ArrayList;
import java.util.Collections;

public final class ForwardingImageListener implements ImageOriginListener {

    public final ArrayList<ImageOriginListener> listeners;

    /**
     * Keeps the given listeners in argument order; null entries are kept in the list and skipped
     * when dispatching.
     */
    public ForwardingImageListener(ImageOriginListener... imageOriginListeners) {
        listeners = new ArrayList<>(imageOriginListeners.length);
        Collections.addAll(listeners, imageOriginListeners);
    }

    @Override
    public synchronized void onImageLoaded(String imageOriginUri,
                                           int id,
                                           String cacheKey,
                                           boolean requestSuccess) {
        // The size is read once while the instance lock is held, and each non-null listener is
        // called in list order.
        final int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ImageOriginListener imageOriginListener = listeners.get(i);
            if (imageOriginListener != null) {
                // An exception from one listener is logged and swallowed, so the listeners after
                // it still get the callback.
                try {
                    imageOriginListener.onImageLoaded(
                            imageOriginUri,
                            id,
                            cacheKey,
                            requestSuccess);
                } catch (Exception e) {
                    FLog.e(
                            "ForwardingImageOriginListener",
                            "InternalListener exception in onImageLoaded",
                            e);
                }
            }
        }
    }

}
