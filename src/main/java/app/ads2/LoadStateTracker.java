/*
 * A single mutable int that starts at 0; nothing in this class changes it.
 */
package app.ads2;

/** The load state of an ad; 1 once a loaded result came in. */
public class LoadStateTracker {
    public int state;
}
