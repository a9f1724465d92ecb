// Stand-in for the maker's HMS network kit class com.huawei.hms.network.base.common.Headers
// (the app only makes a Builder).
package com.huawei.hms.network.base.common;

public final class Headers {
    private Headers() {
    }

    public static final class Builder {
    }
}
