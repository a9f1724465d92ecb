// Stand-in for the maker's security credential service SDK (wisesecurity UCS): a credential the service issued (access
// key, expiry time in epoch ms). The service is not reachable here, so none is ever issued.
package com.huawei.wisesecurity.ucs.credential;

public class Credential {
    private final String accessKey;
    private final long expireTime;

    private Credential(String accessKey, long expireTime) {
        this.accessKey = accessKey;
        this.expireTime = expireTime;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
