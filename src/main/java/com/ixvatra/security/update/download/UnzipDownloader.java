/*
 * Downloads an archive and then extracts it next to the downloaded file. start() hands the
 * transfer to an inner downloader, an Md5Downloader when a non-empty MD5 is given and an
 * HttpDownloader otherwise, and registers itself as that downloader's listener. onProgress passes
 * READY and DOWNLOADING through to the caller's listener. On a successful FINISHED it extracts
 * into path plus ".unzip", reporting ERROR_NETWORK instead if extraction fails; a failed FINISHED
 * deletes the partial file first. unzip() then passes the extracted folder and the archive path to
 * PathHelper.handleUnzipped.
 */
package com.ixvatra.security.update.download;

import com.ixvatra.security.update.PathHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 升级时,同时下载和解压的load
 */
public class UnzipDownloader extends Downloader implements DownloadListener
{
    private String md5 = null;

    protected Downloader downloader = null;
    public UnzipDownloader(String md5)
    {
        this.md5 = md5;
        // An empty string is treated the same as null, so the plain downloader is chosen and no
        // hash is checked.
        if(this.md5 == null || this.md5.length() == 0)
        {
            this.md5 = null;
            downloader = new HttpDownloader();
        }else
        {
        	downloader = new Md5Downloader();
        }
    }
    private void deleteTempFile()
    {
        String tmp = path;
        com.ixvatra.security.update.cloud.log.CloudLogger.getInstance().log(" remove the logs "+tmp);
        File file = new File(tmp);
        if(file.exists())
        {
           file.delete();
        }
    }
    @Override
    public void start(String url,
            String path,
            DownloadListener listener,
            Object extra)
    {
        this.url = url;
        this.path = path;
        this.listener = listener;
        
        // md5 becomes the extra that Md5Downloader reads as the expected hash; HttpDownloader
        // ignores it.
        downloader.start(url, path, this, md5);
    }

	@Override
	public void onProgress(int state, int code, int progress, Object extra)
	{
		if(state == STATE_READY)
		{
			listener.onProgress(state, code, progress, extra);
		}
		else if(state == STATE_DOWNLOADING)
		{
			// Mirrors the inner downloader's progress so getProgress on this object follows the
			// transfer.
			this.progress = progress;
			listener.onProgress(state, code, progress, extra);
		}
		else if(state == STATE_FINISHED)
		{
		    if(code != RESULT_OK)
		    {
		        // Removes the partly written file at path before the failure is reported.
		        deleteTempFile();
		        listener.onProgress(state, code, progress, extra);
		    }else
		    {
		        this.progress = progress;
                String tmp = downloader.getPath();
                // For example, a download to /x/a.zip is extracted into the folder /x/a.zip.unzip.
                String des = tmp +".unzip";
                com.ixvatra.security.update.cloud.log.CloudLogger.getInstance().log("srcpath="+tmp+" despath = "+des);
               boolean result =  unzip(tmp, des);
               if(!result)
               {
            	   // Any extraction failure is reported as ERROR_NETWORK with the same FINISHED
            	   // state and progress.
            	   code = ERROR_NETWORK;
               }

				listener.onProgress(state, code, progress, extra);
		    }
		}
		
	}
	public boolean unzip(String localPath, String targetPath)
	{             
	        File srcFile = new File(localPath);
	        File targetPathFile = new File(targetPath);
	        targetPathFile.mkdir();       
	        ZipFile zipFile = null;
	        try {
	                zipFile = new ZipFile(srcFile,ZipFile.OPEN_READ);
	                // The canonical path resolves ".." segments and links, so the containment
	                // check below compares real locations.
	                String targetDir = targetPathFile.getCanonicalPath();
	                // The trailing separator stops a sibling folder such as "a.zip.unzip2" from
	                // passing the prefix check for "a.zip.unzip".
	                String targetDirPrefix = targetDir.endsWith(File.separator) ? targetDir : targetDir + File.separator;
	                Enumeration<?> emu = zipFile.entries();
	                boolean containSeperator = false;
	                String currentEntry = null;
	                String libPath = targetPath;
	                while (emu.hasMoreElements()){
	                        ZipEntry entry = (ZipEntry) emu.nextElement();
	                        currentEntry = entry.getName();
	                        //开始检测是否有\\
	                        if(!containSeperator && currentEntry.contains(File.separator))
	                        {
								com.ixvatra.security.update.cloud.log.CloudLogger.getInstance().log("currently have seperator");
	                        	containSeperator = true;
	                        	String slibDir = currentEntry.substring(0, currentEntry.indexOf(File.separator));
	                        	libPath += File.separator + slibDir;
	                        }
							com.ixvatra.security.update.cloud.log.CloudLogger.getInstance().log("currentEntry is "+currentEntry);
	                        File targetFile = new File(targetPathFile,currentEntry); 
	                        String targetFilePath = targetFile.getCanonicalPath();
	                        // An entry that resolves outside the target folder aborts the whole
	                        // extraction; the IOException is caught below and unzip returns false.
	                        if (!targetFilePath.equals(targetDir) && !targetFilePath.startsWith(targetDirPrefix)) {
	                                zipFile.close();
	                                throw new IOException("Entry is outside of the target dir: " + currentEntry);
	                        }
	                        //mkdirs创建目录路径
	                        File parentPath = targetFile.getParentFile();
	                        // Parent folders are created before the directory check, so an entry
	                        // listed only as a file still gets its folders.
	                        parentPath.mkdirs();
	
	                        //directory
	                        if (entry.isDirectory()){
	                                continue;
	                        }
	                        
	                        // unzip to local             
	                        BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));             
	                        byte[] buffer = new byte[2048]; 
	                        FileOutputStream fos = null;
	                        try {
	                        // An existing file at the target is overwritten.
	                        fos = new FileOutputStream(targetFile);    
	                        BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);  
	                        int size = 0 ; 
	                        //目标输出  
	                        while ((size = bis.read(buffer, 0, buffer.length)) != -1) {  
	                                bos.write(buffer, 0, size);   
	                        }
	                        //clear   
	                        bos.flush();
	                        //release the all stream        
	                        bos.close(); 
	                        } finally {
	                                if (fos != null) {
	                                        try { fos.close(); } catch (IOException ignored) {}
	                                }
	                                bis.close();
	                        }
	                }
	                zipFile.close();
	                // Reached only once every entry has been written without an IOException.
	                PathHelper.handleUnzipped(targetPath, localPath);
	        }catch (IOException e) {
	                e.printStackTrace();
	                return false;
	        } finally {
	                // Closes the archive on the error paths as well.
	                if (zipFile != null) {
	                        try { zipFile.close(); } catch (IOException ignored) {}
	                }
	        }
	        return true;
	}

	
}
