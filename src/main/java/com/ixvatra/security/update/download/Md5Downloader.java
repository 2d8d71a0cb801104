/*
 * Extends HttpDownloader by checking the downloaded bytes against an MD5 hex string passed as
 * extra to start(). File writing, progress reporting and the final FINISHED report still come from
 * HttpDownloader. When extra is null it downloads like the parent, with no check.
 */
package com.ixvatra.security.update.download;

import com.ixvatra.security.update.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * 带md5签名验证功能的下载类
 * the output use the interface of receiver stream of super and 
 * the input have the check feature
 * 
 */
public class Md5Downloader extends HttpDownloader
{

    @Override
    protected int downloadChunks(String url, StreamWriter writer, Object extra)
    {
        InputStream in = null;
        // extra must be a String or null. Any other type throws ClassCastException, which is
        // caught below and returned as ERROR_HTTP.
        String md5 = (String)extra;
        try
        {
        	URL u = new URL(url);
    		
            URLConnection c = u.openConnection();            
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            c.setUseCaches(false);

            c.connect();
            
            if(c instanceof HttpURLConnection) 
            {
                if(((HttpURLConnection)c).getResponseCode() >= 400)
                {
                    return ERROR_HTTP;
                }
            }
            MessageDigest digest = null;
            in = c.getInputStream();
            if(md5 != null)
            {
            	// DigestInputStream feeds every byte read into the digest, so the hash covers
            	// exactly what was written to the file.
            	digest = MessageDigest.getInstance("MD5");
                in = new DigestInputStream(in, digest);
            }
            byte[] buf = new byte[8192];
            while (true)
            {
                int size = in.read(buf);
                if (size <= 0) // read done
                {
                	break;
                }
                
                int code = writer.write(buf, size);
                if(code != RESULT_OK) // the download has been broken
                {
                    return code;
                }
                
                listener.onProgress(STATE_DOWNLOADING, RESULT_OK, progress, null);
                progress += size;
                
            }
            if(digest != null)
            {
                String result = StringUtil.toHex(digest.digest());
                // The comparison ignores case, so upper-case and lower-case expected hex strings
                // both match. By the time a mismatch is found, the file has already been fully
                // written.
                if(result.compareToIgnoreCase(md5) != 0)
                {
                    Logger.getInstance().log(" md5 is not match");
                    return ERROR_MD5_MISMATCH;
                }
                Logger.getInstance().log(" md5 is  match");
            }
        }
        catch(Exception e)
        {
        	// Every failure maps to ERROR_HTTP, and errorMessage is left unchanged.
        	return ERROR_HTTP;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return RESULT_OK;
    }
}
