/*
 * Passes downloads and uploads straight through to a KssMaster built in the constructor from the
 * caller's requestor and a new FileDataFactory. KssException and InterruptedException reach the
 * caller unchanged. A ServerException from either call is rethrown as a CloudServerException
 * carrying the same status code and message.
 */
package com.xiaomi.micloudsdk.kuaipan;

import android.content.Context;

import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.opensdk.exception.ServerException;
import com.xiaomi.opensdk.file.sdk.FileDataFactory;

import errors.KssException;

import listeners.ProgressListener;

import transfer.KssMaster;

import java.io.File;

/**
 * Upload and download file from CloudServer via a Mi account.
 */
@Deprecated
public class MiCloudFileMaster<T extends KssMaster.KssFile> {

    private static final String TAG = "MiCloudFileMaster";

    /**
     * Package-private and not final, so other code in this package can read or replace the engine
     * that both transfer methods use.
     */
    KssMaster<T> kssMaster;

    /**
     * Construct a MiCloudFileMaster to process upload and download.
     *
     * @param context Context
     * @param kcRequestor processor for request cloud coder format messages
     */
    public MiCloudFileMaster(Context context, DeprecatedMiCloudRequestor<? super T> kcRequestor) {
        kssMaster = new KssMaster<T>(context, kcRequestor, new FileDataFactory());
    }

    /**
     * Download file
     */
    public void download(T wFile, File downloadFile, ProgressListener progressListener, boolean isRetry)
            throws CloudServerException, KssException, InterruptedException {
        try {
            kssMaster.download(wFile, downloadFile, progressListener, isRetry);
        } catch (ServerException streamServerException) {
            // The original exception is not passed along, so its stack trace is lost.
            throw new CloudServerException(streamServerException
                    .getStatusCode(), streamServerException.getMessage());
        }
    }

    /**
     * upload file
     */
    public void upload(File uploadFile, T wFile, ProgressListener progressListener)
            throws CloudServerException, KssException, InterruptedException

    {
        try {
            kssMaster.upload(uploadFile, wFile, progressListener);
        } catch (ServerException streamServerException) {
            // The conversion matches download, so both methods raise the same exception types.
            throw new CloudServerException(streamServerException
                    .getStatusCode(), streamServerException.getMessage());
        }
    }

}
