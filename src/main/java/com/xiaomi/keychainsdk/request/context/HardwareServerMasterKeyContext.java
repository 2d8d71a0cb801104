/*
 * Builds the hardware-backed form of the server's master key context from one JSON response. The
 * shared fields come from ServerMasterKeyContextCommon, and HardwareInfo reads the nested
 * "additional" object. HardwareInfo matches the server's "ca" flags against the caller's
 * attestation CA chain to learn which certificates the server holds and whether it trusts the
 * root. It also parses a wrapped test key.
 */
package com.xiaomi.keychainsdk.request.context;

import com.xiaomi.keychainsdk.request.data.WrappedMasterKey;
import com.xiaomi.keychainsdk.util.KeyBagDataUtil;

import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HardwareServerMasterKeyContext extends ServerMasterKeyContext {
    public static class HardwareInfo {

        /**
         * Carries both counts so a caller can report the mismatch; expect is the chain length plus
         * one.
         */
        public static class ResponseCACountNotMatchException extends Exception {
            public final int expect;
            public final int actual;

            public ResponseCACountNotMatchException(int expect, int actual) {
                this.expect = expect;
                this.actual = actual;
            }
        }

        public static HardwareInfo fromServerJSON(Certificate[] attestationCAChain, JSONObject masterKeyJSON)
                throws ResponseCACountNotMatchException, KeyBagDataUtil.BadBase64DataException, JSONException {
            JSONObject additionalJSON = masterKeyJSON.getJSONObject("additional");
            Set<Certificate> serverCachedAttestationCA = new HashSet<Certificate>();

            JSONArray serverCachedCASeq = additionalJSON.getJSONArray("ca");
            int serverCachedCACountPlusOne = serverCachedCASeq.length();

            // The flag array has one more slot than the chain, and slot 0 is never read. For a
            // three-certificate chain the array must hold four entries, otherwise this throws.
            if (serverCachedCACountPlusOne != attestationCAChain.length + 1) {
                throw new ResponseCACountNotMatchException(attestationCAChain.length + 1, serverCachedCACountPlusOne);
            }

            boolean isRootAttestationCATrust = false;
            // Slot i describes attestationCAChain[i - 1], and a positive value marks that
            // certificate as cached by the server. With flags [x, 0, 1, 1], chain certificates 1
            // and 2 are kept, and because slot 3 is the last one, the root counts as trusted.
            for (int i = 1; i < serverCachedCACountPlusOne; ++i) {
                if (serverCachedCASeq.getInt(i) <= 0)
                    continue;
                if (i == serverCachedCACountPlusOne - 1)
                    isRootAttestationCATrust = true;
                serverCachedAttestationCA.add(attestationCAChain[i - 1]);
            }

            // The test key's fields are read from the "additional" object, not from the top level
            // of the response.
            WrappedMasterKey serverHardwareTestKey
                    = WrappedMasterKey.fromServerJSON(additionalJSON);
            return new HardwareInfo(
                    isRootAttestationCATrust, serverCachedAttestationCA,
                    serverHardwareTestKey);
        }

        public final boolean isRootAttestationCATrust;
        public final Set<Certificate> serverCachedAttestationCA;
        public final WrappedMasterKey testKey;

        public HardwareInfo(boolean isRootAttestationCATrust, Set<Certificate> serverCachedAttestationCA,
                             WrappedMasterKey testKey) {
            this.isRootAttestationCATrust = isRootAttestationCATrust;
            this.serverCachedAttestationCA = serverCachedAttestationCA;
            this.testKey = testKey;
        }
    }

    public static HardwareServerMasterKeyContext fromServerJSON(Certificate[] attestationCAChain, JSONObject masterKeyJSON)
            throws HardwareInfo.ResponseCACountNotMatchException, KeyBagDataUtil.BadBase64DataException, InvalidKeySpecException,
            JSONException {

        return new HardwareServerMasterKeyContext(
                ServerMasterKeyContextCommon.fromServerJSON(masterKeyJSON),
                HardwareInfo.fromServerJSON(attestationCAChain, masterKeyJSON));
    }

    public final HardwareInfo hardwareInfo;

    public HardwareServerMasterKeyContext(ServerMasterKeyContextCommon common, HardwareInfo hardwareInfo) {
        super(common);
        this.hardwareInfo = hardwareInfo;
    }

}
