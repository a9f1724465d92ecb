// Stand-in for the maker's HMS network kit class com.huawei.hms.network.base.common.MediaType.
package com.huawei.hms.network.base.common;

public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return value == null || okhttp3.MediaType.parse(value) == null ? null : new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
