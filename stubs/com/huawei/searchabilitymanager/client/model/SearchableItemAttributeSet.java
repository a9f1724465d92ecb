// Stand-in for the maker's search service SDK class com.huawei.searchabilitymanager.client.model.SearchableItemAttributeSet:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.searchabilitymanager.client.model;

public class SearchableItemAttributeSet extends com.huawei.nb.searchmanager.client.model.IndexData {
    public SearchableItemAttributeSet() {
    }

    public SearchableItemAttributeSet(String p0, String p1) {
    }

    public void l(String p0) {
    }

    public void d(String p0) {
    }

    public void k(float p0) {
    }

    public void f(String p0) {
    }

    public void e(String p0) {
    }

    public void i(String p0) {
    }

    public static java.util.List<com.huawei.nb.searchmanager.client.model.IndexForm> getIndexForms() {
        return null;
    }

    public void setUniqueIdentifier(String p0) {
    }

    public void setTypeId(String p0) {
    }

    public void b(String p0) {
    }

    public void h(String[] p0) {
    }

    public void c(int p0, com.huawei.nb.searchmanager.client.model.IndexForm p1) {
    }
}
