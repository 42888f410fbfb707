/*
 * A no-argument callback with one method, so a lambda can stand in for it.
 */
package app.ads2;

/** A callback with no arguments. */
public interface CallbackTarget {
    void invoke();
}
