// Stand-in for the maker's HMS download kit interface com.huawei.hms.framework.network.download.DownloadManager
// (DownloadManagerImpl in src/main/java implements the full kit interface; DownloadManagerBuilder gives HttpDownloadManager).
package com.huawei.hms.framework.network.download;

public interface DownloadManager {
    long createTask(DownloadTaskBean downloadTaskBean) throws DownloadException;

    void close();

    void destoryTasks();
}
