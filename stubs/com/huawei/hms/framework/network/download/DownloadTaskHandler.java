// Stand-in for the maker's HMS download kit callback com.huawei.hms.framework.network.download.DownloadTaskHandler.
package com.huawei.hms.framework.network.download;

public interface DownloadTaskHandler {
    void onProgress(DownloadTaskBean downloadTaskBean);

    void onCompleted(DownloadTaskBean downloadTaskBean);

    void onException(DownloadTaskBean downloadTaskBean, DownloadException e);

    void updateTaskBean(DownloadTaskBean downloadTaskBean);
}
