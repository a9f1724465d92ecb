package com.huawei.vassistant.service.api.summary;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.huawei.vassistant.service.bean.summary.DocBean;

import java.net.HttpURLConnection;

/**
 * The methods pair up: preDownload with handlePreDownloadResult, and uploadToCloud with
 * handleUploadResult, each tied by sessionId. reparse and cancelSummary are keyed by agentId.
 * currentDocBean and getHandleAgentId look up by summaryState, passed as a String.
 */
public interface DocProcessService {
    /**
     * 前置下载
     * @param httpURLConnection httpURLConnection
     * @param fileName fileName
     * @param sessionId sessionId
     */
    void preDownload(@NonNull HttpURLConnection httpURLConnection, String fileName, String sessionId);

    /**
     * handlePreDownloadResult
     * @param docBean docBean
     * @param code code
     * @param sessionId sessionId
     */
    void handlePreDownloadResult(@NonNull DocBean docBean, int code, String sessionId);

    /**
     * reparse
     * @param agentId agentId
     * @param sessionId sessionId
     */
    void reparse(String agentId, String sessionId);

    /**
     * 上传方法
     * @param sessionId sessionId
     * @param uri uri
     * @param fileName fileName
     */
    void uploadToCloud(String sessionId, Uri uri, String fileName);

    /**
     * handleUploadResult
     * @param docBean docBean
     * @param code code
     * @param sessionId sessionId
     */
    void handleUploadResult(@NonNull DocBean docBean, int code, String sessionId);

    /**
     * cancelSummary
     * @param agentId agentId
     */
    void cancelSummary(String agentId);

    /**
     * currentDocBean
     * @param summaryState summaryState
     * @return DocBean
     */
    DocBean currentDocBean(String summaryState);

    /**
     * 获取处理的agentId
     * @param summaryState summaryState
     * @return agentId
     */
    String getHandleAgentId(String summaryState);
}
