/*
 * Builds the summary text for a time-point dialog whose top-level items are read by position: item
 * 0 holds the time, item 2 the repeat setting, and the last item supplies the leading text. The
 * three recognised time-point views load and save through their own no-argument methods, and every
 * other item falls back to UITimeDlg. saveData passes the finished text to the dialog window.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.PrefixedStringBuilder;

import java.util.ArrayList;
import java.util.Locale;

public class UINormalizedTimePointDlg extends UITimeDlg {
    public UINormalizedTimePointDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    /**
     * Only the first top-level item decides confirmation, and an empty item list would make get(0)
     * throw.
     */
    @Override
    public boolean canBeConfirmed() {
        UIDlgItem uIDlgItem = this.mTopLevelItems.get(0);
        return uIDlgItem.canDlgBeConfirmed();
    }

    @Override
    public void loadData(UIDlgItem item) {
        if (item instanceof UITimePointNoRepeatView) {
            ((UITimePointNoRepeatView) item).loadData();
        } else if (item instanceof UITimePointOffsetView) {
            ((UITimePointOffsetView) item).loadData();
        } else if (item instanceof UITimePointView) {
            ((UITimePointView) item).loadData();
        } else {
            super.loadData(item);
        }
    }

    @Override
    public void saveData(UIDlgItem item) {
        if (item instanceof UITimePointNoRepeatView) {
            ((UITimePointNoRepeatView) item).saveData();
        } else if (item instanceof UITimePointOffsetView) {
            ((UITimePointOffsetView) item).saveData();
        } else if (item instanceof UITimePointView) {
            ((UITimePointView) item).saveData();
        } else {
            super.saveData(item);
        }
    }

    /**
     * Item 0 is saved before its UI result is read, so the text shows the saved value. With
     * exactly three items, the repeat item and the last item are the same object.
     */
    @Override
    public void saveData() {
        UIDlgItem uIDlgItem = this.mTopLevelItems.get(0);
        uIDlgItem.saveData();

        UIDlgItem uIDlgItem2 = this.mTopLevelItems.get(2);
        saveRepeat(uIDlgItem2);

        String result = uIDlgItem.getUIResult();

        ArrayList<UIDlgItem> arrayList = this.mTopLevelItems;
        UIDlgItem uIDlgItem3 = arrayList.get(arrayList.size() - 1);
        String formatted = DateTextFormatter.getInstance().format(uIDlgItem3.getUIResult());
        StringBuilder builder = PrefixedStringBuilder.newBuilder(formatted, " ");
        // ENGLISH keeps the case mapping independent of the device locale, so "08:00 AM" becomes
        // "08:00 am".
        builder.append(result.toLowerCase(Locale.ENGLISH));
        this.mDlgWnd.onSaveDataDone(builder.toString(), null);
    }
}
