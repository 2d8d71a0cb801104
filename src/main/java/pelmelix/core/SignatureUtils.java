/*
 * Produces certificate digests, either for an installed package through PackageManager or straight
 * from an APK file's signed manifest entry. Each certificate's encoded bytes go through
 * CertDigest.digest. Failures turn into an empty string or a shorter list instead of exceptions.
 */
package pelmelix.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public abstract class SignatureUtils {
    /**
     * Returns "" when any step throws, such as an unknown package name, an empty package or
     * signature array, or a certificate that will not parse.
     */
    public static String getPackageSignature(Context context, String pkgName) {
        ByteArrayInputStream byteInputStream = null;

        String result;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo pInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
            // The signature is read from the first package that shares pkgName's uid, which need
            // not be pkgName itself.
            String[] pnames = pm.getPackagesForUid(pInfo.uid);
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures; only
            // sigs[0] is used.
            PackageInfo packageInfo = pm.getPackageInfo(pnames[0], 64);
            Signature[] sigs = packageInfo.signatures;
            ByteArrayInputStream bais = new ByteArrayInputStream(sigs[0].toByteArray());
            byteInputStream = bais;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);
            return CertDigest.digest(cert.getEncoded());
        } catch (Throwable e) {
            result = "";
        } finally {
            if (byteInputStream != null) {
                try {
                    byteInputStream.close();
                } catch (Throwable e) {
                }
            }

        }

        return result;
    }

    /**
     * Only opening or closing the JarFile can throw IOException. Errors while reading certificates
     * are caught, and the list keeps whatever digests were added before the error.
     */
    public static List getApkSignatures(File file) throws IOException {
        final ArrayList result = new ArrayList();
        JarFile pkgJarFile = new JarFile(file);

        try {
            // If the manifest entry is missing, this is null and the failure in loadCertificates
            // is caught below, giving an empty list.
            JarEntry jarEntry = pkgJarFile.getJarEntry("AndroidManifest.xml");
            byte[] readBuffer = new byte[8192];
            Certificate[] certs = loadCertificates(pkgJarFile, jarEntry, readBuffer);
            int index = 0;
            if (certs != null) {
                int count;
                for (count = certs.length; index < count; ++index) {
                    Certificate cert = certs[index];
                    result.add(CertDigest.digest(cert.getEncoded()));
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs on both paths, so the JarFile is closed even when reading fails.
            pkgJarFile.close();
        }

        return result;
    }

    /**
     * The caller supplies readBuffer only as scratch space, and its contents are thrown away.
     * Returns null on an IOException, or when the entry has no certificates.
     */
    public static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        Certificate[] certs = null;
        InputStream stream = null;
        try {
            stream = jarFile.getInputStream(je);
            while (stream.read(readBuffer, 0, readBuffer.length) != -1) {
                // the entry has to be read completely before its certificates are available
            }

            if (je != null) {
                certs = je.getCertificates();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return certs;
    }
}
