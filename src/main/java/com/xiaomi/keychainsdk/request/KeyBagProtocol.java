/*
 * Runs master-key operations against a remote key-bag service for one hsid/huser pair. The create,
 * download, change-password and reset methods each build an encrypted client ticket and pass it to
 * operateAndDownload. That method posts the ticket with a per-install device id and a certificate
 * list, then polls the result endpoint until the server reports "finish". The returned wrapped key
 * is only handed back after its RSA signature checks out. Server key-context lookups go through
 * requestXServerMasterKeyInfo; every reply passes ensureOperationSuccess, all traffic goes through
 * the supplied KeyBagRequestor, and getInstance shares one reachable instance per account.
 */
package com.xiaomi.keychainsdk.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.keychainsdk.exception.CryptoException;
import com.xiaomi.keychainsdk.request.context.HardwareServerMasterKeyContext;
import com.xiaomi.keychainsdk.request.context.SoftwareServerMasterKeyContext;
import com.xiaomi.keychainsdk.request.context.TransferPublicKey;
import com.xiaomi.keychainsdk.request.data.EncryptedClientTicketCalculator;
import com.xiaomi.keychainsdk.request.data.VersionedWrappedMasterKey;
import com.xiaomi.keychainsdk.storage.data.KeyBagAccount;
import com.xiaomi.keychainsdk.util.DataUtil;
import com.xiaomi.keychainsdk.util.KeyBagDataUtil;

