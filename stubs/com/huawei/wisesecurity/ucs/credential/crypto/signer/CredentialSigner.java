// Stand-in for the maker's security credential service SDK (wisesecurity UCS) signer: signs data with an issued credential.
// No credential is ever issued here, so signing refuses with UcsCryptoException.
package com.huawei.wisesecurity.ucs.credential.crypto.signer;

import com.huawei.wisesecurity.ucs.common.exception.UcsCryptoException;
import com.huawei.wisesecurity.ucs.credential.Credential;
import com.huawei.wisesecurity.ucs.credential.CredentialClient;

public class CredentialSigner {
    private final Credential credential;

    private CredentialSigner(Credential credential) {
        this.credential = credential;
    }

    public SignHandler getSignHandler() {
        return new SignHandler();
    }

    public static class Builder {
        private Credential credential;

        public Builder withAlg(int alg) {
            return this;
        }

        public Builder withCredential(Credential credential) {
            this.credential = credential;
            return this;
        }

        public Builder withCredentialClient(CredentialClient client) {
            return this;
        }

        public CredentialSigner build() {
            return new CredentialSigner(credential);
        }
    }

    public class SignHandler {
        public SignHandler from(byte[] data) {
            return this;
        }

        public String signBase64() throws UcsCryptoException {
            throw new UcsCryptoException("no issued credential to sign with");
        }
    }
}
