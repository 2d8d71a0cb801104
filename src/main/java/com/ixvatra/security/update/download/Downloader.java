/*
 * Abstract base for downloaders: it holds the url, target path, listener, running flag, byte
 * progress and last error message that subclasses fill in from start(). Subclasses report through
 * DownloadListener.onProgress with a STATE_ value, a result code and the progress so far.
 */
package com.ixvatra.security.update.download;

/**
 * 
 * 下载类的接口
 *
 */
public abstract class Downloader
{
    /**
     * The STATE_ values are the state argument of onProgress: READY once before the transfer,
     * DOWNLOADING for each chunk, FINISHED at the end.
     */
    public static final int STATE_READY = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_FINISHED = 3;// 1 ready启动 ,2 downloading process 进度 3finished 完成
    /**
     * Result codes are negative, starting from RESULT_OK. The STATE_ERROR_ values are positive and
     * are sent by HttpDownloader.start when setup throws.
     */
    public static final int RESULT_OK            	= -1000;
    public static final int ERROR_WRITE_FILE       	= -1001;
    public static final int ERROR_ABORTED          	= -1002;
    public static final int ERROR_NETWORK          	= -1004;
    public static final int ERROR_OPEN_FAILED       = -1005;   
    public static final int ERROR_WRITE_FAILED     	= -1006;
    public static final int ERROR_MD5_FAILED      	= -1007;
    public static final int ERROR_DOWNLOAD_FAILED  	= -1008;
    public static final int ERROR_MD5_MISMATCH  	= -1009;
    public static final int ERROR_HTTP  	        = -1010;
    public static final int ERROR_UNKNOWN_HOST      = -1011;
    public static final int ERROR_TIMEOUT  			= -1012;
    
    //应用的返回值
    public static final int STATE_ERROR_UNKNOWN = 1017;
    public static final int STATE_ERROR_NETWORK = 1018;
    
    protected String url = null;
    protected String path = null;
    protected DownloadListener listener;
    /**
     * Declared volatile so a flag set from another thread through setRunning is seen by the
     * downloading thread.
     */
    protected volatile boolean running = false;
    /**
     * Counts the bytes written so far; subclasses advance it for each chunk.
     */
    protected int progress = 0;
    protected String errorMessage;  
    
    /**
     * 进度监听器的定义
     *
     */
    public interface DownloadListener
    {
        void onProgress(int state, int code, int progress, Object extra);
    }
    
    /**
     * 开始下载
     * @param url				下载地址
     * @param path				保存的路径
     * @param listener			下载进度监听
     * @param extra				监听需要的参数
     */
    public abstract void start(String url, String path, DownloadListener listener, Object extra);
    
    /**
     * @return the path
     */
    public String getPath()
    {
        return path;
    }

    /**
     * @return the url
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @return the progress
     */
    public int getProgress()
    {
        return progress;
    }

    /**
     * @return the running
     */
    public boolean isRunning()
    {
        return running;
    }

    /**
     * @param running the running to set
     */
    public void setRunning(boolean running)
    {
        this.running = running;
    }
}
