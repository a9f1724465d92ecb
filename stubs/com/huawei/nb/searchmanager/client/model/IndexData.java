// Stand-in for the maker's search service SDK class com.huawei.nb.searchmanager.client.model.IndexData:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nb.searchmanager.client.model;

public class IndexData {
    public void put(String p0, int p1) {
    }

    public <R> R getAsString(String p0) {
        return null;
    }

    public void put(String p0, long p1) {
    }

    public void put(String p0, String p1) {
    }

    public <R> R getAsInteger(String p0) {
        return null;
    }

    public <R> R getValues() {
        return null;
    }
}
