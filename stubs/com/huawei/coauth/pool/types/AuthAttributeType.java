/* Stand-in for the phone maker's framework extension AuthAttributeType (com.huawei.coauth.pool.types); no registry serves it. */
package com.huawei.coauth.pool.types;

public enum AuthAttributeType {
    AUTH_EXPECT_ATTRS(100001),
    AUTH_EXECUTOR_PARA(100002);

    private final int value;

    AuthAttributeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
