// Stand-in for the maker's search service SDK class com.huawei.nb.searchmanager.client.SearchServiceProxy:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nb.searchmanager.client;

public class SearchServiceProxy {
    public SearchServiceProxy() {
    }

    public SearchServiceProxy(android.content.Context p0) {
    }

    public void connect(Object p0) {
    }

    public <R> R beginSearch(String p0, String p1) {
        return null;
    }

    public void endSearch(String p0, String p1, com.huawei.nb.searchmanager.client.SearchSession p2) {
    }

    public void setAccessable(String p0, boolean p1) {
    }
}
