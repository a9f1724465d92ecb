/* Stand-in for the phone maker's framework extension FusionAuthType (com.huawei.coauth.fusion); no registry serves it. */
package com.huawei.coauth.fusion;

public enum FusionAuthType {
    PIN(1);

    private final int value;

    FusionAuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
