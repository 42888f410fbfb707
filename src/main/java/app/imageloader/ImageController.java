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

/**
 * While enabled, it registers perf listeners on the pipeline and removes them when disabled. State
 * changes are forwarded to frame listeners.
 */
public final class ImageController implements ImageStateNotifier {

    public final ImageState state;
    public final PipelineController pipeline;

    public boolean enabled;
    /**
     * While this is null or empty, setState only records the state and notifyPreDraw does nothing.
     */
    public CopyOnWriteArrayList<ImageFrameListener> listeners;

    public OriginPerfListener imageListener;
    public ControllerPerfListener producerListener;
    public RequestListenerGroup animationListener;
    public RequestPerfListener frameListener;
    public OriginRequestListener scheduler;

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
     * Each listener is created once and kept, so enabling again after disabling re-registers the
     * same instances.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (enabled) {
            if (producerListener == null) {
                producerListener = new ControllerPerfListener(
                        clock,
                        state,
                        this,
                        visibilitySupplier);
            }
            if (frameListener == null) {
                frameListener = new RequestPerfListener(clock, state);
            }
            if (imageListener == null) {
                imageListener = new OriginPerfListener(state, this);
            }
            // An existing scheduler is refreshed with the pipeline's current id.
            if (scheduler == null) {
                scheduler = new OriginRequestListener(pipeline.id, imageListener);
            } else {
                scheduler.controllerId = pipeline.id;
            }
            if (animationListener == null) {
                // Has to come after frameListener and scheduler are created, since it groups both.
                animationListener = new RequestListenerGroup(frameListener, scheduler);
            }

            if (imageListener != null) {
                pipeline.addOriginListener(imageListener);
            }
            if (producerListener != null) {
                ForwardingListener<ImageInfo> controllerListeners = pipeline.controllerListeners;
                // Locks controllerListeners, as the removal path below does, so adds and removes
                // don't interleave.
                synchronized (controllerListeners) {
                    controllerListeners.listeners.add(producerListener);
                }
            }
            if (animationListener != null) {
                pipeline.addRequestListener(animationListener);
            }
        } else {
            if (imageListener != null) {
                // Locks the pipeline so originListener can't change between the read and the
                // removal. A forwarding listener is edited under its own lock, the one
                // onImageLoaded holds. If imageListener itself is set directly, the field is
                // cleared.
                synchronized (pipeline) {
                    ImageOriginListener originListener = pipeline.originListener;
                    if (originListener instanceof ForwardingImageListener) {
                        ForwardingImageListener forwardingListener = (ForwardingImageListener) originListener;
                        synchronized (forwardingListener) {
                            forwardingListener.listeners.remove(imageListener);
                        }
                    } else if (originListener == imageListener) {
                        pipeline.originListener = null;
                    }
                }
            }
            if (producerListener != null) {
                ForwardingListener controllerListeners = pipeline.controllerListeners;
                synchronized (controllerListeners) {
                    // indexOf followed by remove drops only the first occurrence of
                    // producerListener.
                    int index = controllerListeners.listeners.indexOf(producerListener);
                    if (index != -1) {
                        controllerListeners.listeners.remove(index);
                    }
                }
            }
            if (animationListener != null) {
                synchronized (pipeline) {
                    // requestListeners can be null, and then there is nothing to remove.
                    HashSet requestListeners = pipeline.requestListeners;
                    if (requestListeners != null) {
                        requestListeners.remove(animationListener);
                    }
                }
            }
        }
    }

    /**
     * The state is always stored, even when disabled. Listeners are notified only when enabled and
     * present.
     */
    public void setState(final ImageState dh, final int state) {
        dh.state = state;
        if (!enabled) {
            return;
        }
        CopyOnWriteArrayList<ImageFrameListener> listenerArrayList = listeners;
        if (listenerArrayList == null || listenerArrayList.isEmpty()) {
            return;
        }
        if (state == 3) {
            DrawableHolder hierarchy = pipeline.hierarchy;
            if (hierarchy != null && hierarchy.getDrawable() != null) {
                Rect bounds = hierarchy.getDrawable().getBounds();
                bounds.width();
                bounds.height();
            }
        }

        // A CopyOnWriteArrayList iterates a snapshot, so listeners added or removed inside
        // onFrameEnd don't affect this pass.
        for (ImageFrameListener listener : listeners) {
            listener.onFrameEnd();
        }
    }

    /**
     * Sends onFrameBegin to every frame listener, but only while enabled.
     */
    public void notifyPreDraw(final ImageState dh, final int state) {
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
