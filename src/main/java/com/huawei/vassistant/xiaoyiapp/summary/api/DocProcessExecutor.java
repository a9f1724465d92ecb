/*
 * Contract for moving a shared document through download, upload, upload cancellation and
 * cancelling the upload timeout, with every call keyed by a session id.
 */
package com.huawei.vassistant.xiaoyiapp.summary.api;

import androidx.annotation.NonNull;

import com.huawei.vassistant.service.bean.summary.DocBean;

import java.net.HttpURLConnection;

public interface DocProcessExecutor {
    void preDownload(DocBean docBean, @NonNull HttpURLConnection conn, String sessionId);

    void downloadDoc(DocBean docBean, String sessionId);

    void uploadDoc(DocBean docBean, String sessionId);

    void cancelCountDownTimer(String sessionId);

    void cancelUpload(DocBean docBean, String sessionId);
}
