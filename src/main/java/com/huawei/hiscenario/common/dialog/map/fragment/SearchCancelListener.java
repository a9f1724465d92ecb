package com.huawei.hiscenario.common.dialog.map.fragment;

import com.huawei.wisescenario.dialog.map.view.MapSearchView;

/**
 * Cancel on the map's search box: the search is reset and the sheet goes back to its default state.
 */
public class SearchCancelListener implements MapSearchView.OnCancelListener {
    private final AutoNavigationMapDialog dialog;

    public SearchCancelListener(AutoNavigationMapDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.collapseSearch();
    }
}
