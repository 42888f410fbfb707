/*
 * Attaches performance listeners to a pipeline controller when enabled, detaches them when
 * disabled, and relays state changes and pre-draw events to frame listeners. setEnabled builds
 * each perf listener at most once, sharing one ImageState and clock. It then registers them with
 * the pipeline's origin, controller and request listeners, and disabling removes those same
 * instances under the matching locks. setState records the new state even when disabled, but frame
 * listeners hear of changes only while enabled and the list is non-empty.
 */
package app.imageloader;

import android.graphics.Rect;

import com.facebook.common.time.AwakeTimeSinceBootClock;

import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import app.drawable.DrawableHolder;
import app.image.PipelineController;
import com.facebook.imagepipeline.image.ImageInfo;
import app.listener.ForwardingListener;
import app.perf.ControllerPerfListener;
import app.perf.OriginPerfListener;
import app.perf.RequestPerfListener;
import app.request.RequestListenerGroup;
import com.facebook.common.internal.Suppliers;
import com.facebook.common.internal.Supplier;
import com.facebook.common.time.MonotonicClock;

public final class ImageController implements ImageStateNotifier {

    /**
     * The perf listeners built in setEnabled all receive this same instance, so they read and
     * write one shared state.
     */
    public final ImageState state;
    public final PipelineController pipeline;

    /**
     * Gates frame-listener notifications in setState and notifyPreDraw, as well as choosing
     * between attaching and detaching in setEnabled.
     */
    public boolean enabled;
    /**
     * Copy-on-write, so the notification loops walk a snapshot even if listeners are added or
     * removed meanwhile.
     */
    public CopyOnWriteArrayList<ImageFrameListener> listeners;

    public OriginPerfListener originPerfListener;
    public ControllerPerfListener controllerPerfListener;
    public RequestListenerGroup requestListenerGroup;
    public RequestPerfListener requestPerfListener;
    public OriginRequestListener originRequestListener;

    /**
     * Always yields true, and is passed to the ControllerPerfListener.
     */
    public final Supplier<Boolean> visibilitySupplier;
    public final MonotonicClock clock;

    public ImageController(
            AwakeTimeSinceBootClock clock,
            PipelineController pipeline
    ) {
        this.clock = clock;
        this.pipeline = pipeline;
        this.state = new ImageState();
        this.visibilitySupplier = Suppliers.BOOLEAN_TRUE;
    }

    /**
     * May be called repeatedly. Listener objects are kept through a disable and reused on the next
     * enable, so the instances removed here are the ones added earlier.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (enabled) {
            if (controllerPerfListener == null) {
                controllerPerfListener = new ControllerPerfListener(
                        clock,
                        state,
                        this,
                        visibilitySupplier);
            }
            if (requestPerfListener == null) {
                requestPerfListener = new RequestPerfListener(clock, state);
            }
            if (originPerfListener == null) {
                originPerfListener = new OriginPerfListener(state, this);
            }
            // An existing originRequestListener is refreshed with the pipeline's current id.
            if (originRequestListener == null) {
                originRequestListener = new OriginRequestListener(pipeline.id, originPerfListener);
            } else {
                originRequestListener.controllerId = pipeline.id;
            }
            if (requestListenerGroup == null) {
                // Created after requestPerfListener and originRequestListener, since it groups both.
                requestListenerGroup = new RequestListenerGroup(requestPerfListener, originRequestListener);
            }

            if (originPerfListener != null) {
                // Registration goes through the pipeline; the detach branch below matches it by
                // handling both a forwarding listener and a directly set one.
                pipeline.addOriginListener(originPerfListener);
            }
            if (controllerPerfListener != null) {
                ForwardingListener<ImageInfo> controllerListeners = pipeline.controllerListeners;
                synchronized (controllerListeners) {
                    // Added straight to the list while holding the list holder's lock, the same
                    // lock taken for removal when disabling.
                    controllerListeners.listeners.add(controllerPerfListener);
                }
            }
            if (requestListenerGroup != null) {
                pipeline.addRequestListener(requestListenerGroup);
            }
        } else {
            if (originPerfListener != null) {
                // Locks the pipeline so originListener can't change between the read and the
                // removal. A forwarding listener is edited under its own lock, the one
                // onImageLoaded holds. If originPerfListener itself is set directly, the field is
                // cleared.
                synchronized (pipeline) {
                    ImageOriginListener originListener = pipeline.originListener;
                    if (originListener instanceof ForwardingImageListener) {
                        ForwardingImageListener forwardingListener = (ForwardingImageListener) originListener;
                        synchronized (forwardingListener) {
                            forwardingListener.listeners.remove(originPerfListener);
                        }
                    } else if (originListener == originPerfListener) {
                        pipeline.originListener = null;
                    }
                }
            }
            if (controllerPerfListener != null) {
                ForwardingListener controllerListeners = pipeline.controllerListeners;
                synchronized (controllerListeners) {
                    // indexOf followed by remove drops only the first occurrence of
                    // controllerPerfListener.
                    int index = controllerListeners.listeners.indexOf(controllerPerfListener);
                    if (index != -1) {
                        controllerListeners.listeners.remove(index);
                    }
                }
            }
            if (requestListenerGroup != null) {
                // Edited under the pipeline lock, as the origin listener is, and a null set is
                // skipped.
                synchronized (pipeline) {
                    HashSet requestListeners = pipeline.requestListeners;
                    if (requestListeners != null) {
                        requestListeners.remove(requestListenerGroup);
                    }
                }
            }
        }
    }

    /**
     * Writes the state into the given ImageState before any check, so the value is stored even
     * when disabled or when there are no listeners. When notifying, each frame listener receives
     * onFrameEnd.
     */
    public void setState(final ImageState imageState, final int state) {
        imageState.state = state;
        if (!enabled) {
            return;
        }
        CopyOnWriteArrayList<ImageFrameListener> listenerArrayList = listeners;
        if (listenerArrayList == null || listenerArrayList.isEmpty()) {
            return;
        }
        if (state == 3) {
            DrawableHolder hierarchy = pipeline.hierarchy;
            // Reading the bounds needs both a hierarchy and a current drawable; either one being
            // null skips it.
            if (hierarchy != null && hierarchy.getDrawable() != null) {
                Rect bounds = hierarchy.getDrawable().getBounds();
                bounds.width();
                bounds.height();
            }
        }

        for (ImageFrameListener listener : listeners) {
            listener.onFrameEnd();
        }
    }

    /**
     * Counterpart of setState that sends onFrameBegin to each frame listener. Unlike setState it
     * ignores both arguments and leaves the state untouched.
     */
    public void notifyPreDraw(final ImageState imageState, final int state) {
        if (!enabled) {
            return;
        }
        CopyOnWriteArrayList<ImageFrameListener> listenerArrayList = listeners;
        if (listenerArrayList == null || listenerArrayList.isEmpty()) {
            return;
        }
        for (ImageFrameListener listener : listeners) {
            listener.onFrameBegin();
        }
    }
}
