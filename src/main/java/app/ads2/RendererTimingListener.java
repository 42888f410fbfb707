/*
 * Records load timing into a shared LoadTimings when the rendererTimingEnabled flag is on: the
 * renderer start and the load start when phases start, and the renderer latency when the renderer
 * phase completes or fails. The load start is also posted to the EventDispatcher's queue. Each
 * access locks the LoadTimings object first and then the field's own lock.
 */
package app.ads2;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.zzt;

public final class RendererTimingListener implements PhaseListener {
    public final LoadTimings timings;
    public final EventDispatcher reporter;

    public RendererTimingListener(LoadTimings timings, EventDispatcher reporter) {
        this.timings = timings;
        this.reporter = reporter;
    }

    @Override
    public final void onPhaseStarted(LoadPhase phase, String detail) {
        ConfigFlag flag = AdFlags.rendererTimingEnabled;
        // The flag is read on every callback, so changing it affects the next event; with it off
        // nothing is recorded or posted.
        if (((Boolean) zzba.zzc().get(flag)).booleanValue()) {
            if (LoadPhase.RENDERER == phase) {
                LoadTimings timings = this.timings;
                long now = zzt.zzB().b();
                // Every method here takes the timings monitor before the field lock; keeping that
                // order avoids lock-order deadlocks.
                synchronized (timings) {
                    synchronized (timings.rendererStartLock) {
                        timings.rendererStart = now;
                    }
                }
            } else if (LoadPhase.PRELOADED_LOADER == phase || LoadPhase.SERVER_TRANSACTION == phase) {
                LoadTimings timings = this.timings;
                long now2 = zzt.zzB().b();
                synchronized (timings) {
                    synchronized (timings.loadStartLock) {
                        timings.loadStart = now2;
                    }
                }
                EventDispatcher dispatcher = this.reporter;
                LoadTimings timings1 = this.timings;
                long start;
                // The load start is read back under the same locks, and this value, not now2, is
                // what gets posted.
                synchronized (timings1) {
                    synchronized (timings1.loadStartLock) {
                        start = timings1.loadStart;
                    }
                }
                dispatcher.queue.post(new LoadStartTask(dispatcher, start));
            }
        }
    }

    @Override
    public final void onPhaseCompleted(LoadPhase phase, String reason) {
        ConfigFlag flag = AdFlags.rendererTimingEnabled;
        if (((Boolean) zzba.zzc().get(flag)).booleanValue()) {
            // A getStartTime() of 0 skips the update; otherwise, for example, 1200 with
            // zzt.zzB().b() at 1500 stores a latency of 300.
            if (LoadPhase.RENDERER == phase && this.timings.getStartTime() != 0) {
                LoadTimings timings = this.timings;
                long elapsed = zzt.zzB().b() - this.timings.getStartTime();
                synchronized (timings) {
                    synchronized (timings.rendererLatencyLock) {
                        timings.rendererLatency = elapsed;
                    }
                }
            }
        }
    }

    @Override
    public final void onUpdate(String str) {
    }

    @Override
    public final void onPhaseFailed(LoadPhase loadPhase, String str, Throwable reason) {
        ConfigFlag flag = AdFlags.rendererTimingEnabled;
        if (((Boolean) zzba.zzc().get(flag)).booleanValue()) {
            // Failure stores the elapsed value exactly as completion does, so latency is recorded
            // whether the renderer phase succeeds or not.
            if (LoadPhase.RENDERER == loadPhase && this.timings.getStartTime() != 0) {
                LoadTimings timings = this.timings;
                long elapsed = zzt.zzB().b() - this.timings.getStartTime();
                synchronized (timings) {
                    synchronized (timings.rendererLatencyLock) {
                        timings.rendererLatency = elapsed;
                    }
                }
            }
        }
    }
}
