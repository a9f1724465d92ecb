package com.huawei.hiscenario.common.dialog.smarthome.bean;

/**
 * Popup row of a conflict group: confirming its sub dialog checks it in the group, which clears
 * the rows it conflicts with.
 */
public class UIConflictPopupItem extends UIPopupItem implements UIConflictItem {
    public UIConflictPopupItem(UIConflictGroup group) {
        super(group);
    }

    /**
     * A value dialog takes the value the window keeps for this row; the row counts as checked
     * when the dialog accepts it. Other dialogs load themselves and leave the row unchecked.
     */
    @Override
    public boolean loadConflictData() {
        if (mSubDlg.isValueDlg()) {
            Object value = getDlgWnd().onLoadData(this);
            return value != null && mSubDlg.setValue(value);
        }
        mSubDlg.loadData();
        return false;
    }

    @Override
    public void clearForConflict() {
        hint = "";
        notifyItemChanged();
    }

    @Override
    public boolean onSubDlgConfirm() {
        boolean result = super.onSubDlgConfirm();
        onConflictItemChecked(true);
        return result;
    }
}
