/*
 * Frame callbacks: ImageController sends begin from notifyPreDraw and end from setState.
 */
package app.imageloader;

public interface ImageFrameListener {
    void onFrameBegin();
    void onFrameEnd();
}
