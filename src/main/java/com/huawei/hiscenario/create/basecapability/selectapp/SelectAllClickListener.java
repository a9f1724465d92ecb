package com.huawei.hiscenario.create.basecapability.selectapp;

import android.view.View;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;

/**
 * The "select all" button of the app picker: selects every app listed, or clears them all when
 * all were selected.
 */
public class SelectAllClickListener implements View.OnClickListener {
    private final AppDialog dialog;

    public SelectAllClickListener(AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.selectAllChecked = !dialog.selectAllChecked;
        for (AppInfo app : dialog.appList) {
            if (app.getItemType() == 0) {
                app.setSelected(dialog.selectAllChecked);
                dialog.updateSelectedApp(app);
            }
        }
        dialog.selectAllButton.setText(dialog.selectAllChecked ? R.string.hiscenario_cancel_select_all
            : R.string.hiscenario_select_all);
        if (dialog.adapter != null) {
            dialog.adapter.notifyDataSetChanged();
        }
    }
}
