/*
 * Time dialog with a time item at index 0 and a repeat item at index 1. On save it writes both
 * back to the window and reports a combined hint.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

public class UILocationTimeDlg extends UITimeDlg {

    public UILocationTimeDlg(UIPopupItem item) {
        super(item);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void saveData() {
        saveTime();
        saveRepeat(mTopLevelItems.get(1));

        String timeInfo = mTopLevelItems.get(0).getUIResult();
        String repeatInfo = mTopLevelItems.get(1).getUIResult();
        // The hint is repeat text, then a space, then time text, e.g. "Every day" and "07:30" give
        // "Every day 07:30".
        String hint = repeatInfo + " " + timeInfo;
        mDlgWnd.onSaveDataDone(hint);
    }

    public void saveTime() {
        UIDlgItem timeItem = mTopLevelItems.get(0);
        // Packs the time item's result, inner result and display text into one write-back for the
        // window.
        UIWriteBack writeBack = new UIWriteBack();
        writeBack.dlgItem = timeItem;
        writeBack.value = timeItem.getResult();
        writeBack.innerValue = timeItem.getInnerResult();
        writeBack.showValue = timeItem.getUIResult();
        mDlgWnd.onSaveData(writeBack);
    }
}
