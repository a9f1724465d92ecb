/*
 * Builds the summary for a time-range setting chosen through a radio group at top-level index 0,
 * with an all-day button, a part-time button and start and end time popups as its entries. Unlike
 * the condition variant, the text starts from the repeat setting at top-level index 2 and not from
 * a fixed every-day string. parseDlgItems caches the group members and must run before
 * canBeConfirmed or saveData. An optional count from the last top-level item is appended when
 * there are more than three items.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.PrefixedStringBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.util.FindBugs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class UINormalizedTimeRangeDlg extends UITimeDlg {
    private static final int INDEX_OF_ALL_DAY = 0;
    private static final int INDEX_OF_END_TIME = 3;
    private static final int INDEX_OF_PART_TIME = 1;
    private static final int INDEX_OF_START_TIME = 2;
    private UIAllDayEffectiveRadioButton mAllDayEffectiveRadioButton;
    private UIEndTimePopupItem mEndTimePopupItem;
    private UITimeRangeRadioGroup mRadioGroup;
    private UIStartTimePopupItem mStartTimePopupItem;

    public UINormalizedTimeRangeDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    /**
     * Nothing checked gives false and the all-day button gives true. Part-time needs both the
     * start and the end hint to be non-null and non-empty.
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
     * The group's stored value is fetched once and checked again after each all-day or part-time
     * button loads, so the final selection reflects the loaded data. The start and end popups and
     * all other items load through UITimeDlg.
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
            // The cast requires the count popup's sub-dialog to be a UIRadioDlg. The option
            // matching the window's count-range value gets checked.
            UIRadioDlg uIRadioDlg = (UIRadioDlg) ((UICountRangePopupItem) item).getSubDlg();
            Object onLoadCountRangeData = getDlgWnd().onLoadCountRangeData();
            uIRadioDlg.getRadioGroup().checkItemByValue(onLoadCountRangeData);
        } else {
            super.loadData(item);
        }
    }

    /**
     * Only one layout is accepted: the all-day button at radio index 0 and the start and end
     * popups at 2 and 3. Any other arrangement makes a cast throw ClassCastException.
     */
    @Override
    public void parseDlgItems(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        super.parseDlgItems(jsonObject, uIParseCtx);
        this.mRadioGroup = (UITimeRangeRadioGroup) getTopLevelItem(0);
        this.mAllDayEffectiveRadioButton = (UIAllDayEffectiveRadioButton) this.mRadioGroup.getRadioItem(0);
        this.mStartTimePopupItem = (UIStartTimePopupItem) this.mRadioGroup.getRadioItem(2);
        this.mEndTimePopupItem = (UIEndTimePopupItem) this.mRadioGroup.getRadioItem(3);
    }

    @Override
    public void saveData() {
        String uIResult;
        // All-day uses its own UI result and part-time uses the end popup's hint. A null or other
        // checked item throws IllegalStateException.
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

        // The repeat item is stored through saveRepeat before its UI result is formatted into the
        // leading text. An empty range result leaves that text unchanged.
        UIDlgItem uIDlgItem2 = this.mTopLevelItems.get(2);
        saveRepeat(uIDlgItem2);
        String text = DateTextFormatter.getInstance().format(uIDlgItem2.getUIResult());
        if (!TextUtils.isEmpty(uIResult)) {
            StringBuilder builder = PrefixedStringBuilder.newBuilder(text, " ");
            builder.append(uIResult.toLowerCase(Locale.ENGLISH));
            text = builder.toString();
        }

        // With more than three top-level items, the last one is saved and stored as the count. A
        // non-empty count is added in full-width parentheses, for example "T（C）".
        if (this.mTopLevelItems.size() > 3) {
            ArrayList<UIDlgItem> arrayList = this.mTopLevelItems;
            UIDlgItem uIDlgItem3 = arrayList.get(arrayList.size() - 1);
            uIDlgItem3.saveData();
            saveCount(uIDlgItem3);
            String countText = DateTextFormatter.getInstance().format(uIDlgItem3.getUIResult());
            if (!TextUtils.isEmpty(countText)) {
                text = text + "（" + countText + "）";
            }
        }
        this.mDlgWnd.onSaveDataDone(text, null);
    }
}
