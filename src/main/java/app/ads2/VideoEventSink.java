/*
 * Events are plain strings, so sender and receiver must agree on the names.
 */
package app.ads2;

/** Receives video events by name. */
public interface VideoEventSink {
    void dispatch(String event);
}
