/*
 * An immutable timestamp that AnalyticsDispatcher fills from SystemClock.elapsedRealtime.
 */
package app.ads2;

/** When an event happened, in elapsed-realtime milliseconds. */
public class EventTime {
    public final long realtimeMs;

    public EventTime(long realtimeMs) {
        this.realtimeMs = realtimeMs;
    }
}
