/*
 * Supplies upload data from a file on disk through a RandomAccessFile that exists only between
 * open() and close(). The SHA-1 hex digest is computed in the constructor, which throws
 * IOException if the digest comes back null.
 */
package com.xiaomi.micloudsdk.micloudrichmedia;

import android.text.TextUtils;

import com.xiaomi.micloudsdk.utils.CloudCoder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class UploadFile extends UploadEntity {

    private String mFilePath;
    private RandomAccessFile mFile;

    public UploadFile(String filePath, String type, String ext) throws IOException {
        super(type, ext);
        if (TextUtils.isEmpty(filePath)) {
            // type and ext will validate by parent
            throw new IllegalArgumentException("The upload file parameters should not be null");
        }
        this.mFilePath = filePath;
        this.mHexDigest = CloudCoder.getFileSha1Digest(filePath);
        if (this.mHexDigest == null) {
            throw new IOException("Calculate file sha-1 digest error");
        }
    }

    @Override
    byte[] getData(int chunkSize) throws IOException {
        // Returns null before open(), after close() or once the offset reaches the end of the
        // file.
        if (mFile == null || mOffset >= mFile.length()) {
            return null;
        }
        byte[] buffer;
        // Reads min(chunkSize, remaining) bytes from mOffset and advances it, e.g. length 10,
        // offset 8, chunk 4: 2 bytes, offset becomes 10.
        if (chunkSize < getLength() - mOffset) {
            buffer = new byte[chunkSize];
        } else {
            buffer = new byte[getLength() - mOffset];
        }
        mFile.seek(mOffset);
        mFile.read(buffer);
        mOffset += buffer.length;
        return buffer;
    }

    @Override
    int getLength() throws IOException {
        // Reports 0 while the file is not open, so getData, isLastChunk and length checks need
        // open() first; the long length is cast to int.
        if (mFile == null) {
            return 0;
        }
        return (int) mFile.length();
    }

    @Override
    void open() throws FileNotFoundException {
        mFile = new RandomAccessFile(mFilePath, "r");
    }

    @Override
    void close() throws IOException {
        if (mFile != null) {
            mFile.close();
        }
        // Cleared so later calls see the file as closed.
        mFile = null;
    }
}
