// Stand-in for the maker's search service SDK IndexForm: the description of one indexed field (name,
// analyzer type, and whether it is the primary key, stored, searched).
package com.huawei.nb.searchmanager.client.model;

public class IndexForm {
    private final String indexFieldName;
    private final String indexType;
    private final boolean isPrimaryKey;
    private final boolean isStore;
    private final boolean isSearch;

    public IndexForm(String indexFieldName, String indexType, boolean isPrimaryKey, boolean isStore,
        boolean isSearch) {
        this.indexFieldName = indexFieldName;
        this.indexType = indexType;
        this.isPrimaryKey = isPrimaryKey;
        this.isStore = isStore;
        this.isSearch = isSearch;
    }

    public String getIndexFieldName() {
        return indexFieldName;
    }

    public String getIndexType() {
        return indexType;
    }

    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    public boolean isStore() {
        return isStore;
    }

    public boolean isSearch() {
        return isSearch;
    }
}
