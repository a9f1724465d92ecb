/*
 * Models the end-time row of a start/end time range. At parse time it requires the row directly
 * before it to be the start-time row and keeps a reference to it. On each bind it compares the two
 * time pickers' results to decide whether the shown hint carries a cross-day label. The combined
 * result reads as start hint, a dash, then end hint. parseJson must run before getUIResult or
 * onUpdateUI, because the start-row reference is only assigned there.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;

import java.util.Objects;

public class UIEndTimePopupItem extends UIPopupItem {
    /**
     * Assigned in parseJson to the row immediately before this one; until then it holds whatever
     * FindBugs.nullRef() returns.
     */
    public UIStartTimePopupItem mStartTimePopupItem;

    public UIEndTimePopupItem(UIDlg parent) {
        super(parent);
        mStartTimePopupItem = FindBugs.nullRef();
    }

    public UIEndTimePopupItem(UIRadioGroup parent) {
        super(parent);
        mStartTimePopupItem = FindBugs.nullRef();
    }

    public UIEndTimePopupItem(UIConflictGroup parent) {
        super(parent);
        mStartTimePopupItem = FindBugs.nullRef();
    }

    @Override
    public String getUIResult() {
        // Joins the two hints, e.g. "22:00" and "06:00" give "22:00-06:00"; the end hint may
        // already carry the cross-day prefix.
        return mStartTimePopupItem.hint + "-" + hint;
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        updateUIName(holder);
        try {
            JsonObject endTime = (JsonObject) FindBugs.cast(mSubDlg.getInnerResult());
            int endHour = GsonUtils.getInt(endTime, "hour");
            int endMinute = GsonUtils.getInt(endTime, "minute");
            JsonObject startTime = (JsonObject) FindBugs.cast(mStartTimePopupItem.getSubDlg().getInnerResult());
            int startHour = GsonUtils.getInt(startTime, "hour");
            int startMinute = GsonUtils.getInt(startTime, "minute");
            String crossDay = getString(R.string.hiscenario_cross_day);

            // An invalid hint is replaced by the sub-dialog's hint before the cross-day check
            // runs, so the label is applied to real text.
            if (isHintInvalid()) {
                hint = Objects.requireNonNull(mSubDlg.getHint());
            }

            // Example: start 22:30 is 1350 minutes and end 06:00 is 360, so the label is prefixed.
            // The contains check stops it being added again on later binds, and the label is
            // stripped once the range no longer crosses midnight.
            if (isOverNight(startHour, startMinute, endHour, endMinute)) {
                if (!hint.isEmpty() && !hint.contains(crossDay)) {
                    hint = crossDay + " " + hint;
                }
            } else if (hint.contains(crossDay)) {
                hint = hint.replace(crossDay + " ", "");
            }

            holder.setText(R.id.tv_indicator, hint);
            updateConfirmButton();
        } catch (JsonParseException2 e) {
            // A parse failure on either time result surfaces as an unchecked IllegalStateException
            // to the caller of onUpdateUI.
            throw new IllegalStateException();
        }
    }

    private boolean isOverNight(int startHour, int startMinute, int endHour, int endMinute) {
        int startTime = startHour * 60 + startMinute;
        int endTime = endHour * 60 + endMinute;
        // Equal start and end times also count as crossing midnight, e.g. 08:00 to 08:00 (480 >=
        // 480).
        return startTime >= endTime;
    }

    @Override
    public void parseJson(JsonObject attr, UIParseCtx ctx) throws JsonParseException2 {
        super.parseJson(attr, ctx);
        if (!(mSubDlg instanceof UITimePickerDlg)) {
            throw new JsonParseException2("Sub dlg for UIStartTimePopupItem must be TimePickerDlg");
        }

        // Position 0 has no predecessor, so a leading end row is rejected before any lookup at
        // index -1.
        if (mPosition == 0) {
            throw new JsonParseException2("No UIStartTimePopupItem before UIEndTimePopupItem");
        } else {
            UIDlgItem prevItem = mDlg.mDrawableItems.get(mPosition - 1);
            if (!(prevItem instanceof UIStartTimePopupItem)) {
                throw new JsonParseException2("No UIStartTimePopupItem before UIEndTimePopupItem");
            }
            mStartTimePopupItem = (UIStartTimePopupItem) prevItem;
        }
    }

}
