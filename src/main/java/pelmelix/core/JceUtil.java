/*
 * Converts JceStruct objects to and from bytes with UTF-8 string encoding. Every failure,
 * including null input, yields null instead of an exception.
 */
package pelmelix.core;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public abstract class JceUtil {

    /**
     * Sets the server encoding so strings decode as UTF-8, matching what encode writes.
     */
    private static JceInputStream newInputStream(byte[] data) {
        JceInputStream jceInputStream = new JceInputStream(data);
        jceInputStream.setServerEncoding("UTF-8");
        return jceInputStream;
    }

    public static byte[] encode(JceStruct jceStruct) {
        if (jceStruct == null) {
            return null;
        }
        try {
            JceOutputStream jceOutputStream = new JceOutputStream();
            jceOutputStream.setServerEncoding("UTF-8");
            jceStruct.writeTo(jceOutputStream);
            byte[] bytes = jceOutputStream.toByteArray();
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fills the given struct, or a fresh instance when newInstance is true, from the bytes and
     * returns it.
     */
    public static JceStruct decode(byte[] data, JceStruct jceStruct, boolean newInstance) {
        if (data == null || jceStruct == null) {
            return null;
        }
        try {
            if (newInstance) {
                // If newInit returns null, the following recyle call throws on null, and the catch
                // turns that into a null result.
                jceStruct = jceStruct.newInit();
            }
            // Resets the struct's fields before reading, so values from an earlier decode do not
            // linger.
            jceStruct.recyle();
            jceStruct.readFrom(newInputStream(data));
            return jceStruct;
        } catch (Exception e) {
            return null;
        }
    }

    public static JceStruct decodeCopy(byte[] data, JceStruct jceStruct, boolean newInstance) {
        if (data == null || jceStruct == null) {
            return null;
        }
        try {
            if (newInstance) {
                JceStruct newInit = jceStruct.newInit();
                // Unlike decode, a null from newInit falls back to filling the struct that was
                // passed in.
                if (newInit != null) {
                    jceStruct = newInit;
                }
            }
            jceStruct.recyle();
            jceStruct.readFrom(newInputStream(data));
            return jceStruct;
        } catch (Exception e) {
            return null;
        }
    }
}
