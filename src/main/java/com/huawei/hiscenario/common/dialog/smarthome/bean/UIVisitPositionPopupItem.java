package com.huawei.hiscenario.common.dialog.smarthome.bean;

/**
 * Conflict-group row that picks a visit position; the window keeps the position apart from the
 * other values.
 */
public class UIVisitPositionPopupItem extends UIConflictPopupItem {
    public UIVisitPositionPopupItem(UIConflictGroup group) {
        super(group);
    }

    /**
     * Checked when the window has a position its sub dialog accepts.
     */
    @Override
    public boolean loadConflictData() {
        String position = getDlgWnd().onLoadVisitPosition();
        return position != null && !position.isEmpty() && mSubDlg.setValue(position);
    }

    /**
     * Only a checked row writes its position.
     */
    @Override
    public void saveConflictData(boolean isChecked) {
        if (!isChecked) {
            return;
        }
        UIWriteBack writeBack = new UIWriteBack();
        writeBack.dlgItem = this;
        writeBack.value = getResult();
        writeBack.showValue = getUIResult();
        writeBack.innerValue = getInnerResult();
        getDlgWnd().onSaveVisitPosition(writeBack);
    }
}
