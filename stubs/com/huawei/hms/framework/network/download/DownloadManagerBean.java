// Stand-in for the maker's HMS download kit class com.huawei.hms.framework.network.download.DownloadManagerBean:
// the manager's settings (timeouts, in seconds).
package com.huawei.hms.framework.network.download;

public class DownloadManagerBean {
    private int connectionTimeOut = 30;
    private int readTimeOut = 30;

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }
}
