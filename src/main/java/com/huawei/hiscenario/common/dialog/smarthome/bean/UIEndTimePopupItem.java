/*
 * Shows the end time of a start/end time range and marks it as crossing midnight when it does not
 * come after the start. parseJson links this item to the UIStartTimePopupItem placed directly
 * before it in the dialog's drawable items, and that link must exist before onUpdateUI or
 * getUIResult run. On each UI update both pickers' results are read as hour and minute values. The
 * cross-day label is then added to or stripped from the hint, and the confirm button is refreshed.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

import java.util.Objects;

class UIEndTimePopupItem extends UIPopupItem {
    private UIStartTimePopupItem mStartTimePopupItem = FindBugs.nullRef();

    public UIEndTimePopupItem(UIDlg dlg) {
        super(dlg);
    }

    public UIEndTimePopupItem(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    public UIEndTimePopupItem(UIConflictGroup conflictGroup) {
        super(conflictGroup);
    }

    /**
     * Compares both times as minutes since midnight, and equal times count as overnight. Example:
     * start 22:30 gives 1350 and end 06:00 gives 360, so 1350 >= 360 returns true.
     */
    private boolean isOverNight(int startHour, int startMinute, int endHour, int endMinute) {
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        return start >= end;
    }

    @Override
    public String getUIResult() {
        // Joins the linked start item's hint and this item's hint with a hyphen, so a cross-day
        // prefix on the end hint appears after the hyphen.
        return mStartTimePopupItem.hint + "-" + hint;
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
        updateUIName(viewHolder);
        try {
            JsonObject endTime = FindBugs.cast(mSubDlg.getInnerResult());
            int endHour = GsonUtils.getInt(endTime, "hour");
            int endMinute = GsonUtils.getInt(endTime, "minute");
            JsonObject startTime = FindBugs.cast(mStartTimePopupItem.getSubDlg().getInnerResult());
            int startHour = GsonUtils.getInt(startTime, "hour");
            int startMinute = GsonUtils.getInt(startTime, "minute");
            String crossDayStr = getString(R.string.hiscenario_cross_day);
            // Falls back to the sub dialog's hint when the current one is not usable; a null there
            // throws NullPointerException.
            if (isHintInvalid()) {
                this.hint = Objects.requireNonNull(mSubDlg.getHint());
            }
            if (isOverNight(startHour, startMinute, endHour, endMinute)) {
                // An empty hint stays empty, and the contains check keeps repeated updates from
                // stacking the prefix.
                if (!hint.isEmpty() && !hint.contains(crossDayStr)) {
                    this.hint = crossDayStr + " " + hint;
                }
            } else {
                // Removes the prefix together with its trailing space, undoing the prefix added
                // above once the range no longer crosses midnight.
                if (hint.contains(crossDayStr)) {
                    this.hint = hint.replace(crossDayStr + " ", "");
                }
            }
            viewHolder.setText(R.id.tv_indicator, hint);
            updateConfirmButton();
        } catch (GsonUtilException e) {
            // A missing or malformed hour or minute field surfaces as an unchecked
            // IllegalStateException, so callers of this override handle no checked exception.
            throw new IllegalStateException();
        }
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx parseCtx) throws GsonUtilException {
        super.parseJson(jsonObject, parseCtx);
        if (!(mSubDlg instanceof UITimePickerDlg)) {
            throw new GsonUtilException("Sub dlg for UIStartTimePopupItem must be TimePickerDlg");
        }
        // Position 0 has no predecessor, so an end item placed first is rejected before the list
        // is indexed at -1.
        if (mPosition == 0) {
            throw new GsonUtilException("No UIStartTimePopupItem before UIEndTimePopupItem");
        }
        UIDlgItem item = mDlg.mDrawableItems.get(mPosition - 1);
        if (!(item instanceof UIStartTimePopupItem)) {
            throw new GsonUtilException("No UIStartTimePopupItem before UIEndTimePopupItem");
        }
        mStartTimePopupItem = (UIStartTimePopupItem) item;
    }

}
