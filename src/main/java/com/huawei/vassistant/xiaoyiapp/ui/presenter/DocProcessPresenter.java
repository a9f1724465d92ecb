package com.huawei.vassistant.xiaoyiapp.ui.presenter;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.huawei.vassistant.xiaoyiapp.bean.doc.DocBean;

/**
 * Description
 * 文件处理的presenter层
 * 通过model接收view的处理请求，对view进行数据交互
 */
public interface DocProcessPresenter {

    /**
     * 获取当前正在处理的文件
     *
     * @return DocBean
     */
    DocBean currentDocBean();

    /**
     * 通过FileID将文件从云端下载到本地
     *
     * @param currentDocBean
     */
    void downloadFromCloud(DocBean currentDocBean);

    /**
     * 对文件下载的结果进行处理
     *
     * @param docBean
     * @param status
     */
    void handleDownloadResult(DocBean docBean, int status);

    /**
     * 取消获取摘要
     */
    void handleSummaryCancel();

    /**
     * 重试获取摘要
     *
     * @param fileId
     */
    void handleSummaryRetry(String fileId);

    /**
     * 对文件上传的结果进行处理
     *
     * @param docBean doc file bean
     * @param code    upload code
     */
    void handleUploadResult(@NonNull DocBean docBean, int code);

    /**
     * 通过文件Uri将文件发送到云端端进行处理
     *
     * @param docType doc type
     * @param docUri  docUri
     */
    void uploadToCloud(String docType, Uri docUri);

    /**
     * 通过文件路径将文件发送到云端进行处理
     *
     * @param docType doc type
     * @param docUri  docUri
     */
    void uploadToCloud(String docType, String docUri);
}
