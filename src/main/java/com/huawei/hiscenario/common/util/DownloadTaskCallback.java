package com.huawei.hiscenario.common.util;

import com.huawei.hms.framework.network.download.DownloadException;
import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.hms.framework.network.download.DownloadTaskHandler;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * A download task's handler built from the two events callers care about: done, or failed.
 */
public class DownloadTaskCallback implements DownloadTaskHandler {
    private Consumer<DownloadTaskBean> completed = task -> { };

    private BiConsumer<DownloadTaskBean, DownloadException> exception = (task, e) -> { };

    public DownloadTaskCallback onCompleted(Consumer<DownloadTaskBean> action) {
        completed = action;
        return this;
    }

    public DownloadTaskCallback onException(BiConsumer<DownloadTaskBean, DownloadException> action) {
        exception = action;
        return this;
    }

    @Override
    public void onProgress(DownloadTaskBean downloadTaskBean) {
    }

    @Override
    public void onCompleted(DownloadTaskBean downloadTaskBean) {
        completed.accept(downloadTaskBean);
    }

    @Override
    public void onException(DownloadTaskBean downloadTaskBean, DownloadException e) {
        exception.accept(downloadTaskBean, e);
    }

    @Override
    public void updateTaskBean(DownloadTaskBean downloadTaskBean) {
    }
}
