/*
 * Builds a GET request that asks the server for a download url of a stored file. The file type
 * picks the variant: MiXin2 types add "/dlrequest" to the base url and send the id as "shareId",
 * while other types keep the base url and send it as "fileId". Each parameter value is encoded by
 * CloudCoder with the auth token as key.
 */
package com.xiaomi.micloudsdk.micloudrichmedia;

import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.micloudsdk.utils.CloudCoder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * {@link DownloadUrlRequest} is in charge of processing public download url requests between service and cloud server.
 * 
 *
 */
public class DownloadUrlRequest extends Request {
    protected String mFileId;
    protected String mType;

    public DownloadUrlRequest(String fileId, String type) {
        this(fileId, type, null);
    }

    public DownloadUrlRequest(String fileId, String type, String baseUrl) {
        mFileId = fileId;
        mType = type;
        // mUrl is inherited from Request. The two-argument constructor passes null here.
        mUrl = baseUrl;
    }

    @Override
    protected String getBaseUrl() {
        if (MiCloudRichMediaSupportedFileType.isMiXin2(mType)) {
            return super.getBaseUrl() + "/dlrequest";
        } else {
            return super.getBaseUrl();
        }
    }

    @Override
    protected HttpURLConnection getConn(String userId, String authToken, int byteCount) throws CloudServerException {
        HttpURLConnection connection = super.getConn(userId, authToken, byteCount);
        if (connection != null) {
            // The parent builds the connection first. A null connection is returned as it is,
            // without the header.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        return connection;
    }

    @Override
    protected String getHttpMethod() {
        return "GET";
    }

    @Override
    protected List<NameValuePair> getParams(String authToken) {
        List<NameValuePair> vpairs = new ArrayList<NameValuePair>();
        // Type is sent in every request. The id key below uses the same isMiXin2 test as
        // getBaseUrl, so the path and the key name always agree.
        vpairs.add(new BasicNameValuePair("type", CloudCoder.encodeString(authToken, mType, "UTF-8")));
        if (MiCloudRichMediaSupportedFileType.isMiXin2(mType)) {
            vpairs.add(new BasicNameValuePair("shareId", CloudCoder
                    .encodeString(authToken, mFileId, "UTF-8")));
        } else {
            vpairs.add(new BasicNameValuePair("fileId", CloudCoder
                    .encodeString(authToken, mFileId, "UTF-8")));
        }
        return vpairs;

    }
}
