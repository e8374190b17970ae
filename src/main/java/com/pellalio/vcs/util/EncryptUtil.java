/*
 * Hashes text with SHA-256 and returns the digest as hex.
 */
package com.pellalio.vcs.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    /**
     * Lower-case hex SHA-256 of the UTF-8 bytes.
     */
    public static String getSHA256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits and formats a negative byte by its unsigned value, so -1
                // gives "ff" and 10 gives "0a", for 64 characters in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected; wrapping it
            // spares callers a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
