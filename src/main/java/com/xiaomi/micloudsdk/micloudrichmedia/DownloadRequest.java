package com.xiaomi.micloudsdk.micloudrichmedia;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.micloudsdk.data.ExtendedAuthToken;
import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.micloudsdk.exception.RichmediaServerFailureException;
import com.xiaomi.micloudsdk.utils.CloudCoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.NameValuePair;

/**
 * {@link DownloadRequest} is in charge of processing download requests between service and cloud server.
 * 
 * The caller can use the {@link #download(Context, String, ExtendedAuthToken, String)} of the instance of {@link DownloadRequest}
 * to download originl file from cloud server. 
 * 
 *
 */
public class DownloadRequest extends Request {
    private String mBaseUrl;
    private String mCkey;
    private String mFileSha1;
    private int mRetryTimes;
    private boolean mNeedCheckSha1;
    private final static String CONN_RANGE_PROPERTY = "RANGE";

    /**
     * The format of the value string of the range request property of http connection {@link http://www.w3.org/Protocols/rfc2616/rfc2616-sec14.html}
     */
    private final static String CONN_RANGE_VALUE_FORMAT = "bytes=%d-";

    @Override
    protected String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * {@link DownloadRequest} uses the http get method to finish the download.
     */
    @Override
    protected String getHttpMethod() {
        return "GET";
    }

    @Override
    protected List<NameValuePair> getParams(String authToken) {
        return null;
    }

    @Override
    public List<NameValuePair> getParamsWithSignature(String secret, String relativePath) {
        return null;
    }

    /**
     * Construct a <code>DownloadRequest</code> with a baseUrl, a key to decrypt msg and a sha1 of donwload server data</code>
     * 
     * @param baseUrl a url used as a base to get complete url
     * @param ckey a key used to parse encryted response message 
     * @param fileSha1 the sha1 string of download original data, wihch used to check the integity of the download data 
     */
    public DownloadRequest(String baseUrl, String ckey, String fileSha1) {
        this(baseUrl, ckey, fileSha1, true);
    }

    /**
     * See {@link #download(Context, String, ExtendedAuthToken, String, boolean)}
     * 
     * The temporary downloaded data will be reused when the dir of the file specified by the input <code>Context</code> is valid. 
     */
    public byte[] download(Context context, String serviceId, ExtendedAuthToken authToken, String serverPubKey) {
        return download(context, serviceId, authToken, serverPubKey, true);
    }

    /**
     * Construct a <code>DownloadRequest</code> with a baseUrl, a sha1 of the file which wait to download, a key to parse encryed response message, and a flag about whether the downloaded data need to be sha1-checked or not
     * 
     * @param baseUrl a url used as a base to get complete url
     * @param ckey a key used to parse encryted response message 
     * @param fileSha1 the sha1 string of download original data, wihch used to check the integity of the download data 
     * @param needCheckSha1 a flag about whether the downloaded data need to be sha1-checked or not
     */
    public DownloadRequest(String baseUrl, String ckey, String fileSha1, boolean needCheckSha1) {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(fileSha1)) {
            throw new IllegalArgumentException("The download requset parameters should not be null");
        }
        mBaseUrl = baseUrl;
        mCkey = ckey;
        mFileSha1 = fileSha1;
        mRetryTimes = 0;
        mNeedCheckSha1 = needCheckSha1;
    }

    /**
     * Download data from cloud server
     * 
     * @param keepTemporaryData if true, temporary data kept from an earlier download of the same file is resumed
     * @return the downloaded data
     */
    public byte[] download(Context context,
            String serviceId,
            ExtendedAuthToken authToken,
            String serverPubKey,
            boolean keepTemporaryData) {

        HttpURLConnection httpConn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            String baseUrl = getBaseUrl();

            httpConn = getConn(baseUrl, serverPubKey, 0);
            if (keepTemporaryData) {
                baos = getTemporaryDownloadData(context, mFileSha1);
            }

            if (baos != null) {
                httpConn.addRequestProperty(CONN_RANGE_PROPERTY,
                        String.format(CONN_RANGE_VALUE_FORMAT, baos.size()));
            } else {
                baos = new ByteArrayOutputStream();
            }
            httpConn.connect();
            final int responseCode = httpConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK
                    || (baos.size() > 0 && responseCode == HttpURLConnection.HTTP_PARTIAL)) {
                byte[] buf = new byte[1024];
                int len;
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    baos.reset();
                }
                if (mCkey != null) {
                    Cipher cipher = CloudCoder.newRC4Cipher(Hex.decodeHex(mCkey.toCharArray()),
                            Cipher.DECRYPT_MODE);
                    if (baos.size() > 0) {
                        cipher.update(new byte[baos.size()]);
                    }
                    is = new CipherInputStream(httpConn.getInputStream(), cipher);
                } else {
                    is = httpConn.getInputStream();
                }
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                byte[] responseBytes = baos.toByteArray();
                baos.reset();
                if (mNeedCheckSha1 && !TextUtils.equals(CloudCoder.getDataSha1Digest(responseBytes), mFileSha1)) {
                    if (mRetryTimes < 3) {
                        mRetryTimes++;
                        MiCloudRichMediaManager2.log(String.format("download:Retry %s time to download file because of mismatch sha1", mRetryTimes));
                        return download(context, serviceId, authToken, serverPubKey);
                    } else {
                        throw new RichmediaServerFailureException("The download data sha1 is not consistant with server sha1");
                    }
                } else {
                    return responseBytes;
                }
            } else {
                if (CloudServerException.isMiCloudServerException(responseCode)) {
                    throw new CloudServerException(responseCode, httpConn);
                } else {
                    MiCloudRichMediaManager2.log(String.format("download:The responsed message is %s, code is %d", httpConn
                            .getResponseMessage(), responseCode));
                    throw new RichmediaServerFailureException(httpConn.getResponseMessage());
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    if (baos.size() > 0) {
                        saveTemporaryDownloadedData(context, baos, mFileSha1);
                    }
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Rethrows any throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
