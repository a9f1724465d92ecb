// Stand-in for the maker's search service SDK class com.huawei.nb.searchmanager.client.SearchSession:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nb.searchmanager.client;

public class SearchSession {
    public java.util.List<com.huawei.nb.searchmanager.client.model.IndexData> search(String p0, int p1, int p2) {
        return null;
    }
}
