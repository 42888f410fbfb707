/*
 * Groups an HPKE mode with its key material and output prefix; all three fields are final and set
 * once in the constructor.
 */
package app.ads2;

/** The parameters of an HPKE key. */
public final class HpkeParams {
    /** The HPKE modes (RFC 9180). */
    public enum Mode { BASE, PSK, AUTH, AUTH_PSK }

    public final Mode mode;
    public final byte[] keyMaterial;
    public final byte[] outputPrefix;

    public HpkeParams(Mode mode, byte[] keyMaterial, byte[] outputPrefix) {
        this.mode = mode;
        this.keyMaterial = keyMaterial;
        this.outputPrefix = outputPrefix;
    }
}
