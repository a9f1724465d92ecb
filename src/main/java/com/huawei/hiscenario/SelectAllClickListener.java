/*
 * Toggles select-all in an AppDialog on a debounced click. It flips the dialog's selectAllChecked
 * flag, swaps the button label between select all and cancel select all, and sets every non-null
 * type-0 app to the new state, reporting each one through updateSelectedApp before the adapter
 * refreshes.
 */
package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.basecapability.selectapp.AppDialog;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;

public class SelectAllClickListener extends DebouncedClickListener {
    public final AppDialog dialog;

    public SelectAllClickListener(AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View view) {
        dialog.selectAllChecked = !dialog.selectAllChecked;
        dialog.selectAllButton.setText(
                dialog.getString(dialog.selectAllChecked ? R.string.hiscenario_cancel_select_all : R.string.hiscenario_select_all));
        for (AppInfo item : dialog.appList) {
            // Entries of other types keep their current selection.
            if (item != null && item.getType() == 0) {
                item.setSelected(dialog.selectAllChecked);
                dialog.updateSelectedApp(item);
            }
            dialog.adapter.notifyDataSetChanged();
        }
    }
}
