/*
 * Declares one callback that carries a load's origin URI, an id, a cache key and a success flag.
 */
package app.imageloader;

/**
 * Told where a loaded image came from.
 */
public interface ImageOriginListener {
    void onImageLoaded(String imageOriginUri, int id, String cacheKey, boolean requestSuccess);
}
