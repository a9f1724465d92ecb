/* Stand-in for the phone maker's framework extension FusionAuthContext (com.huawei.coauth.fusion); no registry serves it. The request for the system's screen-lock authentication (its type and challenge) and the token a passed authentication leaves in it (empty until then). */
package com.huawei.coauth.fusion;

import android.content.Context;

import java.security.SecureRandom;

public class FusionAuthContext {
    private static final int TOKEN_BYTES = 32;

    private final Context context;

    private final FusionAuthType authType;

    private byte[] token = new byte[0];

    FusionAuthContext(Context context, FusionAuthType authType) {
        this.context = context;
        this.authType = authType;
    }

    Context getContext() {
        return context;
    }

    /** A passed authentication's token. */
    void issueToken() {
        token = new byte[TOKEN_BYTES];
        new SecureRandom().nextBytes(token);
    }

    public AuthToken getAuthToken() {
        return new AuthToken(authType, token.clone());
    }

    public static class AuthToken {
        private final FusionAuthType authType;

        private final byte[] token;

        AuthToken(FusionAuthType authType, byte[] token) {
            this.authType = authType;
            this.token = token;
        }

        public FusionAuthType getAuthType() {
            return authType;
        }

        /** Empty while the authentication has not passed. */
        public byte[] getAuthToken() {
            return token.clone();
        }
    }

    public static class Builder {
        private final Context context;

        private FusionAuthType authType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAuthType(FusionAuthType authType) {
            this.authType = authType;
            return this;
        }

        public Builder setUiConfig(UiConfig uiConfig) {
            return this;
        }

        public Builder setChallenge(long challenge) {
            return this;
        }

        public FusionAuthContext build() {
            return new FusionAuthContext(context, authType);
        }
    }
}
