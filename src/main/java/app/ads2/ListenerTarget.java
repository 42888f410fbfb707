/*
 * A single-method interface for handlers of EventPayload, so a lambda can stand in for it.
 */
package app.ads2;

/** A listener that handles events. */
public interface ListenerTarget {
    void handle(EventPayload payload);
}
