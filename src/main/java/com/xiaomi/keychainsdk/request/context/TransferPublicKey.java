/*
 * Gives two ways to turn a transfer key into the text form that is mixed into the client ticket
 * signature: one from a bare RSA public key, one from a certificate.
 */
package com.xiaomi.keychainsdk.request.context;

import com.xiaomi.keychainsdk.util.KeyBagDataUtil;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.interfaces.RSAPublicKey;

public abstract class TransferPublicKey {
    public abstract String getEncoded() throws CertificateEncodingException;

    public static TransferPublicKey makeRSATransferPublicKey(final RSAPublicKey rsaPublicKey) {
        return new TransferPublicKey() {
            @Override
            public String getEncoded() {
                // BigInteger.toByteArray yields two's-complement bytes, so a modulus whose top bit
                // is set gains a leading zero byte before base64 encoding.
                return KeyBagDataUtil.joinFields(
                        KeyBagDataUtil.encodeBase64(rsaPublicKey.getModulus().toByteArray()),
                        KeyBagDataUtil.encodeBase64(rsaPublicKey.getPublicExponent().toByteArray())
                );
            }
        };
    }

    public static TransferPublicKey makeX509TransferPublicKey(final Certificate rsaPublicKeyX509Cert) {
        return new TransferPublicKey() {
            @Override
            public String getEncoded() throws CertificateEncodingException {
                // The whole certificate encoding is sent, not just the key inside it.
                return KeyBagDataUtil.encodeBase64(rsaPublicKeyX509Cert.getEncoded());
            }
        };
    }
}
