/*
 * Wraps a native LZMA decoder from the "lzma" library. decompressFile hands both paths to native
 * code. decompressAsset opens an asset into one static stream, and the native side pulls its input
 * through readData. Every call shares that single stream, so readData and closeFile always act on
 * the asset opened most recently. Return codes are 1001 for null arguments or an asset that fails
 * to open, 1002 when the native call throws, and otherwise whatever the native code returns.
 */
package com.welsaro;

import android.content.res.AssetManager;
import android.util.Log;

import com.ixvatra.security.util.LibraryLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class UnLzma {
    /**
     * Records LibraryLoader's state after the static load, but the decompress methods don't read
     * it; if the load failed, the native call throws and the caller gets 1002.
     */
    private static boolean loaded = false;

    static {
        LibraryLoader.getInstance().loadLibrary("lzma");
        loaded = LibraryLoader.getInstance().isLoaded();
    }

    /**
     * Set by decompressAsset, read by readData and closed by closeFile.
     */
    private static InputStream inputStream = null;

    private native int unLzma(String input, String output);

    private static native int unLzmaDirectly(String output);

    public int decompressFile(String input, String output) {
        if (input == null || output == null) {
            return 1001;
        } else {
            try {
                return this.unLzma(input, output);
            } catch (Throwable e) {
                e.printStackTrace();
                return 1002;
            }
        }
    }

    public int decompressAsset(AssetManager am, String input, String output) {
        if (input == null || output == null) {
            return 1001;
        } else {
            try {
                inputStream = am.open(input);
            } catch (IOException e) {
                e.printStackTrace();
                return 1001;
            }

            int retValue;
            try {
                retValue = unLzmaDirectly(output);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("UnLzma", "unlzma error");
                // Java closes the stream only on this error path; on success the stream stays open
                // for closeFile.
                closeFile();
                retValue = 1002;
            }

            return retValue;
        }
    }

    //** Function for read data that need uncompressed.
    //*  @in:length -how much buffer you can hand to this function.
    //*  @return: buffer content.
    public static byte[] readData(int length) {
        byte[] tempByte = null;
        try {
            // The buffer is sized to the smaller of length and available(). For example, length
            // 4096 with 10000 available reads 4096 bytes, and with 1000 available reads 1000.
            int temp = inputStream.available();

            if (length < temp) {
                tempByte = new byte[length];
                tempByte = readFully(tempByte);
            } else {
                tempByte = new byte[temp];
                tempByte = readFully(tempByte);
            }
        } catch (IOException e) {
            // On a read error the native caller receives null instead of a buffer.
            tempByte = null;
        }
        return tempByte;
    }

    private static byte[] readFully(byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            // read may return fewer bytes than asked, so it loops; on an early end of stream it
            // returns a copy trimmed to the bytes actually read.
            int r = inputStream.read(buf, off, buf.length - off);
            if (r < 0) {
                return Arrays.copyOf(buf, off);
            }
            off += r;
        }
        return buf;
    }

    //** Function for close input file by JNI.
    public static void closeFile() {
        try {
            inputStream.close();
        } catch (IOException e) {
        }
    }
}
