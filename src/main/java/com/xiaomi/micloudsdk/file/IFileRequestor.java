/*
 * Declares the three server calls of a file transfer: requesting an upload, committing it and
 * requesting a download. Each call is authorised by a token of type T and returns the server's
 * JSON reply. Its exceptions separate authentication failures from retriable and unretriable
 * errors.
 */
package com.xiaomi.micloudsdk.file;

import com.xiaomi.opensdk.exception.AuthenticationException;
import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;
import com.xiaomi.opensdk.file.model.CommitParameter;
import com.xiaomi.opensdk.file.model.RequestUploadParameter;

import org.json.JSONObject;

public interface IFileRequestor<T> {
    JSONObject requestUpload(T authToken, RequestUploadParameter params)
            throws AuthenticationException, RetriableException, UnretriableException;

    JSONObject commitUpload(T authToken, CommitParameter params)
            throws AuthenticationException, RetriableException, UnretriableException;

    JSONObject requestDownload(T authToken)
            throws AuthenticationException, RetriableException, UnretriableException;


}
