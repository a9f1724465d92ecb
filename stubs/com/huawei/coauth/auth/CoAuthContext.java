/* Stand-in for the phone maker's framework extension CoAuthContext (com.huawei.coauth.auth); no registry serves it. The parameters of one authentication and the token it gives (none here). */
package com.huawei.coauth.auth;

import java.util.Optional;

public class CoAuthContext {
    public Optional<byte[]> getCoAuthToken() {
        return Optional.empty();
    }

    public static class Builder {
        public Builder setCoAuthGroup(String group) {
            return this;
        }

        public Builder setAuthType(CoAuthType type) {
            return this;
        }

        public Builder setAuthSubType(long subType) {
            return this;
        }

        public Builder setChallenge(long challenge) {
            return this;
        }

        public Builder setSensorDeviceId(String deviceId) {
            return this;
        }

        public Builder setVerifyDeviceId(String deviceId) {
            return this;
        }

        public Builder setEnableRetry(int enableRetry) {
            return this;
        }

        public Builder setAuthParam(byte[] param, String extra) {
            return this;
        }

        public Builder setAccountType(int accountType) {
            return this;
        }

        public Builder setCollaborativeMode(int mode) {
            return this;
        }

        public CoAuthContext build() {
            return new CoAuthContext();
        }
    }
}
