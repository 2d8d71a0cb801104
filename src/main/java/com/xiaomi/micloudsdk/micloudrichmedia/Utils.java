/*
 * Holds one user's session state (user id, host, auth token, cookie, current chunk size) and uses
 * it to upload files in chunks and to download them. upload first sizes chunks from the current
 * network and keeps that size fresh through a connectivity receiver. It asks the server whether
 * the file already exists and only then sends chunks through uploadFile. Both download2 variants
 * validate input through preDownload, fetch a download descriptor with getDownloadUrl2, then read
 * the bytes from the "mfs" or "kss" source it names. updateToken must run before any request,
 * since every request sends mExtAuthToken and mCookie.
 */
package com.xiaomi.micloudsdk.micloudrichmedia;

import android.accounts.NetworkErrorException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.xiaomi.micloudsdk.data.ExtendedAuthToken;
import com.xiaomi.micloudsdk.exception.CloudParameterError;
import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.micloudsdk.exception.FileTooLargeException;
import com.xiaomi.micloudsdk.exception.InvalidWritePositionException;
import com.xiaomi.micloudsdk.exception.RichmediaServerFailureException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Collection;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import mobilenet.MobileNetworkTypes;

import kss.KssProxyHelper;
import kss.KssDownloader;

import netprovider.NetworkTypeProvider;

import org.apache.commons.codec.DecoderException;
import org.json.JSONException;
import org.json.JSONObject;

class Utils {


    private Context mContext;
    /**
     * Null until updateToken runs; passed to every request and to the kss proxy helper.
     */
    private ExtendedAuthToken mExtAuthToken;
    private String mUrl;
    /**
     * Built by updateToken from the user id, the encrypted account name and the token; sent with
     * each request.
     */
    private String mCookie;
    /**
     * Chunk size from getChunkSize, where 0 means no usable connection. The broadcast receiver
     * rewrites it while an upload loop reads it, so uploadFile copies it once per chunk.
     */
    private int mCurrentUploadChunk ;
    private String mUserId;
    /**
     * Created on the first kss download and reused after that, so the issecurity argument of later
     * calls does not replace it.
     */
    private KssProxyHelper mProxyHelper;
    /**
     * Created on first registration and reused by every later upload.
     */
    private NetworkConnectivityChangedReceiver mNetworkConnectivityReceiver;

