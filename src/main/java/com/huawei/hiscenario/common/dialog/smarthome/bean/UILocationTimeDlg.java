/*
 * Time dialog variant whose first top-level item is a time zone and whose second is the time.
 * Saving writes back the time zone, then the repeat settings taken from the time item, and finally
 * reports a combined summary text.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

class UILocationTimeDlg extends UITimeDlg {
    public UILocationTimeDlg(UIPopupItem ownerPopupItem) {
        super(ownerPopupItem);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void saveData() {
        saveTime();
        saveRepeat(mTopLevelItems.get(1));
        String showTimeZoneValue = mTopLevelItems.get(0).getUIResult();
        String showTime = mTopLevelItems.get(1).getUIResult();
        // The summary puts the time first and the time zone second, separated by one space.
        String showValue = showTime + " " + showTimeZoneValue;
        mDlgWnd.onSaveDataDone(showValue, null);
    }

    public void saveTime() {
        UIDlgItem timeZoneDlgItem = mTopLevelItems.get(0);
        UIWriteBack writeBack = new UIWriteBack();
        writeBack.dlgItem = timeZoneDlgItem;
        writeBack.value = timeZoneDlgItem.getResult();
        writeBack.innerValue = timeZoneDlgItem.getInnerResult();
        writeBack.showValue = timeZoneDlgItem.getUIResult();
        mDlgWnd.onSaveData(writeBack);
    }
}
