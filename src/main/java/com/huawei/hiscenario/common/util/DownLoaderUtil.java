package com.huawei.hiscenario.common.util;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hms.framework.network.download.DownloadManager;
import com.huawei.hms.framework.network.download.DownloadManagerBuilder;
import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.hms.framework.network.download.DownloadTaskHandler;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

/**
 * Downloads of the module's big files (templates, pictures) through the network kit's download manager.
 */
public final class DownLoaderUtil {
    private static final String MANAGER_NAME = "hiscenario_download";

    private static final int TASK_NUM = 3;

    private static volatile DownloadManager downloadManager;

    private DownLoaderUtil() {
    }

    public static DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            synchronized (DownLoaderUtil.class) {
                if (downloadManager == null) {
                    downloadManager = new DownloadManagerBuilder().context(AppContext.getContext()).name(MANAGER_NAME)
                        .taskNum(TASK_NUM).build();
                }
            }
        }
        return downloadManager;
    }

    /**
     * A task that downloads url to filePath and reports to callback.
     */
    public static DownloadTaskBean buildTaskBean(String name, String url, String filePath, DownloadTaskHandler callback) {
        DownloadTaskBean bean = new DownloadTaskBean();
        bean.setName(name);
        bean.setUrls(Collections.singletonList(url));
        bean.setFilePath(filePath);
        bean.setCallback(callback);
        return bean;
    }

    /**
     * A task whose end, done or failed, counts the latch down (for callers that wait on it).
     */
    public static DownloadTaskBean buildTaskBean(String name, String url, String filePath, CountDownLatch latch) {
        return buildTaskBean(name, url, filePath,
            new DownloadTaskCallback().onCompleted(task -> latch.countDown()).onException((task, e) -> latch.countDown()));
    }
}
