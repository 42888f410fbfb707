/*
 * Gives the marker KeyPrimitive interface a concrete HPKE case; both byte arrays are set once in
 * the constructor and never reassigned.
 */
package app.ads2;

/** An HPKE primitive: its key material and the prefix of its output. */
public final class HpkePrimitive implements KeyPrimitive {
    public final byte[] keyMaterial;
    public final byte[] outputPrefix;

    public HpkePrimitive(byte[] keyMaterial, byte[] outputPrefix) {
        this.keyMaterial = keyMaterial;
        this.outputPrefix = outputPrefix;
    }
}
