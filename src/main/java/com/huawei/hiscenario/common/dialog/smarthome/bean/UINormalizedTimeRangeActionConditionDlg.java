/*
 * Builds the summary for a time-range condition from a radio group at top-level index 0. The group
 * holds an all-day button and a part-time button, and the start and end time popups are further
 * entries in it. parseDlgItems caches these members and must run before canBeConfirmed or
 * saveData, because both read them. The saved text starts from the localised every-day string,
 * adds the chosen range and may append a count from the last top-level item. The radio group and a
 * count-range popup both take their selection from the dialog window.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.PrefixedStringBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class UINormalizedTimeRangeActionConditionDlg extends UITimeDlg {
    private static final int INDEX_OF_ALL_DAY = 0;
    private static final int INDEX_OF_END_TIME = 3;
    private static final int INDEX_OF_PART_TIME = 1;
    private static final int INDEX_OF_START_TIME = 2;
    /**
     * Stays null when the first radio entry is not an all-day button, and then no checked item can
     * equal it.
     */
    private UIAllDayEffectiveRadioButton mAllDayEffectiveRadioButton;
    private UIEndTimePopupItem mEndTimePopupItem;
    private UITimeRangeRadioGroup mRadioGroup;
    private UIStartTimePopupItem mStartTimePopupItem;

    public UINormalizedTimeRangeActionConditionDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    /**
     * Nothing checked gives false and the all-day button gives true. Any other checked item needs
     * both the start and the end hint to be non-null and non-empty.
     */
    @Override
    public boolean canBeConfirmed() {
        if (this.mRadioGroup.mCheckedItem == null) {
            return false;
        }
        UIDlgItem uIDlgItem = this.mRadioGroup.mCheckedItem;
        UIAllDayEffectiveRadioButton uIAllDayEffectiveRadioButton = this.mAllDayEffectiveRadioButton;
        if (uIDlgItem == uIAllDayEffectiveRadioButton) {
            return true;
        }

        String startHint = this.mStartTimePopupItem.hint;
        if (startHint == null || this.mEndTimePopupItem.hint == null || startHint.isEmpty() || this.mEndTimePopupItem.hint.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * The stored value is fetched once for the radio group. After each all-day or part-time button
     * loads, the group is checked again against that value, so the selection matches the stored
     * data when the loop ends. The start and end popups load through UITimeDlg.loadData. The
     * boolean from checkItemByValue is not used.
     */
    @Override
    public void loadData(UIDlgItem item) {
        if (item instanceof UITimeRangeRadioGroup) {
            UIRadioGroup uIRadioGroup = (UITimeRangeRadioGroup) item;
            Object data = getDlgWnd().onLoadData(uIRadioGroup);
            Iterator it = uIRadioGroup.mRadioItems.iterator();
            while (it.hasNext()) {
                UIDlgItem uIDlgItem = (UIDlgItem) it.next();
                if ((uIDlgItem instanceof UIAllDayEffectiveRadioButton) || (uIDlgItem instanceof UIPartTimeEffectiveRadioButton)) {
                    uIDlgItem.loadData();
                    boolean checkItemByValue = uIRadioGroup.checkItemByValue(data);
                    FindBugs.unused(Boolean.valueOf(checkItemByValue));
                } else {
                    super.loadData(uIDlgItem);
                }
            }
        } else if (item instanceof UICountRangePopupItem) {
            // The count popup's sub-dialog must be a UIRadioDlg, or the cast throws. Its group
            // selects the option that matches the window's count-range value.
            UIRadioDlg uIRadioDlg = (UIRadioDlg) ((UICountRangePopupItem) item).getSubDlg();
            Object onLoadCountRangeData = getDlgWnd().onLoadCountRangeData();
            uIRadioDlg.getRadioGroup().checkItemByValue(onLoadCountRangeData);
        } else {
            super.loadData(item);
        }
    }

    @Override
    public void parseDlgItems(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        super.parseDlgItems(jsonObject, uIParseCtx);

        // Two layouts are accepted. If the first entry is an all-day button, the start and end
        // popups sit at radio indexes 2 and 3. Without it they move up to 1 and 2. Any other
        // arrangement fails a cast.
        this.mRadioGroup = (UITimeRangeRadioGroup) getTopLevelItem(0);
        if (this.mRadioGroup.getRadioItem(0) instanceof UIAllDayEffectiveRadioButton) {
            this.mAllDayEffectiveRadioButton = (UIAllDayEffectiveRadioButton) this.mRadioGroup.getRadioItem(0);
            this.mStartTimePopupItem = (UIStartTimePopupItem) this.mRadioGroup.getRadioItem(2);
            this.mEndTimePopupItem = (UIEndTimePopupItem) this.mRadioGroup.getRadioItem(3);
        } else {
            this.mStartTimePopupItem = (UIStartTimePopupItem) this.mRadioGroup.getRadioItem(1);
            this.mEndTimePopupItem = (UIEndTimePopupItem) this.mRadioGroup.getRadioItem(2);
        }
    }

    @Override
    public void saveData() {
        String uIResult;
        // The checked button decides the range text: all-day uses its own UI result, and part-time
        // uses the end popup's hint. A null or any other checked item throws
        // IllegalStateException. canBeConfirmed returns false when nothing is checked.
        UIDlgItem uIDlgItem = this.mRadioGroup.mCheckedItem;
        if (uIDlgItem instanceof UIAllDayEffectiveRadioButton) {
            uIDlgItem.saveData();
            uIResult = uIDlgItem.getUIResult();
        } else if (uIDlgItem instanceof UIPartTimeEffectiveRadioButton) {
            uIDlgItem.saveData();
            uIResult = this.mEndTimePopupItem.getHint();
        } else {
            throw new IllegalStateException("impossible");
        }

        String text = DateTextFormatter.getInstance().format(getContext().getResources().getString(R.string.hw_every_day));
        // An empty range result leaves only the every-day text.
        if (!TextUtils.isEmpty(uIResult)) {
            StringBuilder builder = PrefixedStringBuilder.newBuilder(text, " ");
            builder.append(uIResult.toLowerCase(Locale.ENGLISH));
            text = builder.toString();
        }

        // A fourth or later top-level item counts as the count. It is saved and stored through
        // saveCount before its result is read. A non-empty count is wrapped in full-width
        // parentheses, so text T and count C give "T（C）".
        if (this.mTopLevelItems.size() > 3) {
            ArrayList<UIDlgItem> arrayList = this.mTopLevelItems;
            UIDlgItem uIDlgItem2 = arrayList.get(arrayList.size() - 1);
            uIDlgItem2.saveData();
            saveCount(uIDlgItem2);
            String countText = DateTextFormatter.getInstance().format(uIDlgItem2.getUIResult());
            if (!TextUtils.isEmpty(countText)) {
                text = text + "（" + countText + "）";
            }
        }
        this.mDlgWnd.onSaveDataDone(text, null);
    }
}
