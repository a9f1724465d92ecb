// Stand-in for the maker's search service SDK SearchResult: the result codes of search service calls.
package com.huawei.nb.searchmanager.client.exception;

public enum SearchResult {
    SUCCESS(1), FAIL(0), SERVICE_NOT_CONNECT(-1), IPC_EXCEPTION(-2);

    private final int retCode;

    SearchResult(int retCode) {
        this.retCode = retCode;
    }

    /** The result with this code; an unknown code is a failure. */
    public static SearchResult getSearchResult(int retCode) {
        for (SearchResult result : values()) {
            if (result.retCode == retCode) {
                return result;
            }
        }
        return FAIL;
    }

    public int getRetCode() {
        return retCode;
    }
}
