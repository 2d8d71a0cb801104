// Stand-in for miui.security.DigestUtils (the maker's framework digest helper): the digest of a
// text's UTF-8 bytes through java.security.MessageDigest.
package miui.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    /** The digest of the text with the named algorithm ("MD5", "SHA-1"...); null text counts as "". */
    public static byte[] get(String text, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm)
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
