/*
 * Checks that a forwarding listener calls every listener in turn even when one throws or is null,
 * and that an ImageController adds its listeners to a PipelineController when enabled and takes
 * them off when disabled. All recorders and frame callbacks append to the shared calls list, so
 * each test reads the exact order of events from it.
 */
package app.imageloader;

import static org.junit.Assert.*;

import app.image.PipelineController;

import com.facebook.common.time.AwakeTimeSinceBootClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageControllerTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Each recorder appends its name and the uri to calls, so the assertions can see which
     * listener fired and in what order.
     */
    private ImageOriginListener recorder(String name) {
        return (uri, id, cacheKey, success) -> calls.add(name + ":" + uri);
    }

    @Test
    public void forwardingListenerCallsEveryListenerInOrderPastOneThatThrows() {
        // The second listener throws and the third is null; the expected list a:u, b:u shows the
        // throw does not stop the loop and the null is passed over.
        new ForwardingImageListener(recorder("a"), (uri, id, key, ok) -> {
            throw new IllegalStateException();
        }, null, recorder("b")).onImageLoaded("u", 1, "k", true);
        assertEquals(List.of("a:u", "b:u"), calls);
    }

    @Test
    public void enableDisableAndStateChangesReachFrameListeners() {
        PipelineController pipeline = new PipelineController("c1");
        ImageOriginListener other = recorder("other");
        pipeline.addOriginListener(other);
        ImageController controller = new ImageController(AwakeTimeSinceBootClock.get(), pipeline);
        controller.listeners = new CopyOnWriteArrayList<>(List.of(new ImageFrameListener() {
            public void onFrameBegin() {
                calls.add("begin");
            }

            public void onFrameEnd() {
                calls.add("end");
            }
        }));
        ImageState state = new ImageState();
        // While disabled, setState and notifyPreDraw reach no frame listener and leave the state
        // at 0.
        controller.setState(state, 0);
        controller.notifyPreDraw(state, 0);
        assertEquals(0, state.state);
        assertTrue(calls.isEmpty());

        controller.setEnabled(true);
        assertTrue(pipeline.controllerListeners.listeners.contains(controller.controllerPerfListener));
        assertTrue(pipeline.requestListeners.contains(controller.requestListenerGroup));
        controller.notifyPreDraw(state, 3);
        controller.setState(state, 3);
        pipeline.originListener.onImageLoaded("u", 1, "k", true); // origin known: status 1
        assertEquals(1, controller.state.state);
        // The two frame events from the calls above come first, then the listener added before
        // enabling, then one more frame end after the origin load.
        assertEquals(List.of("begin", "end", "other:u", "end"), calls);

        controller.setEnabled(false);
        // Disabling leaves only the pre-existing listener in the forwarding listener and empties
        // both the controller and request listener lists.
        assertEquals(List.of(other), ((ForwardingImageListener) pipeline.originListener).listeners);
        assertTrue(pipeline.controllerListeners.listeners.isEmpty());
        assertTrue(pipeline.requestListeners.isEmpty());
        // Re-enabling after the id changes must pick up c2, so the origin request listener takes
        // the pipeline's id at each enable.
        pipeline.id = "c2";
        controller.setEnabled(true);
        assertEquals("c2", controller.originRequestListener.controllerId);
        // When the controller's own perf listener is the pipeline's origin listener, disabling
        // sets the origin listener to null.
        pipeline.originListener = controller.originPerfListener;
        controller.setEnabled(false);
        assertNull(pipeline.originListener);
    }
}
