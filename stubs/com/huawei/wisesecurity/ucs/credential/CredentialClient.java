// Stand-in for the maker's security credential service SDK (wisesecurity UCS) client: applies for credentials from the
// credential server, which is not reachable here, so applying and parsing both refuse with UcsException.
package com.huawei.wisesecurity.ucs.credential;

import android.content.Context;

import com.huawei.wisesecurity.ucs.common.exception.UcsException;

public class CredentialClient {
    private CredentialClient() {
    }

    public Credential applyCredential(String serviceName) throws UcsException {
        throw new UcsException("credential service not available");
    }

    public Credential genCredentialFromString(String credential) throws UcsException {
        throw new UcsException("credential service not available");
    }

    public static class Builder {
        public Builder context(Context context) {
            return this;
        }

        public Builder serCountry(String country) {
            return this;
        }

        public CredentialClient build() {
            return new CredentialClient();
        }
    }
}
