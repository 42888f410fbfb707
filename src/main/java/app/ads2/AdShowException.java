/*
 * A checked exception made only by wrapping a cause; its message is the cause's toString.
 */
package app.ads2;

/** An ad could not be shown. */
public class AdShowException extends Exception {
    public AdShowException(Throwable cause) {
        super(cause);
    }
}
