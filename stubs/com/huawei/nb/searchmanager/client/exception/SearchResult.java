// Stand-in for the maker's search service SDK class com.huawei.nb.searchmanager.client.exception.SearchResult:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nb.searchmanager.client.exception;

public enum SearchResult {
    SUCCESS, FAIL;

    public static final com.huawei.nb.searchmanager.client.exception.SearchResult SERVICE_NOT_CONNECT = null;

    public static final com.huawei.nb.searchmanager.client.exception.SearchResult IPC_EXCEPTION = null;

    public static com.huawei.nb.searchmanager.client.exception.SearchResult getSearchResult(int p0) {
        return null;
    }

    public int getRetCode() {
        return 0;
    }
}
