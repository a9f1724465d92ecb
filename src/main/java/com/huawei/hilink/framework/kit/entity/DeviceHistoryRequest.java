/*
 * Holds only a nested Builder whose public defaults are page 0 and page size 10.
 */
package com.huawei.hilink.framework.kit.entity;

public class DeviceHistoryRequest {

    public static class Builder {
        public long pageNo = 0;
        public long pageSize = 10;
    }
}
