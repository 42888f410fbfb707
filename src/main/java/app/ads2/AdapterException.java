/*
 * A checked exception made only by wrapping a cause; its message is the cause's toString.
 */
package app.ads2;

/** A failure inside a mediation adapter. */
public class AdapterException extends Exception {
    public AdapterException(Throwable cause) {
        super(cause);
    }
}
