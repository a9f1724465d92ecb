/*
 * Validates a file search request, runs it through a new SearchProcess and returns that process's
 * result code. A JSONException from the search becomes AIRESULT_SERVICE_BIND_EXCEPTION_DISCONNECT.
 */
package com.huawei.filesdk;

import android.text.TextUtils;

import com.huawei.filesdk.utils.SdkLog;
import com.huawei.nb.searchmanager.client.model.IndexData;

import java.util.List;

import org.json.JSONException;

/**
 * 查询接口实现
 */
public class FileSearchManageImp implements FileSearchManage {
    /**
     * 日志标签
     */
    private static final String TAG = "FileSdk:FileSearchManageImp:";

    @Override
    public int fileSearch(String intext, String conversationId, List<IndexData> localOut,
                          List<IndexData> cloudOut, OutputParameter outputParameter) {
        // Empty text, a null OutputParameter or either null result list returns
        // AIRESULT_INPUT_ILLEGAL (1) before any search. conversationId is not checked and may be
        // null.
        if (TextUtils.isEmpty(intext) || (outputParameter == null)
                || (localOut == null || cloudOut == null)) {
            SdkLog.e(TAG, "intext == null || out == null");
            return FileSdkResultCode.AIRESULT_INPUT_ILLEGAL;
        }

        SdkLog.i(TAG, "sdk inText - " + intext);

        long start = System.currentTimeMillis();
        // A new SearchProcess per call means this class shares no search state between calls.
        SearchProcess searchProcess = new SearchProcess();
        int resultCode;
        try {
            resultCode = searchProcess.search(intext, conversationId, localOut, cloudOut, outputParameter);
        } catch (JSONException e) {
            SdkLog.e(TAG, "sdk preprocess JSONException - " + e.toString());
            // JSON failures map to code 2, the same code used for service bind failures.
            resultCode = FileSdkResultCode.AIRESULT_SERVICE_BIND_EXCEPTION_DISCONNECT;
        }

        long cost = System.currentTimeMillis() - start;
        SdkLog.i(TAG, "sdk run time sum = " + cost + ", resultCode - " + resultCode);
        return resultCode;
    }
}
