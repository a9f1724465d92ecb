/* Stand-in for the phone maker's framework extension FusionAuthContext (com.huawei.coauth.fusion); no registry serves it. The request for the system's screen-lock authentication and its token. */
package com.huawei.coauth.fusion;

import android.content.Context;

public class FusionAuthContext {
    private final FusionAuthType authType;

    FusionAuthContext(FusionAuthType authType) {
        this.authType = authType;
    }

    public AuthToken getAuthToken() {
        return new AuthToken(authType);
    }

    public static class AuthToken {
        private final FusionAuthType authType;

        AuthToken(FusionAuthType authType) {
            this.authType = authType;
        }

        public FusionAuthType getAuthType() {
            return authType;
        }

        /** No screen-lock service here: the token is always empty, so callers treat the check as failed. */
        public byte[] getAuthToken() {
            return new byte[0];
        }
    }

    public static class Builder {
        private FusionAuthType authType;

        public Builder(Context context) {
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
            return new FusionAuthContext(authType);
        }
    }
}
