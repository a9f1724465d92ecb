/*
 * Runs a paged query against the platform search service and appends the matching index records to
 * a caller-supplied list. Both methods return 0 on success, 1 for missing arguments and 2 when the
 * search service is not initialised or a session cannot be opened. The local search and the cloud
 * search differ only in the session package, the paging fields read from OutputParameter, and an
 * access grant issued before the cloud session opens.
 */
package com.huawei.filesdk.utils;

import android.text.TextUtils;

import com.huawei.filesdk.FileSdk;
import com.huawei.filesdk.OutputParameter;
import com.huawei.nb.searchmanager.client.SearchServiceProxy;
import com.huawei.nb.searchmanager.client.SearchSession;
import com.huawei.nb.searchmanager.client.model.IndexData;

import java.util.List;

public class FileSearchHelper {
    private static final String TAG = "FileSdk:FileSearchHelper:";

    /**
     * Reads the start index and batch size for the local page from outputParameter.
     */
    public static int localQuery(String queryJson, List<IndexData> searchResult,
                                 OutputParameter outputParameter) {
        if (TextUtils.isEmpty(queryJson) || searchResult == null || outputParameter == null) {
            SdkLog.e(TAG, "localQuery queryJson == null || searchResult == null");
            return 1;
        }
        SearchServiceProxy proxy = FileSdk.getInstance().getProxy();
        // Requires FileSdk to have finished initialising search and to hold a proxy.
        if (!FileSdk.getInstance().isInitSearch() || proxy == null) {
            SdkLog.e(TAG, "local search init error");
            return 2;
        }
        // Each call opens its own session, which the finally block ends even if search throws;
        // exceptions from search still reach the caller.
        SearchSession searchSession = proxy.beginSearch("defaultGroup", "com.huawei.searchservice");
        if (searchSession == null) {
            SdkLog.e(TAG, "local searchSession == null");
            return 2;
        }
        try {
            List<IndexData> searchLocalResult =
                    searchSession.search(queryJson, outputParameter.getLocalStartIndex(),
                            outputParameter.getLocalBatch());
            // An empty or null result still returns 0, so callers must check the list size to
            // detect no matches.
            if (searchLocalResult != null && searchLocalResult.size() != 0) {
                SdkLog.i(TAG, "local searchLocalResult = " + searchLocalResult.size());
                searchResult.addAll(searchLocalResult);
            }
            return 0;
        } finally {
            proxy.endSearch("defaultGroup", "com.huawei.searchservice", searchSession);
        }
    }

    /**
     * Same flow as localQuery but also requires a non-empty scope, although scope is not used
     * after the check; paging comes from the cloud start index and batch.
     */
    public static int cloudQuery(String queryJson, String scope, List<IndexData> searchResult,
                                 OutputParameter outputParameter) {
        if (TextUtils.isEmpty(queryJson) || TextUtils.isEmpty(scope) || searchResult == null
                || outputParameter == null) {
            SdkLog.e(TAG, "cloudQuery queryJson == null || searchResult == null");
            return 1;
        }
        SearchServiceProxy proxy = FileSdk.getInstance().getProxy();
        if (!FileSdk.getInstance().isInitSearch() || proxy == null) {
            SdkLog.e(TAG, "cloud search init error");
            return 2;
        }
        // 设置可检索的调用包
        proxy.setAccessable("com.huawei.vassistant", true);
        // The cloud session is opened under the file manager package rather than the search
        // service package used for local queries.
        SearchSession searchSession =
                proxy.beginSearch("defaultGroup", "com.huawei.filemanager");
        if (searchSession == null) {
            SdkLog.e(TAG, "cloud searchSession == null");
            return 2;
        }
        // Results are appended to any records already in searchResult, so one list can collect
        // both local and cloud hits.
        try {
            List<IndexData> searchCloudResult = searchSession.search(queryJson,
                    outputParameter.getCloudStartIndex(), outputParameter.getCloudBatch());
            if (searchCloudResult != null && searchCloudResult.size() != 0) {
                SdkLog.i(TAG, "cloud searchCloudResult = " + searchCloudResult.size());
                searchResult.addAll(searchCloudResult);
            }
        } finally {
            proxy.endSearch("defaultGroup", "com.huawei.filemanager", searchSession);
        }
        return 0;
    }
}
