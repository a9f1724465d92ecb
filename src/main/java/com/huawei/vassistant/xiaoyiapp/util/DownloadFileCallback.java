package com.huawei.vassistant.xiaoyiapp.util;

/**
 * 下载文件回调
 *
 */
public interface DownloadFileCallback {
    /**
     * On download start
     *
     * @param taskId 任务id（标识唯一下载任务）
     * @param url 文件链接
     * @param savePath 文件保存路径
     */
    void onDownloadStart(int taskId, String url, String savePath);

    /**
     * On download result
     *
     * @param taskId 任务id（标识唯一下载任务）
     * @param url 文件链接
     * @param savePath 文件保存路径
     */
    void onDownloadResult(int taskId, String url, String savePath);
}
