// Stand-in for the maker's HMS upload kit class com.huawei.hms.framework.network.upload.UploadManagerBean:
// timeouts (seconds) and ping interval of an upload manager.
package com.huawei.hms.framework.network.upload;

public class UploadManagerBean {
    private int connectionTimeOut = 30;
    private int readTimeOut = 30;
    private int writeTimeOut = 30;
    private long pingInterval;

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public int getWriteTimeOut() {
        return writeTimeOut;
    }

    public long getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(long pingInterval) {
        this.pingInterval = pingInterval;
    }
}
