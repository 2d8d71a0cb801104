/*
 * Turns an encrypted response body into a struct by chaining three stages. The bytes are decrypted
 * with TeaCipher, unpacked by PackageCodec and parsed as a packet. The packet's inner buffer is
 * then read as a map of named byte arrays, and its "resp" entry is decoded into the struct the
 * caller passed in. Failures in the first three stages log a short code and return the input
 * struct unchanged.
 */
package pelmelix.core;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;

public abstract class ResponseDecoder {

    public static EncodableStruct decodeResponse(EncodableStruct response, byte[] data) {
        // Empty or missing input returns the caller's struct as it came in, so callers can pass a
        // default instance.
        if (data == null || data.length == 0) {
            Log.w("TuringDebug", "u1");
            return response;
        }
        // Decryption returns null for input that is not a multiple of 4 bytes, shorter than 8
        // bytes, or holding a bad length word.
        byte[] decrypted = TeaCipher.decrypt(data, TeaCipher.getDefaultKey());
        if (decrypted == null || decrypted.length == 0) {
            Log.w("TuringDebug", "u2");
            return response;
        }
        byte[] unpacked = PackageCodec.unpack(decrypted);
        if (unpacked == null || unpacked.length == 0) {
            Log.w("TuringDebug", "u3");
            return response;
        }
        LiteRequestPacket liteRequestPacket = new LiteRequestPacket();
        HashMap decodedCache = new HashMap();
        liteRequestPacket.version = 3;
        liteRequestPacket.packetType = 3;
        // The first 4 bytes are a size head, and the packet is read starting at offset 4.
        if (unpacked.length < 4) {
            throw new IllegalArgumentException("decode package must include size head");
        }
        HashMap responseMap;
        try {
            JceDecoder jceDecoder = new JceDecoder(unpacked, 4);
            jceDecoder.encoding = "UTF-8";
            liteRequestPacket.readFrom(jceDecoder);
            jceDecoder.buffer = ByteBuffer.wrap(liteRequestPacket.buffer);
            // The template map tells the decoder to expect string keys mapped to byte arrays; it
            // is built once and kept in a static field for later calls.
            if (DecodeCache.templates == null) {
                DecodeCache.templates = new HashMap();
                DecodeCache.templates.put("", new byte[0]);
            }
            // Parse errors up to here escape as a RuntimeException instead of falling back to the
            // input struct.
            responseMap = jceDecoder.read(DecodeCache.templates, 0, false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            Object obj;
            // When "resp" is absent, obj stays null and the method returns null.
            if (responseMap.containsKey("resp")) {
                if (decodedCache.containsKey("resp")) {
                    obj = decodedCache.get("resp");
                } else {
                    byte[] respBytes = (byte[]) responseMap.get("resp");
                    try {
                        JceDecoder respDecoder = new JceDecoder();
                        respDecoder.buffer = ByteBuffer.wrap(respBytes);
                        respDecoder.encoding = "UTF-8";
                        obj = respDecoder.read((Object) response, 0, true);
                        if (obj != null) {
                            decodedCache.put("resp", obj);
                        }
                    } catch (Exception e) {
                        throw new Exception(e);
                    }
                }
            } else {
                obj = null;
            }
            response = (EncodableStruct) obj;
        } catch (Throwable t) {
            // A failure while decoding "resp" is only logged, and the caller's struct is returned.
            Log.w("TuringDebug", t);
        }
        return response;
    }
}
