package com.huawei.hiscenario.create.basecapability.selectapp;

import androidx.appcompat.widget.SearchView;

/**
 * The search box of the app picker: the list is filtered as the user types.
 */
public class SearchQueryTextListener implements SearchView.OnQueryTextListener {
    private final AppDialog dialog;

    public SearchQueryTextListener(AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        dialog.getFilter().filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        dialog.getFilter().filter(newText);
        return true;
    }
}
