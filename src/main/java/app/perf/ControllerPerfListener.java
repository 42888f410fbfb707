/*
 * Bundles a monotonic clock, the image state it reports on, a notifier for status changes and a
 * supplier of visibility, all final and set once. Intervals measured with a monotonic clock are
 * not affected by changes to the wall-clock time.
 */
package app.perf;

import app.imageloader.ImageState;
import app.imageloader.ImageStateNotifier;

import com.facebook.common.internal.Supplier;
import com.facebook.common.time.MonotonicClock;

/**
 * Times a controller's events for one image state.
 */
public final class ControllerPerfListener {
    public final MonotonicClock clock;
    public final ImageState state;
    public final ImageStateNotifier notifier;
    public final Supplier<Boolean> visibilitySupplier;

    public ControllerPerfListener(MonotonicClock clock, ImageState state, ImageStateNotifier notifier,
                                  Supplier<Boolean> visibilitySupplier) {
        this.clock = clock;
        this.state = state;
        this.notifier = notifier;
        this.visibilitySupplier = visibilitySupplier;
    }
}
