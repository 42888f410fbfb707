/*
 * Indexed by Mode.ordinal(): BASE, at ordinal 0, reads 1, and AUTH_PSK, at ordinal 3, reads 4.
 */
package app.ads2;

/** The case number of each {@link HpkeParams.Mode}, by ordinal. */
public final class HpkeModeMap {
    public static final int[] values = {1, 2, 3, 4};

    private HpkeModeMap() {
    }
}
