// Stand-in for the maker's search service SDK SearchableEntity: an app's description of what it makes
// searchable, sent to the search service. Callers only pass it through; it has no fields they use.
package com.huawei.nb.searchmanager.client.model;

public class SearchableEntity {
}
