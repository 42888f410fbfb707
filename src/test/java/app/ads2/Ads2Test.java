/*
 * Robolectric tests for three helpers. HpkeKeyTypeAdapter builds primitives from HpkeParams.
 * RendererTimingListener records phase times only while AdFlags.rendererTimingEnabled is on.
 * UiTask picks its action from the kind of target it wraps.
 */
package app.ads2;

import static org.junit.Assert.*;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Ads2Test {
    /**
     * Switches the shared flag back on after each test, because the timing test turns it off and a
     * failure partway through would leave it off.
     */
    @After
    public void flagOn() {
        AdFlags.rendererTimingEnabled.value = true;
    }

    @Test
    public void hpkeAdapterBuildsEachPrimitiveFromItsParams() throws Exception {
        byte[] key = {1, 2};
        byte[] prefix = {9};
        HpkeKeyTypeAdapter adapter = new HpkeKeyTypeAdapter(new HpkeParams(HpkeParams.Mode.AUTH, key, prefix));
        HpkePrimitive primitive = (HpkePrimitive) adapter.newPrimitive();
        assertArrayEquals(key, primitive.keyMaterial);
        assertArrayEquals(prefix, primitive.outputPrefix);
        // Each newPrimitive call builds a new object. The arrays are compared by content, not
        // identity.
        assertNotSame(primitive, adapter.newPrimitive());
        // A null mode fails when the adapter is constructed, not later when a primitive is built.
        assertThrows(NullPointerException.class, () -> new HpkeKeyTypeAdapter(new HpkeParams(null, key, prefix)));
    }

    @Test
    public void timingsAreRecordedOnlyWhileTheFlagIsOn() {
        LoadTimings timings = new LoadTimings();
        EventDispatcher dispatcher = new EventDispatcher();
        RendererTimingListener listener = new RendererTimingListener(timings, dispatcher);
        AdFlags.rendererTimingEnabled.value = false;
        listener.onPhaseStarted(LoadPhase.RENDERER, "");
        listener.onPhaseStarted(LoadPhase.SERVER_TRANSACTION, "");
        // A zero sum shows that neither the renderer start nor the load start was taken while the
        // flag was off.
        assertEquals(0, timings.rendererStart + timings.loadStart);

        AdFlags.rendererTimingEnabled.value = true;
        listener.onPhaseCompleted(LoadPhase.RENDERER, ""); // no start yet: no latency
        assertEquals(0, timings.rendererLatency);
        long start = SystemClock.elapsedRealtime();
        listener.onPhaseStarted(LoadPhase.RENDERER, "");
        listener.onPhaseStarted(LoadPhase.PRELOADED_LOADER, "");
        // Runs anything posted to the main looper before the start times are read.
        ShadowLooper.idleMainLooper();
        assertEquals(start, timings.rendererStart);
        assertEquals(start, dispatcher.loadStart);
        SystemClock.setCurrentTimeMillis(start + 250);
        listener.onPhaseFailed(LoadPhase.RENDERER, "", new Exception());
        // Latency is now minus the renderer start: 250 after the failure. Completing at 400 then
        // gives 400, so a failure does not clear the start.
        assertEquals(250, timings.rendererLatency);
        SystemClock.setCurrentTimeMillis(start + 400);
        listener.onPhaseCompleted(LoadPhase.RENDERER, "");
        assertEquals(400, timings.rendererLatency);
    }

    @Test
    public void uiTaskRunsByKind() {
        List<Object> seen = new ArrayList<>();
        new UiTask((ScheduledAction) () -> seen.add("perform"), 0).run();
        // A null PendingCallback runs without adding anything and without throwing.
        new UiTask((PendingCallback) null).run();
        new UiTask((VideoEventSink) seen::add, 2).run();
        new UiTask((CallbackTarget) () -> seen.add("invoke"), 4).run();
        AnalyticsDispatcher analytics = new AnalyticsDispatcher();
        analytics.listeners.list.add((id, action) -> seen.add(id + ":" + action.kind));
        // Kind 5 calls each analytics listener with id 1028 and an action of kind 14, then empties
        // the listener list.
        new UiTask(analytics, 5).run();
        assertEquals(List.of("perform", "firstFrameRendered", "invoke", "1028:14"), seen);
        assertTrue(analytics.listeners.list.isEmpty());
    }
}
