/*
 * Exposes Mac.getInstance as an Engine, so a MAC can be requested by algorithm name; an unknown
 * name throws NoSuchAlgorithmException.
 */
package app.ads2;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

/** Factories of JDK crypto engines by algorithm name. */
public final class CryptoEngines {
    /** Hands out an engine for an algorithm. */
    public interface Engine<T> {
        T getInstance(String algorithm) throws GeneralSecurityException;
    }

    public static final Engine<Mac> MAC = Mac::getInstance;

    private CryptoEngines() {
    }
}
