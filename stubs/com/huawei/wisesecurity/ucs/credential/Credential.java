// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.ucs.credential.Credential:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.ucs.credential;

public class Credential extends Exception {
    public Credential(String message) {
        super(message);
    }

    public int getExpireTime() {
        return 0;
    }

    public <R> R getAccessKey() {
        return null;
    }
}
