/*
 * Downloads a URL into a local file without checking its content and reports progress to a
 * DownloadListener. start() opens the file, sends READY, then calls downloadChunks() to copy the
 * HTTP body into the file through StreamWriter. It finishes by sending FINISHED with the resulting
 * code and the stored error message. downloadChunks() is the hook Md5Downloader overrides to add
 * checking, so start() and the writer stay shared.
 */
package com.ixvatra.security.update.download;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/**
 * 
 *	http下载类,不检查下载的数据的正确性
 * 
 *
 */
public class HttpDownloader extends Downloader
{
	//超时设置为55秒
    protected static final int TIMEOUT_MS = 55000;
    
    /**
     * the Stream writer for http downloading
     */
    protected class StreamWriter
    {
        /**
         * Wraps the target file stream. write returns a Downloader result code, which
         * downloadChunks compares against RESULT_OK to decide whether to stop.
         */
        FileOutputStream out;

        public StreamWriter(FileOutputStream out)
        {
            this.out = out;
        }

        public int write(byte[] data, int size)
        {
            if (out != null)
            {
                try
                {
                    // An IOException becomes ERROR_WRITE_FAILED, which ends the loop in
                    // downloadChunks.
                    out.write(data, 0, size);
                }
                catch (IOException e)
                {
                	return ERROR_WRITE_FAILED;
                }
            }
            return isRunning() ? ERROR_ABORTED : RESULT_OK;
        }
    };
        
    /**
     * the download main function
     * 
     * @see Downloader#start(String, String, DownloadListener, Object)
     */
    @Override
    public void start(String url, String path, DownloadListener listener, Object extra)
    {
        this.url = url;
        this.path = path;
        this.listener = listener;
        FileOutputStream out = null;
        
        try 
        {
        	// Creating the stream truncates any existing file at path. If that fails, control
        	// lands in the FileNotFoundException branch before READY is sent.
        	out = new FileOutputStream(path);
        	StreamWriter writer = new StreamWriter(out);        	
        	listener.onProgress(STATE_READY, RESULT_OK, 0, null);
            Logger.getInstance().log(url);
        	int result = downloadChunks(url, writer,extra);
        	// The error message from downloadChunks, or null, travels to the listener as extra.
        	listener.onProgress(STATE_FINISHED, result, progress, errorMessage);
		} 
        catch (FileNotFoundException e) 
		{
			//1.获取不到文件输出流
			listener.onProgress(STATE_FINISHED, STATE_ERROR_NETWORK, progress, null);	
			e.printStackTrace();
            Logger.getInstance().log(" download exception "+e.getMessage());
		}
		catch (Exception e) 
		{
			//2.出现其他异常
			listener.onProgress(STATE_FINISHED, STATE_ERROR_UNKNOWN, progress, null);
		}
        finally
		{
			// The file stream is closed on every path, including after a listener exception.
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     *  the download main parts
     * @param url 
     * 			the base url for the downloading
     * @param writer
     * 			the receiver stream 
     * @return
     * 			the result code of the download
     */
    protected int downloadChunks(String url, StreamWriter writer, Object extra)
    {
    	InputStream in = null;
        try
        {
        	URL u = new URL(url);
            URLConnection c = u.openConnection();

            // Both connecting and reading time out after TIMEOUT_MS.
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            c.setUseCaches(false);

            c.connect();

            if(c instanceof HttpURLConnection)
            {
                // For HTTP connections, any status of 400 or higher ends the download as
                // ERROR_HTTP before a byte is written.
                if(((HttpURLConnection)c).getResponseCode() >= 400)
                {
                    return ERROR_HTTP;
                }
            }

        	//1 get http stream
        	in = c.getInputStream();
        	//2 start reading the down load data
            byte[] buf = new byte[8192];
            while (true)
            {
            	int size = in.read(buf);// 下载
            	// A read of 0 or -1 is treated as the end of the stream.
            	if(size <= 0) // read done
            	{
            		break;
            	}
            	
            	int code = writer.write(buf, size);
            	if(code != RESULT_OK) // the download has been broken
            	{
            		return code;
            	}
           
            	// Progress is reported before it is advanced, so each callback carries the bytes
            	// written before this chunk. With two 8192-byte chunks the callbacks show 0 and
            	// 8192, and progress ends at 16384.
            	listener.onProgress(STATE_DOWNLOADING, code, progress, null);
            	progress += size;
            }

        }
        catch (UnknownHostException e)
        {
        	// Keeps the exception message so start() can pass it to the listener with FINISHED.
        	errorMessage = e.getMessage();
            return ERROR_UNKNOWN_HOST;
        }
        catch (Exception e)
        {
            errorMessage = e.getMessage();
        	return ERROR_HTTP;
        }
        finally
        {
            if (in != null)
            {
                try{ 
                	in.close(); 
                } 
                catch (IOException e) {}
            }
        }
        return RESULT_OK;
    }
}
