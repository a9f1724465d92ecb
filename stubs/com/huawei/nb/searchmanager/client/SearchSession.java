// Stand-in for the maker's search service SDK: one open search; only the search service makes
// these, and it is not on this device.
package com.huawei.nb.searchmanager.client;

import com.huawei.nb.searchmanager.client.model.IndexData;

import java.util.List;

public interface SearchSession {
    List<IndexData> search(String queryJson, int start, int count);
}
