/*
 * Three timing fields, each paired with its own lock object. getStartTime holds the instance
 * monitor and then rendererStartLock while it reads rendererStart.
 */
package app.ads2;

/** Timings of an ad load in milliseconds; each field is guarded by its own lock. */
public final class LoadTimings {
    public final Object rendererStartLock = new Object();
    public final Object loadStartLock = new Object();
    public final Object rendererLatencyLock = new Object();
    public long rendererStart;
    public long loadStart;
    public long rendererLatency;

    /** When the renderer started, 0 if it has not. */
    public synchronized long getStartTime() {
        synchronized (rendererStartLock) {
            return rendererStart;
        }
    }
}
