// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.ucs.credential.crypto.signer.CredentialSignAlg:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.ucs.credential.crypto.signer;

public class CredentialSignAlg {
    public static final int HMAC_SHA256 = 1;
}
