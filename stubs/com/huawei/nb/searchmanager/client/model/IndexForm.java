// Stand-in for the maker's search service SDK class com.huawei.nb.searchmanager.client.model.IndexForm:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nb.searchmanager.client.model;

public class IndexForm {
    public IndexForm() {
    }

    public IndexForm(String p0, String p1, boolean p2, boolean p3, boolean p4) {
    }
}
