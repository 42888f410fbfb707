/*
 * Shares three fixed two-byte identifiers, one for each HKDF hash size, as public static arrays
 * that every caller sees as the same instances.
 */
package app.ads2;

/** HPKE registry values (RFC 9180), 2-byte big-endian. */
public final class HpkeUtil {
    public static final byte[] HKDF_SHA256_ID = {0x00, 0x01};
    public static final byte[] HKDF_SHA384_ID = {0x00, 0x02};
    public static final byte[] HKDF_SHA512_ID = {0x00, 0x03};

    private HpkeUtil() {
    }
}
