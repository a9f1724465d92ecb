// Stand-in for the maker's intelligent data service (IDS) SDK resource operator: the IDS cloud is not
// available here, so a query finds no packs and a download fails at once (IdsManager.SERVICE_UNAVAILABLE);
// no local pack info is kept, so deleting it removes nothing (0).
package com.huawei.ids.pdk.operator;

import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.outer.ResPackInfo;

import java.util.Collections;
import java.util.List;

public class ResourceOperator {
    private String resourceBasePath;

    public void setResourceBasePath(String path) {
        resourceBasePath = path;
    }

    public QueryCloudResPackResponse queryCloudResPackInfo(List<ResPackInfo> query) {
        return new QueryCloudResPackResponse(Collections.emptyList());
    }

    public void downloadResource(String resId, IDownloadListener listener) {
        if (listener != null) {
            listener.onDownloadFailed(IdsManager.SERVICE_UNAVAILABLE, "IDS service not available");
        }
    }

    public void pauseDownload(String resId) {
    }

    public void stopDownload(String resId) {
    }

    public int deleteLocalResPackInfo(String resId) {
        return 0;
    }
}
