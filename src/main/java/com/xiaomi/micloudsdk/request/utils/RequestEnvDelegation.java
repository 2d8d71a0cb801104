/*
 * Adapts an environment object between two RequestEnv interfaces, nested in Request and
 * RequestContext, that declare the same eight methods. Each direction returns an anonymous wrapper
 * whose methods pass every call straight to the wrapped env, so the wrapper stores no values of
 * its own and always reflects the wrapped object's current state.
 */
package com.xiaomi.micloudsdk.request.utils;

import com.xiaomi.micloudsdk.data.IAuthToken;

public class RequestEnvDelegation {
    /**
     * A null env is not checked here: the wrapper is still built, but its first call throws a
     * NullPointerException.
     */
    public static RequestContext.RequestEnv toRequestContext_RequestEnv(final Request.RequestEnv env) {
        // Converting back and forth does not unwrap, so a round trip nests one wrapper inside
        // another and adds one forwarding call per layer.
        return new RequestContext.RequestEnv() {
            public String getAccountName() {
                return env.getAccountName();
            }

            public long getAutoRetryInterval() {
                return env.getAutoRetryInterval();
            }

            public int getMaxRetryCount() {
                return env.getMaxRetryCount();
            }

            public String getUserAgent() {
                return env.getUserAgent();
            }

            public void invalidateAuthToken() {
                env.invalidateAuthToken();
            }

            // The token is queried anew on every call rather than being cached in the wrapper, so
            // it stays in step with invalidateAuthToken.
            public IAuthToken queryAuthToken() {
                return env.queryAuthToken();
            }

            public String queryEncryptedAccountName() {
                return env.queryEncryptedAccountName();
            }

            public boolean shouldUpdateHost() {
                return env.shouldUpdateHost();
            }
        };
    }

    /**
     * This is the reverse of toRequestContext_RequestEnv, and null input is handled the same way.
     */
    public static Request.RequestEnv toRequest_RequestEnv(final RequestContext.RequestEnv env) {
        return new Request.RequestEnv() {
            public String getAccountName() {
                return env.getAccountName();
            }

            public long getAutoRetryInterval() {
                return env.getAutoRetryInterval();
            }

            public int getMaxRetryCount() {
                return env.getMaxRetryCount();
            }

            public String getUserAgent() {
                return env.getUserAgent();
            }

            public void invalidateAuthToken() {
                env.invalidateAuthToken();
            }

            public IAuthToken queryAuthToken() {
                return env.queryAuthToken();
            }

            public String queryEncryptedAccountName() {
                return env.queryEncryptedAccountName();
            }

            public boolean shouldUpdateHost() {
                return env.shouldUpdateHost();
            }
        };
    }
}
