/*
 * Passes player events to the listeners in Listeners, in list order on the calling thread, and
 * stamps event times from the boot-relative clock.
 */
package app.ads2;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/** Sends player events to its listeners. */
public class AnalyticsDispatcher {
    /** The listeners, each told the event id and action; none hears anything once released. */
    public static final class Listeners {
        /**
         * Copy-on-write lets a listener add or remove listeners while send iterates, since the
         * loop walks a snapshot.
         */
        public final List<BiConsumer<Integer, PlayerEventAction>> list = new CopyOnWriteArrayList<>();
        private boolean released;

        void send(int eventId, PlayerEventAction action) {
            if (!released) {
                for (BiConsumer<Integer, PlayerEventAction> listener : list) {
                    listener.accept(eventId, action);
                }
            }
        }

        public void release() {
            // The flag is set before the list is cleared, so a listener added after release stays
            // in the list but is still never called.
            released = true;
            list.clear();
        }
    }

    public final Listeners listeners = new Listeners();

    public EventTime currentEventTime() {
        // elapsedRealtime counts from boot, including deep sleep, so it does not move when the
        // wall clock is changed.
        return new EventTime(SystemClock.elapsedRealtime());
    }

    public void sendEvent(EventTime eventTime, int eventId, PlayerEventAction action) {
        listeners.send(eventId, action);
    }
}
