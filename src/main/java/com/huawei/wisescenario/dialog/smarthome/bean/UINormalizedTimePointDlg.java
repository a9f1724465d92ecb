/*
 * Time dialog whose first top-level item is a time-point condition and whose item at index 2 holds
 * the repeat setting. Confirmation depends only on the first item. Time-point items load and save
 * themselves instead of going through the base dialog's per-item path.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.huawei.hiscenario.RepeatTextFormatter;

import java.util.Locale;

public class UINormalizedTimePointDlg extends UITimeDlg {

    public UINormalizedTimePointDlg(UIPopupItem item) {
        super(item);
    }

    @Override
    public boolean canBeConfirmed() {
        return mTopLevelItems.get(0).canDlgBeConfirmed();
    }

    @Override
    public void loadData(UIDlgItem item) {
        UITimePointView timePointView;

        // Both time-point view kinds delegate to their own loadData; any other item takes the base
        // path.
        if (item instanceof UITimePointNoRepeatView) {
            timePointView = (UITimePointNoRepeatView) item;
        } else if (item instanceof UITimePointView) {
            timePointView = (UITimePointView) item;
        } else {
            super.loadData(item);
            return;
        }

        timePointView.loadData();
    }

    @Override
    public void saveData() {
        mTopLevelItems.get(0).saveData();
        // Needs at least three top-level items. The repeat write-back uses index 2, while the hint
        // text below comes from the last item.
        saveRepeat(mTopLevelItems.get(2));

        String conditionInfo = mTopLevelItems.get(0).getUIResult();
        String repeatInfo = mTopLevelItems.get(mTopLevelItems.size() - 1).getUIResult();
        repeatInfo = RepeatTextFormatter.getInstance().lowerFirstChar(repeatInfo);
        // The condition is lower-cased with the English locale so the result does not vary with
        // the device locale, e.g. "At 07:30" becomes "at 07:30".
        String hint = repeatInfo + " " + conditionInfo.toLowerCase(Locale.ENGLISH);
        mDlgWnd.onSaveDataDone(hint);
    }

    @Override
    public void saveData(UIDlgItem item) {
        UITimePointView timePointView;

        if (item instanceof UITimePointNoRepeatView) {
            timePointView = (UITimePointNoRepeatView) item;
        } else if (item instanceof UITimePointView) {
            timePointView = (UITimePointView) item;
        } else {
            super.saveData(item);
            return;
        }

        timePointView.saveData();
    }
}
