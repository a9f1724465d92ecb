/* Stand-in for the phone maker's framework extension PKIAuthClient (com.huawei.security.pkisdk); no registry serves it. The device certificate is the device's own: the certificate is empty. */
package com.huawei.security.pkisdk;

public class PKIAuthClient {
    public static Builder getBuilder() {
        return new Builder();
    }

    public String getAppAuthCert(String alias) {
        return "";
    }

    public static class Builder {
        public PKIAuthClient build() {
            return new PKIAuthClient();
        }
    }
}
