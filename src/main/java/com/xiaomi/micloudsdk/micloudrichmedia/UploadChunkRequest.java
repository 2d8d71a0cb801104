/*
 * Sends one chunk of an UploadEntity as a multipart/form-data POST. request() first builds the
 * signed query params from getParams(), where the entity's current offset decides first-chunk
 * handling. It then writes a single file part whose body is the next chunk from getData(), encoded
 * with a per-request UUID key hint that is also sent, encoded, as the ckeyhint param. The url
 * suffix and the tmpid, _hostingserver and offset params depend on whether the type is MiXin2 and
 * whether this is the first chunk. sendDataInRedirect() rewinds the entity's offset and writes the
 * same chunk again with the same hint.
 */
package com.xiaomi.micloudsdk.micloudrichmedia;

import android.text.TextUtils;

import com.xiaomi.micloudsdk.data.ExtendedAuthToken;
import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.micloudsdk.utils.CloudCoder;
import com.xiaomi.micloudsdk.utils.MiCloudLog;
import com.xiaomi.micloudsdk.utils.RegexUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Uploads one chunk of an UploadEntity as a multipart/form-data post
 * (boundary "*****"), the chunk data encoded with a random key hint.
 */
class UploadChunkRequest extends UploadRequest {
    private static final String TAG = "UploadChunkRequest";

    private static final int BUFFER_SIZE = 1024 * 5;

    /**
     * Set by the caller; selects st 2 plus the ext and digest params instead of st 1.
     */
    private boolean mIsLastChunk;
    private int mChunkLength;
    /**
     * random key hint, sent as the "ckeyhint" param and used to encode the
     * chunk data
     */
    private String mCkeyHint;
    /**
     * Offset sent as the offset param for non-first or MiXin2 chunks; reads do not use it, since
     * they follow the entity's own offset.
     */
    private int mOffset;

    public UploadChunkRequest(UploadEntity item, boolean isLast, int chunkLength, int offset) {
        this(item, isLast, chunkLength, offset, null);
    }

    public UploadChunkRequest(UploadEntity item, boolean isLast, int chunkLength, int offset,
            String requestUrl) {
        super(item);
        mIsLastChunk = isLast;
        mChunkLength = chunkLength;
        // A new UUID for each request object, so a resend through sendDataInRedirect encodes with
        // the same hint the server got in ckeyhint.
        mCkeyHint = UUID.randomUUID().toString();
        mOffset = offset;
        // The four-argument constructor leaves mUrl null.
        mUrl = requestUrl;
    }

    @Override
    protected String getBaseUrl() {
        String url = super.getBaseUrl();
        // MiXin2 always uses /upload; other types use the bare base url for the first chunk
        // (entity offset 0) and /more after that.
        if (MiCloudRichMediaSupportedFileType.isMiXin2(mFile.getType())) {
            url += "/upload";
        } else if (!mFile.isFirstChunk()) {
            // not the first chunk, not mixin2 will use another url
            url += "/more";
        }
        return url;
    }

    @Override
    protected HttpURLConnection getConn(String targetUrl, String suid, int offset) throws CloudServerException {
        HttpURLConnection conn = super.getConn(targetUrl, suid, offset);
        if (conn != null) {
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The boundary must match the ***** markers written by request() and
            // sendDataInRedirect().
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
        }
        return conn;
    }

