/* Stand-in for the phone maker's framework extension CoAuthType (com.huawei.coauth.auth); no registry serves it. */
package com.huawei.coauth.auth;

public enum CoAuthType {
    VOICE
}
