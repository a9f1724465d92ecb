/*
 * Callbacks through which AgdDownloadManager reports list refreshes, per-package progress,
 * failures and a completed connection.
 */
package com.huawei.vassistant.phoneaction.appdownload;

import java.util.List;

public interface AppDownloadListener {

    void onUpdateList(List<AgdAppData> apps);
    void onUpdate(String packageName, AgdAppStatus status, int progress);

    void onFailed(AgdErrorCode errorCode);

    void onAgdConnect();
}