    @Override
    protected List<NameValuePair> getParams(String ssecurity) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Every value except _hostingserver is encoded with ssecurity through CloudCoder.
        params.add(new BasicNameValuePair("type", CloudCoder.encodeString(ssecurity, mFile.getType(),
                "UTF-8")));
        params.add(new BasicNameValuePair("ckeyhint", CloudCoder.encodeString(ssecurity, mCkeyHint,
                "ASCII")));
        // This must run before the chunk is read, because getData advances the entity offset and
        // isFirstChunk would then be false; here an empty temp id or hosting server throws
        // IllegalArgumentException.
        if (!mFile.isFirstChunk() || MiCloudRichMediaSupportedFileType.isMiXin2(mFile.getType())) {
            if (TextUtils.isEmpty(mFile.getTempId())
                    || TextUtils.isEmpty(mFile.getHostingServer())) {
                throw new IllegalArgumentException("The tempid or hosting server should not be null for the " +
                        "non first chunk or mixin2");
            }
            params.add(new BasicNameValuePair("tmpid", CloudCoder.encodeString(ssecurity,
                    mFile.getTempId(), "ASCII")));
            params.add(new BasicNameValuePair("_hostingserver", mFile.getHostingServer()));
            params.add(new BasicNameValuePair("offset", CloudCoder.encodeString(
                    ssecurity, String.valueOf(mOffset), "UTF-8")));
        }
        // Only the last chunk carries the ext and the file's hex digest.
        if (mIsLastChunk) {
            params.add(new BasicNameValuePair("st", CloudCoder.encodeString(ssecurity, "2", "UTF-8")));
            params.add(new BasicNameValuePair("ext", CloudCoder.encodeString(ssecurity, mFile.getExt(),
                    "UTF-8")));
            params.add(new BasicNameValuePair("digest", CloudCoder.encodeString(ssecurity, mFile.getHexDigest()
                    , "UTF-8")));
        } else {
            params.add(new BasicNameValuePair("st", CloudCoder.encodeString(ssecurity, "1", "UTF-8")));
        }
        return params;
    }

    @Override
    public JSONObject request(String suid, ExtendedAuthToken authToken, String userAgent) {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        try {
            // Params and url are built while the entity offset still points at the start of this
            // chunk.
            List<NameValuePair> params = getParamsWithSignature(authToken.security, suid);
            // getBaseUrl() is used as a format string with suid filled in, and the signed params
            // become the query string.
            String baseUrl = getTargetUrl(
                    String.format(getBaseUrl(), suid), URLEncodedUtils.format(params, "UTF-8"));
            conn = this.getConn(baseUrl, userAgent, 0);
            if (conn == null) {
                return null;
            }
            conn.connect();
            // The body is a single form-data part: opening boundary, part header, blank line,
            // encoded chunk, closing boundary.
            dos = new DataOutputStream(conn.getOutputStream());
            // "--*****\r\n" for the post param part1
            dos.writeBytes("--*****\r\n");
            // part2
            dos.writeBytes("Content-Disposition:form-data;name=\"uploadfile0\";filename=\""
                    + "uploadfile0\"\r\n");
            dos.writeBytes("\r\n");
            // part3 binary data
            dos.write(CloudCoder.encodeStream(
                    mCkeyHint, mFile.getData(mChunkLength)));
            dos.writeBytes("\r\n--*****--\r\n");
            dos.flush();
            int responseCode = conn.getResponseCode();
            String returnMessage = null;
            // On 200 the response text comes from connect() and is parsed as JSON; codes that
            // CloudServerException recognises are thrown; any other code is only logged and null
            // is returned.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                returnMessage = connect(conn, authToken, userAgent, 0);
                return new JSONObject(returnMessage);
            } else if (CloudServerException.isMiCloudServerException(responseCode)) {
                throw new CloudServerException(responseCode, conn);
            } else {
                MiCloudRichMediaManager2.log(String.format("The responsed message is %s, code is %d",
                        conn.getResponseMessage(), responseCode));
            }
        } catch (CloudServerException e) {
            // passed on to the caller unchecked
            throw rethrow$(e);
        } catch (IOException e) {
            // IP addresses are masked before logging; IO, JSON and crypto failures all end in a
            // null return.
            MiCloudLog.w(TAG, RegexUtils.hideIP(e.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } finally {
            // The stream and connection are released on every path, including the rethrown server
            // exception.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void sendDataInRedirect(HttpURLConnection conn) throws IOException {
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        dos.writeBytes("--*****\r\n");
        dos.writeBytes("Content-Disposition:form-data;name=\"uploadfile0\";filename=\"" +
                "uploadfile0\"\r\n");
        dos.writeBytes("\r\n");
        // Rewinds the entity offset to the start of the chunk just read so getData returns the
        // same bytes. At end of file the last read was length % mChunkLength bytes, e.g. length
        // 10, chunk 4: offset 10 goes back 2 to 8. A remainder of 0 means the last read was a full
        // chunk, e.g. length 8: back 4 to 4; min keeps an empty file at offset 0.
        if (mFile.getOffset() == mFile.getLength()) {
            int lastChunkLength = mFile.getLength() % mChunkLength;
            if (lastChunkLength == 0) {
                // the last chunk was a full one
                lastChunkLength = Math.min(mChunkLength, mFile.getOffset());
            }
            mFile.mOffset -= lastChunkLength;
        } else {
            // Before the end of the file the previous read was a full chunk of mChunkLength bytes.
            mFile.mOffset -= mChunkLength;
        }
        dos.write(CloudCoder.encodeStream(mCkeyHint, mFile.getData(mChunkLength)));
        dos.writeBytes("\r\n--*****--\r\n");
        dos.flush();
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is unchecked at runtime, so
     * the checked exception is thrown as is without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
