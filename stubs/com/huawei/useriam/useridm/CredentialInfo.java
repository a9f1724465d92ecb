/* Stand-in for the phone maker's framework extension CredentialInfo (com.huawei.useriam.useridm); no registry serves it. Names a stored credential: its account and auth type. */
package com.huawei.useriam.useridm;

import com.huawei.coauth.auth.CoAuthType;

public class CredentialInfo {
    private final CoAuthType authType;

    CredentialInfo(CoAuthType authType) {
        this.authType = authType;
    }

    /** What the credential store holds it by: its auth type. */
    String key() {
        return String.valueOf(authType);
    }

    public static class Builder {
        private CoAuthType authType;

        public Builder setAccountType(int accountType) {
            return this;
        }

        public Builder setAccountId(byte[] accountId) {
            return this;
        }

        public Builder setAuthType(CoAuthType authType) {
            this.authType = authType;
            return this;
        }

        public Builder setVerifyDeviceId(String deviceId) {
            return this;
        }

        public Builder setAuthSubType(long subType) {
            return this;
        }

        public CredentialInfo build() {
            return new CredentialInfo(authType);
        }
    }
}
