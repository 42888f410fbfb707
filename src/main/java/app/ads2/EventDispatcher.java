/*
 * Pairs a main-thread queue with the last load start, which LoadStartTask writes.
 */
package app.ads2;

/** Reports load events through its queue. */
public class EventDispatcher {
    public final EventQueue queue = new EventQueue();
    /** The last reported load start, 0 before any. */
    public long loadStart;
}
