package com.xiaomi.opensdk.pdc.asset;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.opensdk.exception.AuthenticationException;
import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;
import com.xiaomi.opensdk.file.model.DownloadParameter;
import com.xiaomi.opensdk.file.model.MiCloudFileClient;
import com.xiaomi.opensdk.file.model.MiCloudFileListener;
import com.xiaomi.opensdk.file.model.MiCloudTransferStopper;
import com.xiaomi.opensdk.file.model.UploadContext;
import com.xiaomi.opensdk.pdc.Constants;
import com.xiaomi.opensdk.pdc.SyncServerAdapter;

import download.FileDownloadTarget;

import java.io.File;

import upload.FileUploadSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class handles the upload/download of the asset file.
 * 
 */
public final class AssetFileMaster {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile AssetFileMaster sInstance;
    private static final int MAX_RETRY_TIME = 5;
    private Context mContext;

    /**
     * Get a singeleton instance of this class
     */
    public static AssetFileMaster getInstance(Context context) {
        // The context is checked and kept only on first creation. Later calls ignore their
        // argument, even null, and return the instance bound to the first context.
        if (sInstance == null) {
            synchronized (AssetFileMaster.class) {
                if (sInstance == null) {
                    if (context == null) {
                        throw new IllegalArgumentException("context can't be null");
                    }
                    sInstance = new AssetFileMaster(context);
                }
            }
        }
        return sInstance;
    }

    private AssetFileMaster(Context context) {
        mContext = context;
    }

    /**
     * Maps a failed server result onto the SDK exception types. AUTH_FAILED becomes
     * AuthenticationException, RETRIABLE_ERROR keeps the server's retry time, and
     * UNRETRIABLE_ERROR keeps the error code. Callers here only pass AssetException or
     * JSONException, so each call ends in a throw.
     */
    private void transferException(Exception ex) throws AuthenticationException,
            RetriableException, UnretriableException {
        if (ex instanceof AssetException) {
            AssetException ae = (AssetException) ex;
            Constants.ErrorType errorType = ae.errorType;
            // This happens for an AssetException built from a cause. toString() is used so the
            // cause's class and message stay in the message.
            if (null == errorType) {
                throw new UnretriableException(ae.toString());
            }
            switch (errorType) {
            case AUTH_FAILED:
                throw new AuthenticationException();
            case RETRIABLE_ERROR:
                throw new RetriableException(ae.description, ae.retrytime);
            case UNRETRIABLE_ERROR:
                throw new UnretriableException(ae.description, ae.errorCode);
            default:
                throw new UnretriableException(ae.description);
            }
        } else if (ex instanceof JSONException) {
            // A malformed or incomplete server response is treated as permanent and is not
            // retried.
            throw new UnretriableException(ex);
        }
    }
    
    /**
     * 
     * Get the url of the asset.
     * 
     * @throws AuthenticationException
     * @throws RetriableException
     * @throws UnretriableException
     */
    public UrlEntity getAssetUrl(String cloudID, AssetEntity asset, SyncServerAdapter serverAdapter, MiCloudFileListener helper) throws AuthenticationException,
    RetriableException, UnretriableException {
        UrlEntity urlEntity = null;
        if (TextUtils.isEmpty(cloudID) || asset == null || serverAdapter == null) {
            throw new UnretriableException("参数错误，请参考API文档");
        }
        try {

            AssetResult result = serverAdapter.getAssetUrl(cloudID, asset);
            // Any unsuccessful result is wrapped so transferException can classify it by its error
            // type.
            if (!result.isSuccess()) {
                throw new AssetException(result.getDescription(), result.getErrorType(), 
                        result.code, result.isRetriable(), result.getRetryTime());
            }
            urlEntity = AssetUtils.getUrlEntityFromJson(result.data);
        
        } catch (AssetException ex) {
            transferException(ex);
        } catch (JSONException e) {
            transferException(e);
        }
        // Reached only when the server call succeeded, since both catch branches always throw.
        return urlEntity;
    }

    /**
     * Download an asset file.
     * 
     * @param asset
     *            : the AssetEntity for the downloaded asset
     * @param serverAdapter
     *            : to connect the sync server
     * @param outputFile
     *            : The local file for storing the downloaded asset.
     * @param helper
     *            : an instance of {@link MiCloudFileListener}, which is used for reporting the progress.
     *            It can be null
     * @throws AuthenticationException
     *             : Authentication failed.
     * @throws RetriableException
     *             : a failure occurs, you can retry the operation after the retryInterval
     * @throws UnretriableException
     *             : a permanent failure occurs, and you should check and repair
     *             it yourself before retry this operation.
     * @throws InterruptedException 
     */
    public void download(String cloudID, AssetEntity asset,
            SyncServerAdapter serverAdapter, File outputFile, MiCloudFileListener helper) throws AuthenticationException,
            RetriableException, UnretriableException, InterruptedException {
        this.download(cloudID, asset, serverAdapter, outputFile, helper, null);
    }

