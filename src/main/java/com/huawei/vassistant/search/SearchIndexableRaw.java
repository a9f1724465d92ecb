package com.huawei.vassistant.search;

import android.content.Context;
import android.provider.SearchIndexableData;

/**
 * One entry a settings screen gives the system settings search: the framework's indexable data
 * (icon, intent target) plus the texts shown in the search results.
 */
public class SearchIndexableRaw extends SearchIndexableData {
    /**
     * Title of the entry.
     */
    public String title;

    /**
     * Title of the screen the entry opens.
     */
    public String screenTitle;

    public SearchIndexableRaw(Context context) {
        super(context);
    }
}
