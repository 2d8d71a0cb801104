/*
 * Reads an installed package's signing certificates and formats a digest of one as lowercase hex.
 */
package pelmelix.core;

import android.content.Context;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SignatureUtil {

    public static String digest(Signature signature, String algorithm) {
        byte[] byteArray = signature.toByteArray();
        try {
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            if (instance == null) {
                return null;
            }
            byte[] digest = instance.digest(byteArray);
            StringBuilder sb = new StringBuilder();
            int length = digest.length;
            int i = 0;
            while (i < length) {
                // OR-ing in 0x100 forces three hex digits, so substring(1, 3) keeps two with a
                // leading zero; for example, byte 0x0a gives "10a" and then "0a".
                sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1, 3));
                i++;
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        Signature[] signatures = null;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES. Any failure, such as an unknown package,
            // yields null.
            return context.getPackageManager().getPackageInfo(packageName, 64).signatures;
        } catch (Throwable t) {
            return signatures;
        }
    }

    /**
     * Only "SHA1" produces a result, and it is the digest of the first signature; any other
     * algorithm name or no signatures returns null.
     */
    public static String getSha1Signature(Context context, String packageName, String algorithm) {
        Signature[] signatures = getSignatures(context, packageName);
        if (signatures != null) {
            for (Signature signature : signatures) {
                if ("SHA1".equals(algorithm)) {
                    return digest(signature, "SHA1");
                }
            }
        }
        return null;
    }
}
