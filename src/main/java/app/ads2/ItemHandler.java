/*
 * A single-method callback taking an untyped item, so implementations cast it themselves.
 */
package app.ads2;

/** Handles one item. */
public interface ItemHandler {
    void accept(Object obj);
}
