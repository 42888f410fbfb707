/*
 * An immutable pair of a time and an int kind that AnalyticsDispatcher passes unchanged to each
 * listener.
 */
package app.ads2;

/** A player event of one kind, at one time, as sent to the analytics listeners. */
public final class PlayerEventAction {
    public final EventTime eventTime;
    public final int kind;

    public PlayerEventAction(EventTime eventTime, int kind) {
        this.eventTime = eventTime;
        this.kind = kind;
    }
}
