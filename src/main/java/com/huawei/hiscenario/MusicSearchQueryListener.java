package com.huawei.hiscenario;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.huawei.hiscenario.features.musiclight.dialog.MusicSelDialog;

/**
 * The music dialog's search box: submitting searches, typing only switches the lists (the no-result view stays hidden
 * while typing).
 */
public class MusicSearchQueryListener implements SearchView.OnQueryTextListener {
    public final MusicSelDialog dialog;

    public MusicSearchQueryListener(MusicSelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        MusicSelDialog.onSearchTextChanged(dialog, query, true);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        MusicSelDialog.onSearchTextChanged(dialog, newText, false);
        dialog.noResultLayout.setVisibility(View.GONE);
        return false;
    }
}
