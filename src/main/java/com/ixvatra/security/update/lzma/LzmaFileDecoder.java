/*
 * Decompresses one LZMA file into another by streaming it through LzmaInputStream in 16 KiB
 * chunks. It returns 0 on success and 1 when any IOException occurs, including a missing source or
 * an unwritable target.
 */
package com.ixvatra.security.update.lzma;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LzmaFileDecoder {
    public int decompress(String spath, String dpath) {
        File file = new File(spath);
        LzmaInputStream input = null;
        OutputStream output = null;
        try {
            FileInputStream fileInput = new FileInputStream(file);
            input = new LzmaInputStream(fileInput);
            output = new FileOutputStream(new File(dpath));
            byte[] buffer = new byte[16 * 1024];
            int nread = 0;

            nread = input.read(buffer);

            // read returns -1 at end of stream, but a 0 return also ends the loop, so the copy
            // stops at the first read that yields no bytes.
            while (nread >= 1) {
                output.write(buffer, 0, nread);
                nread = input.read(buffer);
            }
        } catch (FileNotFoundException e) {
            System.out.println(e.getMessage());
            return 1;

        } catch (IOException e) {
            System.out.println(e.getMessage());
            return 1;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
