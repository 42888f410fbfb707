/*
 * A mutable slot typed as Object, so callers cast the adapter themselves; it starts null.
 */
package app.ads2;

/** Holds the mediation adapter of an ad. */
public class AdapterHolder {
    public Object adapter;
}
