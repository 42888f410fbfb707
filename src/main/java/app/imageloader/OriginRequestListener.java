/*
 * Holds a controller id beside a fixed origin listener. The id field is not final and can be
 * reassigned after construction.
 */
package app.imageloader;

/**
 * Passes the origin of a controller's requests to an origin listener.
 */
public final class OriginRequestListener {
    public String controllerId;
    public final ImageOriginListener listener;

    public OriginRequestListener(String controllerId, ImageOriginListener listener) {
        this.controllerId = controllerId;
        this.listener = listener;
    }
}
