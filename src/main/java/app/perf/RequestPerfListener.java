/*
 * Holds a monotonic clock and the image state whose requests it times. Both are final and set once
 * in the constructor.
 */
package app.perf;

import app.imageloader.ImageState;

import com.facebook.common.time.MonotonicClock;

/**
 * Times the requests for one image state.
 */
public final class RequestPerfListener {
    public final MonotonicClock clock;
    public final ImageState state;

    public RequestPerfListener(MonotonicClock clock, ImageState state) {
        this.clock = clock;
        this.state = state;
    }
}
