/*
 * Holds an access token and client id pair, reads it from and writes it to one comma-joined
 * string, and gives cloud requests a builder that carries the pair. The builder adds the pair as
 * the "clientId" and "token" parameters and adds an Origin header. It does no signing, uses a
 * pass-through crypt coder and has no service token.
 */
package com.xiaomi.micloudsdk.data;

import android.text.TextUtils;

import com.xiaomi.micloudsdk.request.utils.HttpUtils;
import com.xiaomi.micloudsdk.utils.CryptCoder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class AccessToken implements IAuthToken{

    /**
     * split character
     */
    private static final String SP = ",";

    private final String accessToken;
    private final String clientId;

    private AccessToken(String accessToken, String clientId) {
        this.accessToken = accessToken;
        this.clientId = clientId;
    }

    public static AccessToken build(String accessToken, String clientId) {
        return new AccessToken(accessToken, clientId);
    }

    /**
     * 解析授权后返回的accessToken，格式为：[accessToken] + SP + [clientId]
     *
     * @param token accessToken
     * @return 解析后的AccessToken，如果解析失败返回null
     */
    public static AccessToken parse(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // split treats SP as a regex and drops trailing empty pieces. "abc,42" gives two parts and
        // parses, "abc," gives one part and ",42" has an empty first part, so both return null.
        String[] accessToken = token.split(SP);
        // Exactly two parts are required, so a comma inside either value makes parse return null.
        if (accessToken.length == 2
                && !TextUtils.isEmpty(accessToken[0])
                && !TextUtils.isEmpty(accessToken[1])) {
            return new AccessToken(accessToken[0], accessToken[1]);
        }
        return null;
    }

    @Override
    public HttpRequestBuilder getBuilderForCloudRequest() {
        // The anonymous builder reads the fields of this instance, so every request it builds
        // carries the same pair.
        return new HttpRequestBuilder() {
            @Override
            public void addParams(ArrayList<NameValuePair> params) {
                params.add(new BasicNameValuePair("clientId", clientId));
                params.add(new BasicNameValuePair("token", accessToken));
            }

            @Override
            public void addAdditionalHeaders(List<Header> headers) {
                headers.add(new BasicHeader("Origin", "www.mi.com"));
            }

            @Override
            public void signParams(HttpUtils.HttpMethod httpMethod, String uri, ArrayList<NameValuePair> params) {
                // nothing
            }

            @Override
            public CryptCoder getCryptCoder(String cryptKey) {
                // cryptKey is ignored, and both directions return their input unchanged.
                return new CryptCoder() {
                    @Override
                    public String encrypt(String sourceData) {
                        return sourceData;
                    }

                    @Override
                    public String decrypt(String reversedData) {
                        return reversedData;
                    }
                };
            }

            @Override
            public String getServiceToken() {
                return null;
            }
        };
    }


    /**
     * Writes the "[accessToken],[clientId]" form that parse reads. The round trip holds only when
     * both values are non-empty and neither contains a comma.
     */
    public String toPlain(){
        return accessToken + SP +clientId;
    }
}
