/*
 * Holds one shared flag that starts as Boolean.TRUE and can be switched at run time.
 */
package app.ads2;

/** The ad config flags. */
public final class AdFlags {
    public static final ConfigFlag rendererTimingEnabled = new ConfigFlag(Boolean.TRUE);

    private AdFlags() {
    }
}
