// Stand-in for the maker's search service SDK class com.huawei.nb.searchmanager.client.model.SearchableEntity:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nb.searchmanager.client.model;

public class SearchableEntity {
}
