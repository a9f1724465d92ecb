package com.huawei.vassistant.service.api.summary;

import android.content.ClipData;
import android.net.Uri;

/**
 * processUri takes summaryState as a String, but processText takes it as a boolean. Only
 * processClipData and processText report success. cancelSummary here is keyed by sessionId, while
 * DocProcessService's cancelSummary takes an agentId.
 */
public interface DocSummaryService {
    /**
     * processClipData
     * @param clipData clipData
     * @param could could
     * @return 是否成功
     */
    boolean processClipData(ClipData clipData, String could);

    /**
     * reloadOptimizedUrl
     * @param optimizedUrl optimizedUrl
     * @param agentId agentId
     */
    void reloadOptimizedUrl(String optimizedUrl, String agentId);

    /**
     * processUri
     * @param could could
     * @param uri uri
     * @param summaryState summaryState
     */
    void processUri(String could, Uri uri, String summaryState);

    /**
     * processText
     * @param docBlockInfo docBlockInfo
     * @param summaryState summaryState
     * @param historyId historyId
     * @return 是否成功
     */
    boolean processText(String docBlockInfo, boolean summaryState, String historyId);

    /**
     * 回调页面操作执行时，将界面恢复到初始状态
     * @param msgId 请求消息Id
     */
    void processReparse(String cloud, String msgId);

    /**
     * 退出
     * @param sessionId sessionId
     */
    void exitRefQaMode(String sessionId);

    /**
     * cancel
     * @param sessionId sessionId
     */
    void cancelSummary(String sessionId);
}
