// Stand-in for the maker's intelligent data service (IDS) SDK: progress and result of a resource download.
package com.huawei.ids.pdk.operator;

public interface IDownloadListener {
    void onDownloadFailed(int exceptionCode, String description);

    void onDownloadSuccess(String resId, String downloadPath);

    void onDownloading(int percentage);
}
