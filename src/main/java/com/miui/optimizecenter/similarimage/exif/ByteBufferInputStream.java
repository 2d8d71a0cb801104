/*
 * Adapts a ByteBuffer to an InputStream: reads advance the buffer's own position, and -1 is
 * returned once no bytes remain.
 */
package com.miui.optimizecenter.similarimage.exif;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {
    private ByteBuffer mBuf;

    public ByteBufferInputStream(ByteBuffer buf) {
        super();
        this.mBuf = buf;
    }

    @Override
    public int read() {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        // The mask maps bytes to 0–255, so a 0xFF byte is not mistaken for end of stream (-1).
        return mBuf.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        if (!mBuf.hasRemaining()) {
            return -1;
        }

        // Shortens the request to what remains: asking for 100 bytes with 30 left copies and
        // returns 30.
        len = Math.min(len, mBuf.remaining());
        mBuf.get(bytes, off, len);
        return len;
    }
}
