package com.huawei.hiscenario.common.dialog.smarthome.bean;

/**
 * Popup row of the weekly repeat picker; the skip-holiday switch below it links itself here.
 */
public class UIWeeklyPickerPopupItem extends UIPopupItem {
    UISkipHolidaySwitchButton mSkipHolidaySwitchButton;

    public UIWeeklyPickerPopupItem(UIDlg dlg) {
        super(dlg);
    }
}
