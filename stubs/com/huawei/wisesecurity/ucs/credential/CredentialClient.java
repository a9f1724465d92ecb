// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.ucs.credential.CredentialClient:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.ucs.credential;

public class CredentialClient extends Exception {
    public CredentialClient(String message) {
        super(message);
    }

    public static <R> R applyCredential(String p0) {
        return null;
    }

    public static <R> R genCredentialFromString(String p0) {
        return null;
    }

    public static class Builder {
    }
}
