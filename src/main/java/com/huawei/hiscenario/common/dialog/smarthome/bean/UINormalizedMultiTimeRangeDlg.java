/*
 * Drives a time-condition dialog whose first top-level item is a radio group choosing between
 * all-day and a set of time ranges held by a UIMultiTimeRangeItem. parseDlgItems picks those items
 * out by position, and canBeConfirmed allows confirm based on the choice. loadData routes stored
 * values into the radio group and the count item. saveData builds the summary text from the range,
 * repeat and count items and passes it to the dialog window.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.StringBuilderHelper;
import com.huawei.hiscenario.DateTextFormatter;

import java.util.ArrayList;
import java.util.Locale;

public class UINormalizedMultiTimeRangeDlg extends UITimeDlg {
    private static final int INDEX_OF_ALL_DAY = 0;
    private static final int INDEX_OF_END_TIME = 3;
    private static final int INDEX_OF_PART_TIME = 1;
    private static final int INDEX_OF_START_TIME = 2;
    private UIAllDayMultiEffectiveRadioButton mAllDayEffectiveRadioButton;
    private UITimeMultiRangeRadioGroup mRadioGroup;
    private UIMultiTimeRangeItem mUIMultiTimeRangeItem;

    public UINormalizedMultiTimeRangeDlg(UIPopupItem uIPopupItem) {
        super(uIPopupItem);
    }

    /**
     * All-day can be confirmed at once. Otherwise the ranges item must have at least one row with
     * both ends set. A missing group or no checked item blocks confirm.
     */
    @Override
    public boolean canBeConfirmed() {
        UIRadioGroup uIRadioGroup = this.mRadioGroup;
        if (uIRadioGroup == null) {
            return false;
        }
        UIDlgItem uIDlgItem = uIRadioGroup.mCheckedItem;
        if (uIDlgItem == null) {
            return false;
        }
        if (uIDlgItem == this.mAllDayEffectiveRadioButton) {
            return true;
        }
        UIMultiTimeRangeItem uIMultiTimeRangeItem = this.mUIMultiTimeRangeItem;
        return uIMultiTimeRangeItem != null && uIMultiTimeRangeItem.existTimeRange();
    }

    @Override
    public void loadData(UIDlgItem uIDlgItem) {
        if (uIDlgItem instanceof UITimeMultiRangeRadioGroup) {
            UITimeMultiRangeRadioGroup uITimeMultiRangeRadioGroup =
                    (UITimeMultiRangeRadioGroup) uIDlgItem;
            Object loadedValue = getDlgWnd().onLoadData(uITimeMultiRangeRadioGroup);
            for (UIDlgItem uIDlgItem2 : uITimeMultiRangeRadioGroup.mRadioItems) {
                // Range-related children load their own data, and the group is checked against the
                // stored value after each one loads.
                if (uIDlgItem2 instanceof UIAllDayMultiEffectiveRadioButton
                        || uIDlgItem2 instanceof UIMultiPartTimeEffectiveRadioButton
                        || uIDlgItem2 instanceof UIMultiTimeRangeItem) {
                    uIDlgItem2.loadData();
                    FindBugs.unused(
                            Boolean.valueOf(
                                    uITimeMultiRangeRadioGroup.checkItemByValue(loadedValue)));
                } else {
                    super.loadData(uIDlgItem2);
                }
            }
        } else if (uIDlgItem instanceof UICountRangePopupItem) {
            ((UIRadioDlg) ((UICountRangePopupItem) uIDlgItem).getSubDlg())
                    .getRadioGroup()
                    .checkItemByValue(getDlgWnd().onLoadCountRangeData());
        } else {
            super.loadData(uIDlgItem);
        }
    }

    @Override
    public void parseDlgItems(JsonObject jsonObject, UIParseCtx uIParseCtx)
            throws GsonUtilException {
        super.parseDlgItems(jsonObject, uIParseCtx);
        // Assumes a fixed layout: the radio group is top-level item 0, the all-day button is radio
        // item 0 and the ranges item is radio item 2; any other layout fails these casts.
        this.mRadioGroup =
                (UITimeMultiRangeRadioGroup) getTopLevelItem(0);
        this.mAllDayEffectiveRadioButton =
                (UIAllDayMultiEffectiveRadioButton) this.mRadioGroup.getRadioItem(0);
        this.mUIMultiTimeRangeItem =
                (UIMultiTimeRangeItem) this.mRadioGroup.getRadioItem(2);
    }

    /**
     * Builds the summary from the formatted repeat text of top-level item 2, then the lowercased
     * range text with no separator. When there are more than three top-level items, the last
     * item's count text follows in full-width parentheses. For example, if formatText leaves them
     * unchanged, repeat "R", range "A any B" and count "C" give "Ra any b（C）".
     */
    @Override
    public void saveData() {
        UIRadioGroup uIRadioGroup = this.mRadioGroup;
        if (uIRadioGroup == null) {
            return;
        }

        String timeRangeUIResult;
        UIDlgItem checkedItem = uIRadioGroup.mCheckedItem;
        if (checkedItem instanceof UIAllDayMultiEffectiveRadioButton) {
            checkedItem.saveData();
            timeRangeUIResult = checkedItem.getUIResult();
        } else if (checkedItem instanceof UIMultiPartTimeEffectiveRadioButton) {
            checkedItem.saveData();
            UIMultiTimeRangeItem multiTimeRangeItem = this.mUIMultiTimeRangeItem;
            if (multiTimeRangeItem != null) {
                // For part-time ranges the summary uses the ranges item's hint rather than the
                // radio button's result.
                timeRangeUIResult = multiTimeRangeItem.getHint();
            } else {
                timeRangeUIResult = "";
            }
        } else {
            // Any other checked item, including none, throws, so one of the two buttons must be
            // checked before saving.
            throw new IllegalStateException("impossible");
        }

        UIDlgItem repeatRadioGroup = this.mTopLevelItems.get(2);
        saveRepeat(repeatRadioGroup);
        String repeatSelectUIResult =
                DateTextFormatter.getInstance().formatText(
                        repeatRadioGroup.getUIResult());

        if (!TextUtils.isEmpty(timeRangeUIResult)) {
            repeatSelectUIResult = StringBuilderHelper.newBuilder(repeatSelectUIResult)
                    .append(timeRangeUIResult.toLowerCase(Locale.ENGLISH)).toString();
        }
        if (mTopLevelItems.size() > 3) {
            ArrayList<UIDlgItem> arrayList = this.mTopLevelItems;
            UIDlgItem radioCountGroup = arrayList.get(arrayList.size() - 1);
            radioCountGroup.saveData();
            saveCount(radioCountGroup);

            String radioCountGroupResult =
                    DateTextFormatter.getInstance().formatText(
                            radioCountGroup.getUIResult());

            if (!TextUtils.isEmpty(radioCountGroupResult)) {
                repeatSelectUIResult += "（" + radioCountGroupResult + "）";
            }
        }
        this.mDlgWnd.onSaveDataDone(repeatSelectUIResult, null);
    }
}