    /**
     * Download an asset file.
     * 
     * @param asset
     *            : the AssetEntity for the downloaded asset
     * @param serverAdapter
     *            : to connect the sync server
     * @param outputFile
     *            : The local file for storing the downloaded asset.
     * @param helper
     *            : an instance of {@link MiCloudFileListener}, which is used for reporting the progress.
     *            It can be null
     * @param stopper
     *            : an instance of {@link MiCloudTransferStopper}, which is used for stopping the download. It can be
     *            null
     * @throws AuthenticationException
     *             : Authentication failed.
     * @throws RetriableException
     *             : a failure occurs, you can retry the operation after the retryInterval
     * @throws UnretriableException
     *             : a permanent failure occurs, and you should check and repair
     *             it yourself before retry this operation.
     * @throws InterruptedException 
     */
    public void download(String cloudID, AssetEntity asset, SyncServerAdapter serverAdapter,
            File outputFile, MiCloudFileListener helper, MiCloudTransferStopper stopper) throws AuthenticationException, RetriableException,
            UnretriableException, InterruptedException {
        // Checked here because FileDownloadTarget.fromFile runs before the overload that validates
        // the other arguments.
        if (outputFile == null) {
            throw new UnretriableException("参数错误，请参考API文档");
        }
        FileDownloadTarget target = FileDownloadTarget.fromFile(outputFile);
        download(cloudID, asset, serverAdapter, target, helper, stopper);
    }

    /**
     * Upload an asset file
     * 
     * @param serverAdapter
     *            : to connect the sync server
     * @param inputFileuploaded
     *            : The local file to be uploaded
     * @param helper
     *            : an instance of {@link MiCloudFileListener}, which is used for reporting the progress.
     *            It can be null
     * @return the {@link AssetEntity} for the uploaded asset
     * @throws AuthenticationException
     *             : Authentication failed.
     * @throws RetriableException
     *             : a failure occurs, you can retry the operation after the retryInterval
     * @throws UnretriableException
     *             : a permanent failure occurs, and you should check and repair
     *             it yourself before retry this operation.
     * @throws InterruptedException 
     */

    public AssetEntity upload(String cloudID, SyncServerAdapter serverAdapter, File inputFileuploaded,
            MiCloudFileListener helper) throws AuthenticationException, RetriableException, UnretriableException,
            InterruptedException {
        return upload(cloudID, serverAdapter, inputFileuploaded, helper, null);
    }

    /**
     * Upload an asset file
     * 
     * @param serverAdapter
     *            : to connect the sync server
     * @param inputFile
     *            : The local file to be uploaded
     * @param helper
     *            : an instance of {@link MiCloudFileListener}, which is used for reporting the progress.
     *            It can be null
     * @param stopper
     *            : an instance of {@link MiCloudTransferStopper}, which is used for stopping the upload. It can be null
     * @return the {@link AssetEntity} for the uploaded asset
     * @throws AuthenticationException
     *             : Authentication failed.
     * @throws RetriableException
     *             : a failure occurs, you can retry the operation after the retryInterval
     * @throws UnretriableException
     *             : a permanent failure occurs, and you should check and repair
     *             it yourself before retry this operation.
     * @throws InterruptedException 
     */
    public AssetEntity upload(String cloudID, SyncServerAdapter serverAdapter, File inputFile,
            MiCloudFileListener helper, MiCloudTransferStopper stopper) throws AuthenticationException,
            RetriableException, UnretriableException, InterruptedException {
        // Checked here because FileUploadSource.fromFile runs before the overload that validates
        // the other arguments.
        if (inputFile == null) {
            throw new UnretriableException("参数错误，请参考API文档");
        }
        return upload(cloudID, serverAdapter, FileUploadSource.fromFile(inputFile), helper, stopper);
    }

