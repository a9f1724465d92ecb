/* Stand-in for the phone maker's framework extension CredentialInfo (com.huawei.useriam.useridm); no registry serves it. Names a stored credential. */
package com.huawei.useriam.useridm;

import com.huawei.coauth.auth.CoAuthType;

public class CredentialInfo {
    public static class Builder {
        public Builder setAccountType(int accountType) {
            return this;
        }

        public Builder setAccountId(byte[] accountId) {
            return this;
        }

        public Builder setAuthType(CoAuthType authType) {
            return this;
        }

        public Builder setVerifyDeviceId(String deviceId) {
            return this;
        }

        public Builder setAuthSubType(long subType) {
            return this;
        }

        public CredentialInfo build() {
            return new CredentialInfo();
        }
    }
}