import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import miui.cloud.common.XLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyBagProtocol {
    private final Context mContext;
    private final short mHSid;
    private final long mHUser;
    private KeyBagRequestor mRequestor;

    private final static String KEY_BAG_PROTOCOL_SP_NAME = "miuikeybag.pref.protocol";
    private final static String FIXED_DEVICE_ID_SP_KEY = "fixed_device_id";

    /**
     * Cache behind getInstance, keyed by account and guarded by the class lock. The weak values
     * let an instance be collected once no caller holds it, and getInstance sweeps out any cleared
     * entries on each call.
     */
    private static Map<KeyBagAccount, WeakReference<KeyBagProtocol>> sInstanceMap = new HashMap<KeyBagAccount, WeakReference<KeyBagProtocol>>();

    /**
     * Signals that polling for an asynchronous server result stopped before the result was ready,
     * either because the thread was interrupted or because the wait table ran out.
     */
    public abstract static class AsyncOperationNotCompleteException extends Exception {}
    public static class AsyncOperationInterruptedException extends AsyncOperationNotCompleteException {}
    public static class AsyncOperationTimeoutException extends AsyncOperationNotCompleteException {}

    public static class BadResponseException extends Exception {
        public BadResponseException(Throwable throwable) {
            super(throwable);
        }
        public BadResponseException(String msg, Throwable throwable) {
            super(msg, throwable);
        }
    }

    /**
     * Carries a non-zero server code, the server's message ("N/A" when absent) and a retry limit
     * time; retryAfter is -1 when the reply gave no limit time.
     */
    public static class OperationFailedException extends Exception {
        public final int errCode;
        public final String errMessage;
        public final long retryAfter;

        public OperationFailedException(int errCode, String extra, long retryAfter) {
            super();
            this.errCode = errCode;
            this.errMessage = extra;
            this.retryAfter = retryAfter;
        }

        @Override
        public String toString() {
            return "errorCode: " + errCode + " errMessage: " + errMessage + " retryAfter: " + retryAfter;
        }
    }

    /**
     * Thrown only inside a BadResponseException, when SHA256withRSA verification of a downloaded
     * master key returns false.
     */
    private static class BadMasterKeyServerSignatureException extends Exception {}

    public KeyBagProtocol(Context context, short hsid, long huser, KeyBagRequestor requestor) {
        mContext = context;
        mHSid = hsid;
        mHUser = huser;

        mRequestor = requestor;
    }

    /**
     * A code of 0 returns silently. For example,
     * {"code":5,"message":"m","result":{"resetLimitTime":100}} has no retryLimitTime, so the value
     * falls back to resetLimitTime and the result is OperationFailedException(5, "m", 100). A
     * missing "code" field raises JSONException, which is rethrown as BadResponseException.
     */
    private void ensureOperationSuccess(JSONObject requestResult) throws BadResponseException, OperationFailedException {
        try {
            int code = requestResult.getInt("code");
            if (code != 0) {
                JSONObject extra = requestResult.optJSONObject("result");
                XLogger.log("code: " + code + " extra: " + (extra != null ? extra : "null"));
                long retryAfter = -1;
                if (extra != null) {
                    retryAfter = extra.optLong("retryLimitTime", -1);
                    // An explicit -1 for retryLimitTime is treated the same as an absent one, so
                    // resetLimitTime is consulted.
                    if (retryAfter == -1) {
                        retryAfter = extra.optLong("resetLimitTime", -1);
                    }
                }
                throw new OperationFailedException(code,
                        requestResult.optString("message", "N/A"),
                        retryAfter);
            }
        } catch (JSONException e) {
            throw new BadResponseException(e);
        }
    }

    /**
     * The form used to send a certificate the server is expected to know already. The DER bytes
     * are Base64-encoded, turned into UTF-8, hashed with SHA-256 and Base64-encoded again, then
     * joined with the "hash" label.
     */
    private String getCertificateServerHash(Certificate cert) throws CertificateEncodingException {
        return KeyBagDataUtil.joinFields("hash",
                KeyBagDataUtil.encodeBase64(DataUtil.sha256(
                        DataUtil.utf8bytes(KeyBagDataUtil.encodeBase64(cert.getEncoded())))));
    }

    /**
     * On a cache hit the context argument is ignored. Only the application context is stored, so
     * the cached instance does not keep a shorter-lived context alive. Asking for a cached account
     * with a different requestor throws IllegalArgumentException; a freshly created instance
     * always passes that check.
     */
    public static KeyBagProtocol getInstance(Context context, short hsid, long huser, KeyBagRequestor requestor) {
        synchronized (KeyBagProtocol.class) {
            KeyBagAccount key = new KeyBagAccount(hsid, huser);
            WeakReference<KeyBagProtocol> r = sInstanceMap.get(key);
            KeyBagProtocol kbp = r != null ? r.get() : null;
            if (kbp == null) {
                kbp = new KeyBagProtocol(context.getApplicationContext(), hsid, huser, requestor);
                sInstanceMap.put(key, new WeakReference<KeyBagProtocol>(kbp));
            }

            // try release keys
            Iterator<WeakReference<KeyBagProtocol>> it = sInstanceMap.values().iterator();
            // Going through the iterator's remove lets cleared entries be dropped during the walk
            // without a ConcurrentModificationException.
            while (it.hasNext()) {
                if (it.next().get() == null) {
                    it.remove();
                }
            }

            if (kbp.mRequestor != requestor)
                throw new IllegalArgumentException("must use same requestor for same hsid&huser");

            return kbp;
        }
    }

    /**
     * Generates a random UUID the first time and keeps it in private preferences, so later calls
     * return the same id until app data is cleared. The static lock stops two threads from each
     * storing a different id, and commit writes synchronously before the id is used.
     */
    private static synchronized String getOrCreateFixedDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_BAG_PROTOCOL_SP_NAME, Context.MODE_PRIVATE);
        String deviceId = sp.getString(FIXED_DEVICE_ID_SP_KEY, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString(FIXED_DEVICE_ID_SP_KEY, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * Holding the instance lock runs operations for one account one at a time, and the lock is
     * held through the whole polling wait. The payload carries the device id, hsid, nonce, client
     * ticket and wrapCA. The public callers pass their counter as the nonce.
     */
    private synchronized VersionedWrappedMasterKey operateAndDownload(RequestAPI api, short version, final String nonce,
                                                                      PublicKey verifyKey, final String clientTicket,
                                                                      final TransferPublicKey transferPublicKey, Certificate[] certChain,
                                                                      Set<Certificate> xServerCertificates)
            throws CryptoException, AsyncOperationInterruptedException, AsyncOperationTimeoutException, BadResponseException, OperationFailedException {
        // call api with client ticket
        final String URL = api.requestUrl;

        final JSONObject payload;
        try {
            payload = new JSONObject();
            payload.put("deviceId", getOrCreateFixedDeviceId(mContext));
            payload.put("hsid", mHSid);
            payload.put("nonce", nonce);
            payload.put("clientTicket", clientTicket);
            JSONArray wrapCA = new JSONArray();
            // The transfer public key always comes first in wrapCA, followed by the chain in its
            // given order.
            wrapCA.put(transferPublicKey.getEncoded());

            for (Certificate ca : certChain) {
                // Membership relies on Certificate.equals. Certificates in the given set are sent
                // as a hash only; every other one is sent as full Base64 DER.
                if (xServerCertificates.contains(ca)) {
                    wrapCA.put(getCertificateServerHash(ca));
                } else {
                    wrapCA.put(KeyBagDataUtil.encodeBase64(ca.getEncoded()));
                }
            }
            payload.put("wrapCA", wrapCA);
        } catch (CertificateEncodingException e) {
            throw new CryptoException(e);
        } catch (JSONException e) {
            // JSONObject.put fails only on non-finite numbers or a null name, and none of the
            // values put here can produce either.
            throw new IllegalStateException("never reach here");
        }

        try {
            // This POST only starts the operation; the reply's result.resultId names the
            // asynchronous result that is polled next.
            String operateResultResp = mRequestor.requestPost(mContext, URL, mHUser, payload);
            JSONObject operateResult = new JSONObject(operateResultResp);
            ensureOperationSuccess(operateResult);

            return requestOperateAndDownloadResult(api, version, verifyKey,
                    operateResult.getJSONObject("result").getString("resultId"));
        } catch (JSONException e) {
            throw new BadResponseException(e);
        }
    }

    /**
     * Polls the result URL with resultId, and any status other than "finish" counts as not ready.
     * After the i-th unfinished reply the loop sleeps replyCountDownInMs[i], and -1 ends the loop.
     * At most six GETs are made, with 2+4+6+8+10 = 30 s of sleep between them; a sixth unfinished
     * reply throws AsyncOperationTimeoutException.
     */
    private VersionedWrappedMasterKey requestOperateAndDownloadResult(RequestAPI api, short version, PublicKey verifyKey, String resultId)
            throws CryptoException, AsyncOperationInterruptedException, AsyncOperationTimeoutException, BadResponseException, OperationFailedException {
        // loop request result
        final long[] replyCountDownInMs = {2000, 4000, 6000, 8000, 10000, -1};
        final String URL = api.resultUrl;

        Map<String, String> params = new HashMap<String, String>();
        params.put("resultId", resultId);

        JSONObject downloadResult;
        try {
            for (int i = 0; true; i++) {
                String resp = mRequestor.requestGet(mContext, URL, mHUser, params);

                downloadResult = new JSONObject(resp);
                ensureOperationSuccess(downloadResult);
                JSONObject result = downloadResult.getJSONObject("result");
                if ("finish".equals(result.getString("status"))) {
                    // download finish

                    VersionedWrappedMasterKey masterKey = VersionedWrappedMasterKey.fromServerJSON(result, version);
                    // The Base64 serverSign is decoded here. Malformed data surfaces as
                    // BadResponseException through the outer catch.
                    byte[] signature = KeyBagDataUtil.decodeBase64(result.getString("serverSign"));

                    // The key reaches the caller only if this check passes; otherwise an exception
                    // replaces the return.
                    verifyMasterKeySignature(masterKey, signature, verifyKey);

                    return masterKey;
                }
                long timeToSleep = replyCountDownInMs[i];
                if (timeToSleep < 0) {
                    throw new AsyncOperationTimeoutException();
                }
                try {
                    Thread.sleep(timeToSleep);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so code further up the stack can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    throw new AsyncOperationInterruptedException();
                }
            }
        } catch (KeyBagDataUtil.BadBase64DataException e) {
            throw new BadResponseException(e);
        } catch (JSONException e) {
            throw new BadResponseException(e);
        }
    }

    /**
     * tpub and attestationCAs must both be null (the software lookup) or both be non-null (the
     * hardware lookup); a mixed pair throws IllegalArgumentException. In the hardware case wrapCA
     * holds tpub followed by the hash form of every CA, never the full certificate. The method
     * returns the reply's "result" object.
     */
    private JSONObject requestXServerMasterKeyInfo(TransferPublicKey tpub, Certificate[] attestationCAs) throws BadResponseException, OperationFailedException, CertificateEncodingException {
        // api call
        final String URL = RequestAPI.GET_VERSION.requestUrl;
        if (tpub != null && attestationCAs == null) {
            throw new IllegalArgumentException("tpub != null && attestationCAs == null");
        } else if (tpub == null && attestationCAs != null) {
            throw new IllegalArgumentException("tpub == null && attestationCAs != null");
        }

        JSONObject payload = new JSONObject();
        if (tpub != null && attestationCAs != null) {
            JSONArray wrapCA = new JSONArray();
            wrapCA.put(tpub.getEncoded());
            for (Certificate ca : attestationCAs) {
                wrapCA.put(getCertificateServerHash(ca));
            }
            try {
                payload.put("wrapCA", wrapCA);
            } catch (JSONException e) {
                throw new RuntimeException("never happen");
            }
        }

        try {
            payload.put("hsid", mHSid);
        } catch (JSONException e) {
            throw new RuntimeException("never happen");
        }

        final String resp;
        try {
            resp = mRequestor.requestPost(mContext, URL, mHUser, payload);
            JSONObject result = new JSONObject(resp);
            ensureOperationSuccess(result);

            return result.getJSONObject("result");
        } catch (JSONException e) {
            throw new BadResponseException(e);
        }
    }

    private void verifyMasterKeySignature(VersionedWrappedMasterKey masterKey, byte[] signature, PublicKey verifyKey) throws CryptoException, BadResponseException {
        // The signed message is the SHA-256 of the UTF-8 text from mixData over the Base64
        // encrypted master key and the Base64 encrypted symmetric key. SHA256withRSA hashes this
        // 32-byte digest again, so the server must sign the digest itself, not the mixed text.
        byte[] hashToVerify = DataUtil.sha256(
                DataUtil.utf8bytes(
                        KeyBagDataUtil.mixData(
                                KeyBagDataUtil.encodeBase64(masterKey.wrappedMasterKey.encryptedMasterKey),
                                KeyBagDataUtil.encodeBase64(masterKey.wrappedMasterKey.encryptedSymKey))));
        Signature sig = null;
        try {
            sig = Signature.getInstance("SHA256withRSA");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA256withRSA not support");
        }
        try {
            // An unusable verifyKey is a local crypto problem, so it becomes CryptoException
            // rather than BadResponseException.
            sig.initVerify(verifyKey);
        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        }
        try {
            sig.update(hashToVerify);
            if (!sig.verify(signature)) {
                throw new BadResponseException(new BadMasterKeyServerSignatureException());
            }
        } catch (SignatureException e) {
            throw new BadResponseException(e);
        }
    }

    /**
     * The ticket is built from the old password plus the new one set through setNewPassword, and
     * the operation goes to the UPDATE endpoint. The counter also serves as the request nonce.
     */
    public VersionedWrappedMasterKey changeMasterKeyPassword(int prevCredType, short version, String oldPassword,
                                                             String newPassword, TransferPublicKey tpub,
                                                             Certificate[] validateCert, Set<Certificate> xSigns,
                                                             int expectedMasterKeyLength,
                                                             String counter, byte[] salt,
                                                             PublicKey encryptionKey, PublicKey verifyKey)
            throws CryptoException, AsyncOperationInterruptedException, AsyncOperationTimeoutException, BadResponseException, OperationFailedException {
        String clientTicket = new EncryptedClientTicketCalculator(mHSid, mHUser,
                prevCredType, version, oldPassword,
                tpub, expectedMasterKeyLength,
                counter, salt)
                .setNewPassword(newPassword)
                .calculate(verifyKey);
        return operateAndDownload(RequestAPI.UPDATE, version, counter, verifyKey, clientTicket, tpub, validateCert, xSigns);
    }

    /**
     * Sends the ticket to the CREATE endpoint, with the counter as the nonce.
     */
    public VersionedWrappedMasterKey createMasterKey(int credType, short version, String password,
                                                     TransferPublicKey tpub, Certificate[] validateCert, Set<Certificate> xSigns,
                                                     int expectedMasterKeyLength,
                                                     String counter, byte[] salt,
                                                     PublicKey encryptionKey, PublicKey verifyKey)
            throws CryptoException, AsyncOperationInterruptedException, AsyncOperationTimeoutException, BadResponseException, OperationFailedException {
        // Ticket is computed with encryptionKey, and verifyKey is passed on for the signature
        // check of the result.
        String clientTicket = new EncryptedClientTicketCalculator(mHSid, mHUser,
                credType, version, password,
                tpub, expectedMasterKeyLength,
                counter, salt)
                .calculate(encryptionKey);
        return operateAndDownload(RequestAPI.CREATE, version, counter, verifyKey, clientTicket, tpub, validateCert, xSigns);
    }

    /**
     * Builds the ticket from the current password and sends it to the RESTORE endpoint, with the
     * counter as the nonce. The signed wrapped key is then polled for in the same way as for the
     * other operations.
     */
    public VersionedWrappedMasterKey downloadMasterKey(int credType, short version, String password,
                                                       TransferPublicKey tpub, Certificate[] validateCert, Set<Certificate> xSigns,
                                                       int expectedMasterKeyLength,
                                                       String counter, byte[] salt,
                                                       PublicKey encryptionKey, PublicKey verifyKey)
            throws CryptoException, AsyncOperationInterruptedException, AsyncOperationTimeoutException, BadResponseException, OperationFailedException {
        String clientTicket = new EncryptedClientTicketCalculator(mHSid, mHUser,
                credType, version, password,
                tpub, expectedMasterKeyLength,
                counter, salt)
                .calculate(verifyKey);
        return operateAndDownload(RequestAPI.RESTORE, version, counter, verifyKey, clientTicket, tpub, validateCert, xSigns);
    }

    /**
     * A certificate that cannot be encoded for the request becomes CryptoException. Every parse
     * failure of the reply, including a CA count mismatch, becomes BadResponseException.
     */
    public HardwareServerMasterKeyContext getHardwareServerMasterKeyContext(TransferPublicKey tpub, Certificate[] attestCAs)
            throws CryptoException, BadResponseException, OperationFailedException {
        JSONObject result;
        try {
            result = requestXServerMasterKeyInfo(tpub, attestCAs);
        } catch (CertificateEncodingException e) {
            throw new CryptoException(e);
        }
        try {
            return HardwareServerMasterKeyContext.fromServerJSON(attestCAs, result);
        } catch (JSONException e) {
            throw new BadResponseException(e);
        } catch (KeyBagDataUtil.BadBase64DataException e) {
            throw new BadResponseException(e);
        } catch (HardwareServerMasterKeyContext.HardwareInfo.ResponseCACountNotMatchException e) {
            throw new BadResponseException(e);
        } catch (InvalidKeySpecException e) {
            throw new BadResponseException(e);
        }
    }

    public SoftwareServerMasterKeyContext getSoftwareServerMasterKeyContext() throws BadResponseException, OperationFailedException {
        JSONObject result;
        try {
            result = requestXServerMasterKeyInfo(null, null);
        } catch (CertificateEncodingException e) {
            // With null arguments no certificate is encoded, so this exception cannot arise.
            throw new IllegalStateException("should not reach here");
        }
        try {
            return SoftwareServerMasterKeyContext.fromServerJSON(result);
        } catch (JSONException e) {
            throw new BadResponseException(e);
        } catch (KeyBagDataUtil.BadBase64DataException e) {
            throw new BadResponseException(e);
        } catch (InvalidKeySpecException e) {
            throw new BadResponseException(e);
        }
    }

    /**
     * Builds the ticket from prevCredType and the given password and sends it to the RESET
     * endpoint, with the counter as the nonce.
     */
    public VersionedWrappedMasterKey resetMasterKey(int prevCredType, short version, String password,
                                                    TransferPublicKey tpub, Certificate[] validateCert, Set<Certificate> xSigns,
                                                    int expectedMasterKeyLength,
                                                    String counter, byte[] salt,
                                                    PublicKey encryptionKey, PublicKey verifyKey)
            throws CryptoException, AsyncOperationInterruptedException, AsyncOperationTimeoutException, BadResponseException, OperationFailedException {
        String clientTicket = new EncryptedClientTicketCalculator(mHSid, mHUser,
                prevCredType, version, password,
                tpub, expectedMasterKeyLength,
                counter, salt)
                .calculate(verifyKey);
        return operateAndDownload(RequestAPI.RESET, version, counter, verifyKey, clientTicket, tpub, validateCert, xSigns);
    }
}
