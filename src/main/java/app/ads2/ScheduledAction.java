/*
 * A single-method interface for deferred work, so a lambda can stand in for it.
 */
package app.ads2;

/** An action run when its time comes. */
public interface ScheduledAction {
    void perform();
}
