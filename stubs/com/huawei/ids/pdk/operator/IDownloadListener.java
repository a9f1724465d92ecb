// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.operator.IDownloadListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk.operator;

public interface IDownloadListener {
    void onDownloadFailed(int p0, String p1);

    void onDownloadSuccess(String p0, String p1);

    void onDownloading(int p0);
}
