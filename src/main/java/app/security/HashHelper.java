/*
 * A one-call wrapper around SHA-256. A platform without SHA-256 shows up as IllegalStateException
 * rather than as a checked exception.
 */
package app.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The session key of the newer Selsaria protocol: the SHA-256 digest of the shared DH secret. */
public final class HashHelper {
    private HashHelper() {
    }

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
