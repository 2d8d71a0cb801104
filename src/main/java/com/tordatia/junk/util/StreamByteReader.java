/*
 * Reads a single byte from an InputStream as an unsigned value and rethrows any IOException
 * unchecked, so callers need no throws clause.
 */
package com.tordatia.junk.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

public final class StreamByteReader {
    private StreamByteReader() {}

    private static AtomicReference<byte[]> bufferRef = new AtomicReference<byte[]>();

    public static int readUnsignedByte(InputStream stream) {
        int result;
        try {
            byte[] bytes = new byte[1];
            int readByte = stream.read(bytes, 0, 1);

            if (readByte != -1) {
                // Masking with 0xff turns a signed byte such as -1 (0xFF) into 255, so valid
                // results run from 0 to 255 and never collide with the -1 end-of-stream marker.
                result = bytes[0] & 0xff;
            } else {
                result = -1;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        return result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
