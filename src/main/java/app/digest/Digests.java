/*
 * Hashes a stream, text or a byte array with a MessageDigest algorithm chosen by name and returns
 * the raw digest bytes. Text and byte arrays are both routed through digestStream.
 */
package app.digest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Digests {
    /**
     * Reads 4096-byte chunks until read returns zero or less, and leaves the stream open for the
     * caller. An unknown algorithm name becomes an unchecked RuntimeException.
     */
    public static byte[] digestStream(InputStream inputStream, String algorithm) throws IOException {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    return messageDigest.digest();
                }
                messageDigest.update(buffer, 0, read);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
    }

    public static byte[] digestText(CharSequence charSequence, String algorithm) {
        // Characters are encoded with the platform default charset, so the digest depends on that
        // charset.
        return digestBytes(charSequence.toString().getBytes(), algorithm);
    }

    public static byte[] digestBytes(byte[] bytes, String algorithm) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        try {
            return digestStream(byteArrayInputStream, algorithm);
        } catch (IOException e) {
            throw new RuntimeException("IO exception happend in ByteArrayInputStream", e);
        }
    }
}
