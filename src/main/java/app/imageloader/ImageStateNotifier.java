/*
 * A single-method sink; OriginPerfListener calls it with status 1 for its state.
 */
package app.imageloader;

/**
 * Takes the load status of an image.
 */
public interface ImageStateNotifier {
    void setState(ImageState state, int status);
}
