package app.ads2;

/** A primitive built from a key. */
public interface KeyPrimitive {
}
