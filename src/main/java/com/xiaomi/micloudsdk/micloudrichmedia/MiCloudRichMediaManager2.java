package com.xiaomi.micloudsdk.micloudrichmedia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.NetworkErrorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.micloudsdk.data.ExtendedAuthToken;
import com.xiaomi.micloudsdk.exception.CloudParameterError;
import com.xiaomi.micloudsdk.exception.CloudRichMediaServerException;
import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.micloudsdk.exception.FileTooLargeException;
import com.xiaomi.micloudsdk.exception.RichmediaServerFailureException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.json.JSONException;

/**
 *
 * <code>MiCloudRichMediaManager2</code> is the entry point provides file id generating, uploading, downloading.
 *
 * <code>MiCloudRichMediaManager2</code> communicates with cloud server and executes
 * operations in easy-to-use user interface.
 *
 */
public class MiCloudRichMediaManager2 {

    private static final String AUTH_TOKEN_TYPE = "micfile";

    private static final String TAG = "MiCloudRichMediaManager";

    private String mUserId;

    private Account mAccount;

    private Context mContext;

    private Utils mMiCloudRichUtils;

    private ExtendedAuthToken mAuthToken;

    private ExtendedAuthToken initAuthToken() throws IOException {
        if (mAuthToken != null) {
            return mAuthToken;
        }

        AccountManagerFuture<Bundle> future = AccountManager.get(mContext).getAuthToken(mAccount,
                AUTH_TOKEN_TYPE, true, null, null);
        try {
            if (future == null) {
                log("getAuthToken: future is null");
            } else {
                Bundle result = future.getResult();
                if (result == null) {
                    log("getAuthToken: future getResult is null");
                } else {
                    String accessToken = result.getString(AccountManager.KEY_AUTHTOKEN);
                    mAuthToken = ExtendedAuthToken.parse(accessToken);
                    if (mAuthToken != null) {
                        mMiCloudRichUtils.updateToken(mAuthToken);
                        return mAuthToken;
                    }
                }
            }
        } catch (OperationCanceledException e) {
            e.printStackTrace();
        } catch (AuthenticatorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new IOException("failed to get auth token");
    }

    private void invalidateAuthToken() {
        log("invalidateAuthToken:MiCloud rich media token expired.");
        if (mAuthToken != null) {
            AccountManager.get(mContext).invalidateAuthToken(mAccount.type, mAuthToken.toPlain());
        }
        mAuthToken = null;
    }

    static final void log(String text) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, text);
        }
    }

    /**
     * Create an instance of <code>MiCloudRichMediaManager2</code> .
     *
     * @param context the context
     * @param userId a user account id
     * @param authToken an identity used to contact with cloud server
     */
    public MiCloudRichMediaManager2(Context context, String userId, ExtendedAuthToken authToken) {
        this(context, userId, authToken, null);
    }

    public MiCloudRichMediaManager2(Context context, String userId, ExtendedAuthToken authToken, String serviceId) {
        mContext = context;
        mAuthToken = authToken;
        mMiCloudRichUtils = new Utils(context, userId, serviceId);
        mMiCloudRichUtils.updateToken(authToken);
        mUserId = userId;
    }

    /**
     * Create an instance of <code>MiCloudRichMediaManager2</code> .
     *
     * @param context the context
     * @param account the account, whose name is used as user id
     */
    public MiCloudRichMediaManager2(Context context, Account account) {
        if (account == null || TextUtils.isEmpty(account.name) || TextUtils.isEmpty(account.type)) {
            throw new IllegalArgumentException("The account should not be null" + account);
        }
        mAccount = account;
        mContext = context;
        mUserId = account.name;
        mMiCloudRichUtils = new Utils(context, mUserId);
    }

    /**
     * Update the auth token, you need to do this when it has changed.
     *
     * @param extendedAuthToken the new auth token
     */
    public void updateAuthToken(ExtendedAuthToken extendedAuthToken) {
        mMiCloudRichUtils.updateToken(extendedAuthToken);
    }

    /**
     * Check availibility of specified <code>UploadEntity</code>.
     *
     * @param uploadEntity upload file
     * @return the upload result, or null on failure
     */
    public UploadResult getFileId(UploadEntity uploadEntity) throws CloudParameterError, CloudRichMediaServerException,
            IOException {
        return getFileId(uploadEntity, null);
    }

    /**
     * Check availibility of specified <code>UploadEntity</code>.
     *
     * @param uploadEntity upload file
     * @return the upload result, or null on failure
     */
    public UploadResult getFileId(UploadEntity uploadEntity, Collection<String> fileIds) throws CloudParameterError,
            CloudRichMediaServerException, IOException {
        initAuthToken();
        try {
            return mMiCloudRichUtils.getFileId(uploadEntity, fileIds);
        } catch (RichmediaServerFailureException e) {
            log("getFileId:" + e);
        } catch (CloudServerException e) {
            CloudRichMediaServerException richmediaServerException = null;
            if (e.statusCode == 401 && mAccount != null) {
                invalidateAuthToken();
                initAuthToken();
                try {
                    return mMiCloudRichUtils.getFileId(uploadEntity, fileIds);
                } catch (RichmediaServerFailureException e1) {
                    log("getFileId:" + e1);
                } catch (JSONException e1) {
                    log("getFileId:" + e1);
                } catch (CloudServerException e1) {
                    richmediaServerException = new CloudRichMediaServerException(e1.statusCode);
                }
            } else {
                richmediaServerException = new CloudRichMediaServerException(e.statusCode);
            }
            if (richmediaServerException != null) {
                throw richmediaServerException;
            }
        } catch (JSONException e) {
            log("getFileId:" + e);
        }
        return null;
    }

    /**
     * Upload file.
     *
     * @param uploadEntity upload file
     * @return null if failed; or the upload result
     */
    public UploadResult upload(UploadEntity uploadEntity) throws NetworkErrorException, CloudParameterError,
            CloudRichMediaServerException, FileTooLargeException, IOException {
        return upload(uploadEntity, null);
    }

    /**
     * Upload file.
     *
     * @param uploadEntity upload file
     * @param fileIds <code>Collection<String></code> used to generate corresponding fileId for uploadEntity 
     * @return null if failed; or the upload result
     */
    public UploadResult upload(UploadEntity uploadEntity, Collection<String> fileIds) throws NetworkErrorException,
            CloudParameterError, CloudRichMediaServerException, FileTooLargeException, IOException {
        initAuthToken();
        try {
            return mMiCloudRichUtils.upload(uploadEntity, fileIds);
        } catch (RichmediaServerFailureException e) {
            log("upload:" + e);
        } catch (CloudServerException e) {
            CloudRichMediaServerException richmediaServerException = null;
            if (e.statusCode == 401 && mAccount != null) {
                invalidateAuthToken();
                initAuthToken();
                try {
                    return mMiCloudRichUtils.upload(uploadEntity, fileIds);
                } catch (RichmediaServerFailureException e1) {
                    log("upload:" + e1);
                } catch (CloudServerException e1) {
                    richmediaServerException = new CloudRichMediaServerException(e1.statusCode);
                }
            } else {
                richmediaServerException = new CloudRichMediaServerException(e.getStatusCode());
            }
            if (richmediaServerException != null) {
                throw richmediaServerException;
            }
        }
        return null;
    }

    /**
     * Download data from cloud server.
     *
     * @param fileId id of the file to download
     * @param type type of the file
     * @return byte data of requested file, or <code>Null</code> on failure
     */
    public byte[] download2(String fileId, String type) throws NetworkErrorException, CloudParameterError, CloudRichMediaServerException,
            IOException {
        initAuthToken();
        try {
            return mMiCloudRichUtils.download2(mUserId, fileId, type);
        } catch (RichmediaServerFailureException e) {
            log("download:" + e);
        } catch (CloudServerException e) {
            CloudRichMediaServerException richmediaServerException = null;
            if (e.statusCode == 401 && mAccount != null) {
                invalidateAuthToken();
                initAuthToken();
                try {
                    return mMiCloudRichUtils.download2(mUserId, fileId, type);
                } catch (RichmediaServerFailureException e1) {
                    log("download:" + e1);
                } catch (JSONException e1) {
                    log("download:" + e1);
                } catch (CloudServerException e1) {
                    richmediaServerException = new CloudRichMediaServerException(e1.statusCode);
                }
            } else {
                richmediaServerException = new CloudRichMediaServerException(e.statusCode);
            }
            if (richmediaServerException != null) {
                throw richmediaServerException;
            }
        } catch (JSONException e) {
            log("download:" + e);
        }
        return null;
    }

    /**
     * Download data from public url.
     *
     * @param url the public url of the data
     * @param ckey a key used to parse the encrypted data
     * @return byte data of requested file, or null if url or ckey is empty
     */
    public byte[] downloadFromPublicUrl(String url, String ckey) throws CloudRichMediaServerException, IOException {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ckey)) {
                return null;
            }
            try {
                return mMiCloudRichUtils.downloadFromPublicUrl(url, ckey);
            } catch (CloudServerException e) {
                throw new CloudRichMediaServerException(e.statusCode);
            }
    }

    /**
     * Download file into the given file.
     *
     * @param fileId id of the file to download
     * @param type type of the file
     * @param saveFile a file to be saved
     * @return the download result, or Error on failure
     */
    public MicloudDownload.Result download2(String fileId, String type, File saveFile) throws NetworkErrorException,
            CloudParameterError, CloudRichMediaServerException, IOException {
        initAuthToken();
        try {
            return mMiCloudRichUtils.download2(mUserId, fileId, type, saveFile);
        } catch (RichmediaServerFailureException e) {
            log("download:" + e);
        } catch (CloudServerException e) {
            CloudRichMediaServerException richmediaServerException = null;
            if (e.statusCode == 401 && mAccount != null) {
                invalidateAuthToken();
                initAuthToken();
                try {
                    return mMiCloudRichUtils.download2(mUserId, fileId, type, saveFile);
                } catch (RichmediaServerFailureException e1) {
                    log("download:" + e1);
                } catch (JSONException e1) {
                    log("download:" + e1);
                } catch (CloudServerException e1) {
                    richmediaServerException = new CloudRichMediaServerException(e1.statusCode);
                }
            } else {
                richmediaServerException = new CloudRichMediaServerException(e.statusCode);
            }
            if (richmediaServerException != null) {
                throw richmediaServerException;
            }
        } catch (JSONException e) {
            log("download:" + e);
        }
        return MicloudDownload.Result.Error;
    }
}
