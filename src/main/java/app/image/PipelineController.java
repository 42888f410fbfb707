/*
 * Keeps one controller's id, view hierarchy and three groups of listeners. Origin listeners
 * collapse into a single field, so callers always notify just one object. Request listeners are
 * kept in a set that is created only when the first one is added. Both add methods lock the
 * controller, so adds from different threads do not lose entries.
 */
package app.image;

import app.drawable.DrawableHolder;
import app.imageloader.ForwardingImageListener;
import app.imageloader.ImageOriginListener;
import app.listener.ForwardingListener;

import com.facebook.imagepipeline.image.ImageInfo;

import java.util.HashSet;

/**
 * A controller of one image view: its id, what it shows and the listeners of its loads.
 */
public class PipelineController {
    public String id;
    public DrawableHolder hierarchy;
    /**
     * Final and created with the controller, so controller listeners can be added without a null
     * check, unlike requestListeners.
     */
    public final ForwardingListener<ImageInfo> controllerListeners = new ForwardingListener<>();
    public ImageOriginListener originListener;
    public HashSet<Object> requestListeners;

    public PipelineController(String id) {
        this.id = id;
    }

    /** A second origin listener turns the field into a forwarding listener of both. */
    public synchronized void addOriginListener(ImageOriginListener listener) {
        // Trace: adding A stores A. Adding B wraps the two as ForwardingImageListener(A, B).
        // Adding C takes this branch and appends C to that wrapper's list under the wrapper's own
        // lock.
        if (originListener instanceof ForwardingImageListener) {
            ForwardingImageListener forwarding = (ForwardingImageListener) originListener;
            synchronized (forwarding) {
                forwarding.listeners.add(listener);
            }
        } else if (originListener != null) {
            originListener = new ForwardingImageListener(originListener, listener);
        } else {
            originListener = listener;
        }
    }

    public synchronized void addRequestListener(Object listener) {
        // Created lazily. It stays null while no request listener has been added, so readers must
        // check for null first.
        if (requestListeners == null) {
            requestListeners = new HashSet<>();
        }
        // A HashSet ignores a listener that is already equal to one present, so adding the same
        // object twice keeps one entry.
        requestListeners.add(listener);
    }
}
