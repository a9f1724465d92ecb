// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.ucs.credential.crypto.signer.CredentialSigner:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.ucs.credential.crypto.signer;

public class CredentialSigner {
    public com.huawei.wisesecurity.ucs.credential.crypto.signer.CredentialSigner.SignHandler getSignHandler() {
        return null;
    }

    public static class Builder {
    }

    public static class SignHandler {
        public static void from(byte[] p0) {
        }
    }
}
