package com.huawei.vassistant.search;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Gives the system settings search the entries of one settings screen; a screen exposes it as its
 * static SETTING_SEARCH_INDEX_DATA_PROVIDER and overrides what it indexes.
 */
public class BaseSearchIndexProvider {
    /**
     * Returns the raw entries to index.
     *
     * @param context the context
     * @param enabled whether the screen's entries are enabled
     * @return the entries, none by default
     */
    public List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled) {
        return Collections.emptyList();
    }
}