    /**
     * Download an asset file.
     * 
     * @param asset
     *            : the AssetEntity for the downloaded asset
     * @param serverAdapter
     *            : to connect the sync server
     * @param target
     *            : The target receiving the downloaded asset
     * @param helper
     *            : an instance of {@link MiCloudFileListener}, which is used for reporting the progress.
     *            It can be null
     * @param stopper
     *            : an instance of {@link MiCloudTransferStopper}, which is used for stopping the download. It can be
     *            null
     * @throws AuthenticationException
     *             : Authentication failed.
     * @throws RetriableException
     *             : a failure occurs, you can retry the operation after the retryInterval
     * @throws UnretriableException
     *             : a permanent failure occurs, and you should check and repair
     *             it yourself before retry this operation.
     * @throws InterruptedException 
     */
    public void download(String cloudID, AssetEntity asset, SyncServerAdapter serverAdapter, FileDownloadTarget target,
            MiCloudFileListener helper, MiCloudTransferStopper stopper) throws AuthenticationException,
            RetriableException, UnretriableException, InterruptedException {
        if (TextUtils.isEmpty(cloudID) || asset == null || serverAdapter == null
                || target == null) {
            throw new UnretriableException("参数错误，请参考API文档");
        }

        try {
            AssetResult result = serverAdapter.requestDownload(cloudID, asset);
            if (!result.isSuccess()) {
                throw new AssetException(result.getDescription(), result.getErrorType(),
                    result.code, result.isRetriable(), result.getRetryTime());
            }

            JSONObject json = result.data;
            // The download parameters are parsed from the server's JSON. The transfer itself is
            // done by MiCloudFileClient into the given target.
            DownloadParameter param = MiCloudFileClient.getInstance(mContext).getDownloadParameter(json);
            MiCloudFileClient.getInstance(mContext).download(target, param, helper, stopper);

        } catch (AssetException ex) {
            transferException(ex);
        } catch (JSONException e) {
            transferException(e);
        }      
    }

    /**
     * Upload an asset file
     * 
     * @param serverAdapter
     *            : to connect the sync server
     * @param source
     *            : The local source to be uploaded
     * @param helper
     *            : an instance of {@link MiCloudFileListener}, which is used for reporting the progress.
     *            It can be null
     * @param stopper
     *            : an instance of {@link MiCloudTransferStopper}, which is used for stopping the upload. It can be null
     * @return the {@link AssetEntity} for the uploaded asset
     * @throws AuthenticationException
     *             : Authentication failed.
     * @throws RetriableException
     *             : a failure occurs, you can retry the operation after the retryInterval
     * @throws UnretriableException
     *             : a permanent failure occurs, and you should check and repair
     *             it yourself before retry this operation.
     * @throws InterruptedException 
     */

    public AssetEntity upload(String cloudID, SyncServerAdapter serverAdapter, FileUploadSource source,
            MiCloudFileListener helper, MiCloudTransferStopper stopper) throws AuthenticationException,
            RetriableException, UnretriableException, InterruptedException {
        // Stays null only until the server reports the asset as existing or the commit succeeds.
        // Failures leave through exceptions, not a null return.
        AssetEntity assetEntity = null;
        if (TextUtils.isEmpty(cloudID) || serverAdapter == null
                || source == null) {
            throw new UnretriableException("参数错误，请参考API文档");
        }

        // The first upload call runs before any server request. The loop below reads
        // isNeedRequestUpload from the context this call updates.
        UploadContext uploadContext = new UploadContext(source, helper, stopper);
        MiCloudFileClient.getInstance(mContext).upload(uploadContext);
        // Counts request-and-upload rounds. After MAX_RETRY_TIME (5) rounds the loop stops even if
        // the context still needs a request, and the commit below is still attempted.
        int i = 0;
        try {
            // Ask the server for upload parameters until the upload no longer needs them or the retries run out
            while(uploadContext.isNeedRequestUpload() && i < MAX_RETRY_TIME) {
                AssetResult result = serverAdapter.requestUploadAsset(cloudID, MiCloudFileClient.getInstance(mContext).getRequestUploadParameter(uploadContext));
                if (!result.isSuccess()) {
                    throw new AssetException(result.getDescription(), result.getErrorType(),
                        result.code, result.isRetriable(), result.getRetryTime());
                }
                JSONObject json = result.data;
                // getBoolean throws JSONException when "existed" is missing or not a boolean, and
                // that becomes an UnretriableException.
                boolean existed = json.getBoolean("existed");
                // The server already holds this asset, so its entity is returned at once, with no
                // further upload and no commit.
                if (existed) {
                    assetEntity = AssetUtils.getAssetEntityFromJson(cloudID, json);
                    return assetEntity;
                }
                // Each round feeds the server's upload parameters back into the same context
                // before uploading again.
                uploadContext.setUploadParam(MiCloudFileClient.getInstance(mContext).getUploadParameter(json));
                MiCloudFileClient.getInstance(mContext).upload(uploadContext);
                ++i;
            }
    
            // The commit runs exactly once: after the loop no longer needs requests, never ran, or
            // hit the round limit.
            AssetResult result = serverAdapter.commitAsset(cloudID, MiCloudFileClient.getInstance(mContext).getCommitParameter(uploadContext));
            if (!result.isSuccess()) {
                throw new AssetException(result.getDescription(), result.getErrorType(),
                    result.code, result.isRetriable(), result.getRetryTime());
            }

            assetEntity = AssetUtils.getAssetEntityFromJson(cloudID, result.data);
	        
        } catch (AssetException ex) {
            transferException(ex);
        } catch (JSONException e) {
            transferException(e);
        }
 
        // Reached only after a successful commit, since both catch branches always throw.
        return assetEntity;
    }
}
