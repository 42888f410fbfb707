/*
 * Extract runs before expand: extract turns the input keying material and salt into a pseudorandom
 * key, which expand stretches to length bytes tied to info.
 */
package app.ads2;

import java.security.GeneralSecurityException;

/** An HKDF key derivation: its MAC length, its HPKE KDF id, and the extract and expand steps. */
public interface KeyDerivation {
    int getMacLength() throws GeneralSecurityException;

    byte[] getKdfId() throws GeneralSecurityException;

    byte[] expand(int length, byte[] prk, byte[] info) throws GeneralSecurityException;

    byte[] extract(byte[] ikm, byte[] salt) throws GeneralSecurityException;
}
