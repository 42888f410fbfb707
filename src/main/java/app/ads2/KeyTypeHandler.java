/*
 * Subclasses fix the key type number at construction and supply their primitive through
 * newPrimitive.
 */
package app.ads2;

/** Builds the primitive of one key type. */
public abstract class KeyTypeHandler {
    public final int keyType;

    protected KeyTypeHandler(int keyType) {
        this.keyType = keyType;
    }

    public abstract KeyPrimitive newPrimitive();
}
