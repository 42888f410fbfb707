/*
 * A single-method interface taking one untyped value, so it works as a lambda target.
 */
package app.ads2;

/** A call made with one value. */
public interface ListenerCall {
    void accept(Object obj);
}
