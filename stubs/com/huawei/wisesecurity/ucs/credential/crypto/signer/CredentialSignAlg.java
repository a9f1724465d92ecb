// Stand-in for the maker's security credential service SDK (wisesecurity UCS): signature algorithm ids.
package com.huawei.wisesecurity.ucs.credential.crypto.signer;

public class CredentialSignAlg {
    public static final int HMAC_SHA256 = 1;
}
