/*
 * Delegates TLS hostname checks to the default verifier of HttpsURLConnection.
 */
package com.alterel.filter;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {

    /**
     * Read once when the class initializes, so later setDefaultHostnameVerifier calls don't change
     * it.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
   
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
