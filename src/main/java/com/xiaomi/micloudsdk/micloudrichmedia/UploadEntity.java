/*
 * Base for an upload source that checks the type and extension at construction. It keeps a read
 * offset that subclasses advance in getData() and that chunk requests read and rewind to decide
 * first and last chunks. The temp id and hosting server start null and are set later through
 * package-private setters. open() and close() do nothing here; subclasses override them to acquire
 * and release the data source.
 */
package com.xiaomi.micloudsdk.micloudrichmedia;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class UploadEntity {
    private static final int EXT_MAX_LEN = 5;
    protected String mType;
    protected String mExt;
    protected String mHexDigest;
    protected String mTempId;
    protected String mHostingServer;
    /**
     * Read position in bytes; 0 means the next chunk is the first.
     */
    protected int mOffset;

    /**
     * Rejects an empty type or ext, a type MiCloudRichMediaSupportedFileType does not support, and
     * an ext longer than 5 chars, each with IllegalArgumentException.
     */
    public UploadEntity(String type, String ext) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(ext)) {
            throw new IllegalArgumentException("The upload file parameters should not be null");
        }
        if (!MiCloudRichMediaSupportedFileType.isSupported(type)) {
            throw new IllegalArgumentException(String.format("The type %s is not supported", type));
        }
        if (ext.length() > EXT_MAX_LEN) {
            throw new IllegalArgumentException(String.format(
                    "The ext's %s length should not exceeds %d",
                    ext, EXT_MAX_LEN));
        }
        this.mType = type;
        this.mExt = ext;
        this.mTempId = null;
        this.mHostingServer = null;
    }

    boolean isFirstChunk() {
        return this.mOffset == 0;
    }

    /**
     * True while data remains and one more read of trunkSize reaches the end, e.g. length 10,
     * offset 8, size 4 gives true; at offset 10 nothing is left, so it is false.
     */
    boolean isLastChunk(int trunkSize) throws IOException {
        return this.mOffset < this.getLength() && this.mOffset + trunkSize >= this.getLength();
    }

    public String getExt() {
        return mExt;
    }

    public String getHexDigest() {
        return mHexDigest;
    }

    public String getType() {
        return mType;
    }

    abstract byte[] getData(int length) throws IOException;

    abstract int getLength() throws IOException;

    void open() throws FileNotFoundException {

    }

    void close() throws IOException {

    }

    int getOffset() {
        return this.mOffset;
    }

    void resetOffset() {
        this.mOffset = 0;
    }

    void setTempId(String tempId) {
        this.mTempId = tempId;
    }

    void setHostingServer(String hostingServer) {
        this.mHostingServer = hostingServer;
    }

    String getTempId() {
        return mTempId;
    }

    String getHostingServer() {
        return mHostingServer;
    }
}
