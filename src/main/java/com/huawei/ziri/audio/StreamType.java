package com.huawei.ziri.audio;

/**
 * Stream type codes as plain ints. The values are not contiguous.
 */
public class StreamType {
    public static final int STREAM_TYPE_BLUETOOTH = 0;

    /** Stream type for phone ring */
    public static final int STREAM_TYPE_PHONE_RING = 2;
    /** Stream type for system default */
    public static final int STREAM_TYPE_NORMAL = 3;
}
