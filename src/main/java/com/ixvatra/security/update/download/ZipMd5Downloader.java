/*
 * An UnzipDownloader variant that also holds a second MD5, checked in extractAndCheck() against
 * the content of the first entry of the downloaded archive. The first constructor argument becomes
 * the parent's md5, which picks the inner downloader and its whole-file check. extractAndCheck()
 * copies that first entry to path plus ".unzip" while hashing it. It reports FINISHED with an
 * error code through the listener on a mismatch, an empty archive or an exception, and reports
 * nothing when the hashes match.
 */
package com.ixvatra.security.update.download;

import com.ixvatra.security.update.StringUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 1 检测md5
 * 2 解压成zip
 */

public class ZipMd5Downloader extends UnzipDownloader
{
    /**
     * Hides the parent's private md5 field; this one is the expected hash of the extracted entry.
     */
    String md5 = null;
    public ZipMd5Downloader(String keyCloud,String md5) {
        super(keyCloud);
        this.md5 = md5;
    }

    protected void extractAndCheck()
    {
        FileOutputStream out = null;
        InputStream in = null;
        ZipFile zipFile = null;
        try
        {

            String tmp = downloader.getPath();
            zipFile = new ZipFile(tmp);
            Enumeration<?> emu = zipFile.entries();
            // Only the first entry is read, and any others are ignored.
            if (emu.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry)emu.nextElement();
                in = zipFile.getInputStream(entry);

                MessageDigest digest = MessageDigest.getInstance("MD5");

                byte[] buf = new byte[4096];
                int size;

                // The entry is written as a single file named path plus ".unzip", not as a folder.
                out = new FileOutputStream(path + ".unzip");

                while ((size = in.read(buf, 0, 4096)) > 0)
                {
                    out.write(buf, 0, size);
                    if(digest != null)
                    {
                        digest.update(buf, 0, size);
                    }
                }
                out.flush();
                if(digest != null)
                {
                    String result = StringUtil.toHex(digest.digest());
                    // The comparison is case-insensitive, as in Md5Downloader.
                    if(result != null && result.compareToIgnoreCase(md5) != 0)
                    {
                        listener.onProgress(STATE_FINISHED, ERROR_MD5_MISMATCH, getProgress(), null);
                    }
                }
            } else
            {
                // An archive with no entries is reported as ERROR_NETWORK, using the inner
                // downloader's progress.
                listener.onProgress(STATE_FINISHED, ERROR_NETWORK, downloader.getProgress(), null);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            listener.onProgress(STATE_FINISHED, ERROR_NETWORK, getProgress(), null);
        } finally
        {
            try
            {
                if(out != null)
                {
                    out.close();
                }
                if(in != null)
                {
                    in.close();
                }
                if(zipFile != null)
                {
                    zipFile.close();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
