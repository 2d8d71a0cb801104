package com.xiaomi.micloudsdk.micloudrichmedia;

import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.micloudsdk.utils.CloudCoder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * {@link CheckRequest} is in charge of processing file id check request between service and cloud server 2.0. 
 *
 */
class CheckRequest extends UploadRequest {
    /**
     * Construct a requset with the service/user specified upload file entity
     * 
     * @param file the upload file <code>UploadEntity</code> from service/user
     */
    public CheckRequest(UploadEntity file) {
        this(file, null);
    }

    /**
     * Construct a requset with the service/user specified upload file entity and a base url to generate file id
     * 
     * @param file the upload file <code>UploadEntity</code> from service/user
     * @param baseUrl a base url to generate file id
     */
    public CheckRequest(UploadEntity file, String baseUrl) {
        super(file);
        mUrl = baseUrl;
    }

    @Override
    protected String getBaseUrl() {
        if (MiCloudRichMediaSupportedFileType.isMiXin2(mFile.getType())) {
        	return super.getBaseUrl() + "/ulrequest";
        } else {
        return super.getBaseUrl() + "/digest";
        }
    }

    @Override
    protected HttpURLConnection getConn(String userId, String authToken, int byteCount) throws CloudServerException {
        HttpURLConnection connection = super.getConn(userId, authToken, byteCount);
        if (connection != null) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        return connection;
    }

    @Override
    protected List<NameValuePair> getParams(String authToken) {
        List<NameValuePair> vpairs = new ArrayList<NameValuePair>();
        vpairs.add(new BasicNameValuePair("type", CloudCoder.encodeString(authToken, mFile.getType(), "UTF-8")));
        vpairs.add(new BasicNameValuePair("digest", CloudCoder.encodeString(authToken, mFile.getHexDigest(), "UTF-8")));
        if (MiCloudRichMediaSupportedFileType.isMiXin2(mFile.getType())) {
        	vpairs.add(new BasicNameValuePair("ext", CloudCoder.encodeString(authToken, mFile.getExt(), "UTF-8")));
        }
        return vpairs;
    }

}
