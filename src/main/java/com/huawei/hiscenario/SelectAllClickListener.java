package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.dialog.application.AppDialog;
import com.huawei.wisescenario.dialog.application.bean.AppInfo;

public class SelectAllClickListener extends DebouncedClickListener {
    public final AppDialog dialog;

    public SelectAllClickListener(AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View view) {
        // Flip the flag first, because the button label and every item below read the new value.
        AppDialog.setSelectAll(dialog, !dialog.selectAll);
        dialog.selectAllButton.setText(
                dialog.getString(dialog.selectAll ? R.string.hiscenario_cancel_select_all : R.string.hiscenario_select_all));
        for (AppInfo item : dialog.displayApps) {
            // Only type-0 items follow select-all. Null items and other types keep their state.
            if (item != null && item.getType() == 0) {
                item.setSelected(dialog.selectAll);
                dialog.updateSelectedName(item);
            }
            dialog.appAdapter.notifyDataSetChanged();
        }
    }
}