    /**
     * On every connectivity broadcast it recomputes the chunk size, so a running upload uses the
     * new size for its next chunk.
     */
    private class NetworkConnectivityChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mCurrentUploadChunk = getChunkSize(context);
        }

    };

    /**
     * Called once per upload before the try block whose finally unregisters it, so each
     * registration is matched by exactly one unregister.
     */
    private void registerConnectivityReceiver() {
        MiCloudRichMediaManager2.log("Register network connectivity changed receiver");
        if (mNetworkConnectivityReceiver == null)
            mNetworkConnectivityReceiver = new NetworkConnectivityChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(mNetworkConnectivityReceiver, intentFilter);
    }

    /**
     * Only valid after registerConnectivityReceiver; unregistering a receiver that is not
     * registered makes Android throw IllegalArgumentException.
     */
    private void unregisterConnectivityReceiver() {
        MiCloudRichMediaManager2.log("Unregister network connectivity changed receiver");
        mContext.unregisterReceiver(mNetworkConnectivityReceiver);
    }

    Utils(Context context, String userId) {
        this(context, userId, null);
    }

    /**
     * A null host is allowed and is passed unchanged as mUrl to each request constructor; an empty
     * user id is rejected at once.
     */
    Utils(Context context, String userId, String host) {
        if(TextUtils.isEmpty(userId))
            throw new IllegalArgumentException("The userId and authtoken should not be null");
        mUserId = userId;
        mContext = context;
        mUrl = host;
    }

    /**
     * Returns null for a null entity without touching the network. A JSONException or
     * InvalidWritePositionException is only printed, and like a null uploadFile result it ends in
     * RichmediaServerFailureException after the finally block has run.
     */
    UploadResult upload(UploadEntity entity, Collection<String> shareTo) throws NetworkErrorException, CloudParameterError, FileTooLargeException, RichmediaServerFailureException, IOException {
        if(entity == null) {
            MiCloudRichMediaManager2.log("The file should not be null");
            return null;
        }
        // Checks connectivity before the receiver is registered, so throwing here leaves nothing
        // registered.
        mCurrentUploadChunk = getChunkSize(mContext);
        if(mCurrentUploadChunk==0)
            throw new NetworkErrorException("Network is not connected");

        registerConnectivityReceiver();
        try {
            entity.open();
            UploadResult result = getFileId(entity, shareTo);
            // A non-empty fileId or shareId from the check request means the server already has
            // the file, so no chunk is sent.
            if(result!=null && (!TextUtils.isEmpty(result.fileId) || !TextUtils.isEmpty(result.shareId))) {

                MiCloudRichMediaManager2.log("The file already exist:" + result);
                return result;
            }
            result = uploadFile(entity, shareTo);
            if(result!=null) {
                MiCloudRichMediaManager2.log("The file upload success:" + result);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InvalidWritePositionException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, whether a return or an exception, so the entity is closed and
            // the receiver removed even when a request fails.
            entity.close();
            unregisterConnectivityReceiver();
        }
        throw new RichmediaServerFailureException("Cloud server fails when upload files");
    }
    /**
     * Writes mfs bytes into the given file itself, or lets the kss downloader write it. Returns
     * Error when there is no descriptor or no data, Unsupported when the descriptor has neither
     * key, and Error after a URISyntaxException. Decoding and cipher failures are rethrown as
     * IOException.
     */
    MicloudDownload.Result download2(String issecurity,
                                     String fileId, String type, File file) throws NetworkErrorException, CloudParameterError, CloudServerException, RichmediaServerFailureException, IOException, JSONException {
        preDownload(fileId, type);
        try {
            JSONObject downloadResultJson = getDownloadUrl2(fileId, type);
            if (downloadResultJson == null)
                return MicloudDownload.Result.Error;
            // isMiXin2 types always take the mfs path, because their descriptor holds the download
            // URL directly rather than under an "mfs" key.
            if (downloadResultJson.has("mfs")||MiCloudRichMediaSupportedFileType.isMiXin2(type)) {
                byte[] data = downloadFromMfs(downloadResultJson,type);
                if (data == null)
                    return MicloudDownload.Result.Error;
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
                return MicloudDownload.Result.OK;
            } else if (downloadResultJson.has("kss")) {
                return downloadFromKss(issecurity, downloadResultJson, file);
            } else {
                return MicloudDownload.Result.Unsupported;
            }
        } catch (DecoderException e) {
            throw new IOException(e);
        } catch (IllegalBlockSizeException e) {
            throw new IOException(e);
        } catch (BadPaddingException e) {
            throw new IOException(e);
        }catch (URISyntaxException e){
            e.printStackTrace();
        }
        return MicloudDownload.Result.Error;
    }
    /**
     * Same resolution as the file variant, but it returns the bytes. For kss it downloads into a
     * cache file named after fileId, reads the file fully and deletes it. It returns null wherever
     * the other variant returns Error or Unsupported.
     */
    byte[] download2(String issecurity,
                     String fileId, String type) throws NetworkErrorException, CloudParameterError, CloudServerException, RichmediaServerFailureException, IOException, JSONException {
        preDownload(fileId, type);
        try {
            JSONObject downloadResultJson = getDownloadUrl2(fileId, type);
            if (downloadResultJson == null)
                return null;
            if (downloadResultJson.has("mfs")||MiCloudRichMediaSupportedFileType.isMiXin2(type)) {
                return downloadFromMfs(downloadResultJson,type);
            } else if (downloadResultJson.has("kss")) {
                File cacheDir = mContext.getCacheDir();
                File tempFile = new File(cacheDir + File.separator + fileId);
                // Stops a fileId such as "../x" from placing the temporary file outside the cache
                // directory.
                checkInsideDir(cacheDir, tempFile);
                MicloudDownload.Result result = downloadFromKss(issecurity, downloadResultJson, tempFile);
                if (result == MicloudDownload.Result.OK) {//here file is download from service
                    InputStream is = null;
                    try {
                        is = new FileInputStream(tempFile);
                        // Sizes the buffer from available() and fills it with a single read call.
                        byte[] readData = new byte[is.available()];
                        is.read(readData);
                        is.close();
                        return readData;
                    } finally {
                        if (is != null)
                            is.close();
                        // Deletes the temporary file whether reading succeeded or threw.
                        if (tempFile.exists())
                            tempFile.delete();
                    }
                }
            } else {
                return null;
            }
            return null;
        } catch (DecoderException e) {
            throw new IOException(e);
        } catch (IllegalBlockSizeException e) {
            throw new IOException(e);
        } catch (BadPaddingException e) {
            throw new IOException(e);
        }catch (URISyntaxException e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Compares canonical paths, so ".." segments and links are resolved first. Adding a trailing
     * separator to the base means a base of /data/cache accepts /data/cache/f but rejects
     * /data/cache2/f.
     */
    private static void checkInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
            throw new IllegalArgumentException("The fileId is not a valid file name");
    }

    /**
     * Builds the request with the caller's userId but authenticates with this object's mUserId and
     * token. Returns null for an empty argument and wraps decode, cipher and server failures in
     * IOException.
     */
    public byte[] downloadFromPublicUrl(String userId,String url) throws IOException{
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(url)){
            return null;
        }
        DownloadRequest request = new DownloadRequest(userId, null, url);
        try{
            return request.download(mContext, mUserId, mExtAuthToken, null, false);
        }catch(DecoderException e){
            throw new IOException(e);
        } catch (IllegalBlockSizeException e) {
            throw new IOException(e);
        } catch (BadPaddingException e) {
            throw new IOException(e);
        } catch (RichmediaServerFailureException e) {
            throw new IOException(e);
        }
    }

    /**
     * Must be called before uploads or downloads, because requests read both the cookie and the
     * token set here.
     */
    void updateToken(ExtendedAuthToken token) {
        if(token == null)
            throw new IllegalArgumentException("The authtoken should not be null");
        String account = com.xiaomi.micloudsdk.request.utils.Request.getRequestEnv().queryEncryptedAccountName();
        mCookie = getCookies(mUserId, account, token.authToken);
        mExtAuthToken = token;
    }

    static String getCookies(String userId, String serviceToken) {
        return getCookies(userId, null, serviceToken);
    }

    /**
     * "abc" as the token and "xyz" as the account give "serviceToken=abc; cUserId=xyz"; an empty
     * or null account gives just "serviceToken=abc".
     */
    static String getCookies(String userId, String account, String serviceToken){
        StringBuilder builder = new StringBuilder();
        builder.append("serviceToken=").append(serviceToken);
        if(!TextUtils.isEmpty(account))
            builder.append("; cUserId=").append(account);
        return builder.toString();
    }


    /**
     * Besides checking the arguments, it refreshes mCurrentUploadChunk, and a value of 0 reports a
     * missing connection.
     */
    private void preDownload(String fileId, String type) throws NetworkErrorException {
        if(TextUtils.isEmpty(fileId) || TextUtils.isEmpty(type))
            throw new IllegalArgumentException("The download parameters should not be null");
        if(!MiCloudRichMediaSupportedFileType.isSupported(type))
            throw new IllegalArgumentException(String.format("The type %s is not supported", type));
        mCurrentUploadChunk = getChunkSize(mContext);
        if(mCurrentUploadChunk==0)
            throw new NetworkErrorException("Network is not connected");
    }

    /**
     * On code 0 with data, it returns the descriptor: for isMiXin2 types the first element of the
     * "data" array, matched on "shareId", otherwise the "data" object matched on "fileId". Code
     * 10008 becomes CloudParameterError; any other code or a null response becomes
     * RichmediaServerFailureException.
     */
    private JSONObject getDownloadUrl2(String fileId, String type) throws CloudParameterError, RichmediaServerFailureException, JSONException {
        Request request = new DownloadUrlRequest(fileId, type, mUrl);
        JSONObject json=request.request(mUserId,mExtAuthToken,mCookie);
        if(json != null) {
            ResponseParameters params = ResponseParameters.parseResponse(json);
            if (params.mCode == 0 && params.mData != null) {
                JSONObject dataObj = null;
                String mid;
                if(MiCloudRichMediaSupportedFileType.isMiXin2(type)){//小米信是个数组
                    dataObj = params.mData.getJSONArray("data").getJSONObject(0);
                    mid = "shareId";
                }else{
                    dataObj = params.mData.getJSONObject("data");
                    mid = "fileId";
                }
                if(dataObj != null) {
                    String _fileId = dataObj.optString(mid, null);
                    // TextUtils.equals is false when the server omits the id (null) while fileId
                    // is non-empty, so a missing id also counts as a mismatch.
                    if(!TextUtils.equals(fileId, _fileId ))
                        throw new RichmediaServerFailureException(String.format("The local fileId is not accord with server fileId"));
                    return dataObj;
                } else {
                    MiCloudRichMediaManager2.log(String.format("The local fileId %s unable to obtain the download", fileId));
                    return null;
                }
            } else if(params.mCode == 10008) {
                throw new CloudParameterError(params.mDescription);
            }
        }
        throw new RichmediaServerFailureException("Cloud service error on getDownloadUrl for " + fileId);
    }

    private byte[] downloadFromMfs(JSONObject downloadResult) throws JSONException {
        return downloadFromMfs(downloadResult, null);
    }

    /**
     * Maps the downloader's integer code to a Result through MicloudDownload.getResult. A helper
     * creation failure is rethrown carrying only its status code.
     */
    private MicloudDownload.Result downloadFromKss(String issecurity, JSONObject downloadResult, File tempFile) throws CloudServerException {
        if(mProxyHelper == null) {
            try {
                mProxyHelper = KssDownloader.createProxyHelper(mContext, issecurity, mExtAuthToken);
            } catch (CloudServerException e) {
                throw new CloudServerException(e.getStatusCode());
            }
        }

        KssDownloader downloader = new KssDownloader();
        int downloadResultCode = downloader.download(mContext, mProxyHelper, null, downloadResult, tempFile);
        return MicloudDownload.getResult(downloadResultCode);
    }

    /**
     * Returns null unless both the URL and the SHA-1 are present; ckey may be null and is passed
     * through unchanged.
     */
    private byte[] downloadFromMfs(JSONObject downloadResult, String type) throws JSONException {
        DownloadFileInfo fileInfo = getDownloadFileInfo(downloadResult,type);
        if(fileInfo.tmpUrl!=null && fileInfo.fileSha1!=null) {
            return new DownloadRequest(fileInfo.tmpUrl, fileInfo.ckey, fileInfo.fileSha1, true).download(mContext, mUserId, mExtAuthToken, mCookie);
        } else {
            return null;
        }
    }

    private DownloadFileInfo getDownloadFileInfo(JSONObject downloadResult)throws JSONException{
        return getDownloadFileInfo(downloadResult,null);
    }
    /**
     * For isMiXin2 types it reads "downloadurl" from the descriptor itself; otherwise it reads
     * "tmpUrl" from the nested "mfs" object, and getJSONObject throws JSONException when that key
     * is absent. fileId is always taken from the top-level descriptor.
     */
    private DownloadFileInfo getDownloadFileInfo(JSONObject downloadResult,String type) throws JSONException {
        String mid;
        JSONObject data;
        if(MiCloudRichMediaSupportedFileType.isMiXin2(type)){
            mid = "downloadurl";
            data =  downloadResult;
        }else{
            data = downloadResult.getJSONObject("mfs");
            mid = "tmpUrl";
        }
        DownloadFileInfo result = new DownloadFileInfo();
        if(data != null) {
            result.tmpUrl = data.optString(mid, null);
            result.ckey = data.optString("ckey", null);
            result.fileId = downloadResult.optString("fileId", null);
            result.fileSha1 = data.optString("fileSha1", null);
        }
        return result;
    }

    /**
     * Returns -1 when the connectivity service or an active network is missing; otherwise a
     * ConnectivityManager TYPE_ constant.
     */
    private static int getActiveNetworkType(Context context){
        ConnectivityManager connChannel = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connChannel == null){
            return -1;
        }
        NetworkInfo networkInfo = connChannel.getActiveNetworkInfo();
        if(networkInfo == null){
            return -1;
        }
        return networkInfo.getType();
    }

    private static boolean isWifi(Context context){
        return getActiveNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * An active, connected, unmetered network gives 102400 (100 x 1024), and a metered Wi-Fi
     * network gives 51200. Any other case falls through to the mobile network: when it is
     * connected, 2G or an unknown type gives 20480 and 3G or 4G gives 51200. No mobile info, or a
     * mobile network that is not connected, gives 0.
     */
    private int getChunkSize(Context context) {
        ConnectivityManager conChannel= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conChannel.getActiveNetworkInfo();
        if (netInfo!=null && netInfo.isConnected()){
            if (!conChannel.isActiveNetworkMetered()){
                return 102400;
            }else if (isWifi(context)){
                return 51200;
            }
        }

        NetworkInfo info = conChannel.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(info == null)
            return 0;
        NetworkInfo.State state = info.getState();
        if (NetworkInfo.State.CONNECTED == state) {
            MobileNetworkTypes.MobileNetworkType mobileNetworkType = NetworkTypeProvider.getNetworkType(context);
            if (mobileNetworkType == MobileNetworkTypes.MobileNetworkType.MN2G) {
                return 20480;
            } else if (mobileNetworkType == MobileNetworkTypes.MobileNetworkType.MN3G || mobileNetworkType == MobileNetworkTypes.MobileNetworkType.MN4G) {
                return 51200;
            } else {
                //default return 20k
                return 20480;
            }
        }else{
            return 0;
        }
    }

    /**
     * Sends one chunk request per pass until the offset reaches the length. This method never
     * advances the offset itself: the loop ends on a last-chunk success, on a thrown error, or on
     * a break after repeated 80002 responses. Both of the last two end in IOException.
     */
    private UploadResult uploadFile(UploadEntity entity, Collection<String> shareTo) throws CloudParameterError, FileTooLargeException, InvalidWritePositionException, RichmediaServerFailureException, IOException, JSONException {
        int retryCount = 0;
        while(entity.getOffset()<entity.getLength()) {
            // the receiver may change the chunk size at any time, so use one value per chunk
            int chunkSize = mCurrentUploadChunk;

            // Skips the log when the chunk size is 0, because the chunk index divides by it.
            if(chunkSize != 0)
                MiCloudRichMediaManager2.log("Current chunk size is:"+chunkSize+ " the " + (entity.getOffset()/chunkSize) + " chunk");

            boolean isFirstChunk = entity.isFirstChunk();
            boolean isLastChunk = entity.isLastChunk(chunkSize);

            Request request = new UploadChunkRequest(entity, isLastChunk, chunkSize, entity.getOffset(), mUrl);
            if(shareTo!=null && !shareTo.isEmpty())
                request.addParam("shareTo", TextUtils.join(",", shareTo));
            JSONObject jObject = request.request(mUserId,mExtAuthToken,mCookie);
            if(jObject == null)
                throw new RichmediaServerFailureException("Cloud service fails when upload file");
            ResponseParameters params = ResponseParameters.parseResponse(jObject);
            if(params.mCode==0) {
                retryCount = 0;
                // A file that fits in one chunk is both first and last, so it skips the tmpid step
                // and goes straight to the result.
                if(isFirstChunk && !isLastChunk) {
                    // Later chunk requests use the temporary id and hosting server through the
                    // entity, so a first response missing either one stops the upload.
                    entity.mTempId = params.mData.optString("tmpid", null);
                    entity.mHostingServer = params.mData.optString("_hostingserver", null);
                    if(TextUtils.isEmpty(entity.mTempId) || TextUtils.isEmpty(entity.mHostingServer))
                        throw new IllegalStateException("Server error: The first chunk's response does not contain the tempid or hosting server");
                } else if(isLastChunk) {
                    UploadResult result = UploadResult.fromJson(params.mData);
                    return result;
                }
            } else if(params.mCode==80005) {
                retryCount = 0;
                // Starts the whole file again from offset 0 and clears the retry count.
                entity.resetOffset();
            } else if(params.mCode==80002) {
                // Each 80002 waits 5 seconds and counts one retry, and the fourth consecutive
                // 80002 breaks out after three waits. An interrupted sleep does not count, so it
                // may wait more times than that.
                if(retryCount==3)break;
                try {
                    Thread.sleep(1000 * 5);
                    retryCount++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if(params.mCode==80001) {
                throw new IOException("The file digest error");
            } else if(params.mCode==80003) {
                throw new InvalidWritePositionException ("Can't write file at offset:"+entity.getOffset());
            } else if(params.mCode==80004) {
                throw new FileTooLargeException("The file size:"+entity.getLength()+" exceeds the limit");
            } else if(params.mCode==10008) {
                throw new CloudParameterError(params.mDescription);
            } else {
                // Any other code sends the same offset again and resets the retry count.
                retryCount = 0;
            }
        }
        throw new IOException ("Read file error");
    }

    /**
     * A code 0 response is returned as an UploadResult even when its ids are empty; upload reads
     * empty ids as "not present yet". For isMiXin2 types it also stores the temporary id and
     * hosting server on the entity for the chunk upload that follows.
     */
    UploadResult getFileId(UploadEntity entity, Collection<String> shareTo) throws CloudParameterError, RichmediaServerFailureException, JSONException {
        MiCloudRichMediaManager2.log("Current chunk size is:"+mCurrentUploadChunk);
        Request request = new CheckRequest(entity, mUrl);
        if(shareTo!=null && !shareTo.isEmpty())
            request.addParam("shareTo", TextUtils.join(",", shareTo));
        JSONObject response = request.request(mUserId,mExtAuthToken,mCookie);
        if(response != null) {
            ResponseParameters params = ResponseParameters.parseResponse(response);
            if(params.mCode==0) {
                if(MiCloudRichMediaSupportedFileType.isMiXin2(entity.getType())) {//当为小米信的时候，会返回临时id，上传文件的时候需要用到
                    entity.setTempId(params.mData.optString("tmpid", null));
                    entity.setHostingServer(params.mData.optString("_hostingserver", null));
                }
                UploadResult result = UploadResult.fromJson(params.mData);
                return result;
            }else if(params.mCode == 10008){
                throw new CloudParameterError(params.mDescription);
            }
        }
        throw new RichmediaServerFailureException("Cloud service error in check file exits");
    }

    /**
     * Holds the values getDownloadFileInfo reads from a descriptor; a field stays null when its
     * key is absent.
     */
    private class DownloadFileInfo {
        public String tmpUrl;
        public String ckey;
        public String fileId;
        public String fileSha1;
    }
}
