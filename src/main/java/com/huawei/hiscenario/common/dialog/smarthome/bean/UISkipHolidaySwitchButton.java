/*
 * Switch that marks a weekly schedule as skipping holidays, showing a work-day label only while
 * checked. parseJson requires it to sit directly after a UIWeeklyPickerPopupItem in the dialog's
 * drawable items, else it throws. It links the two both ways, so the picker can read the switch
 * and the switch can refresh the picker when toggled.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

import java.util.ArrayList;

class UISkipHolidaySwitchButton extends UISwitchButton {
    UIWeeklyPickerPopupItem mWeeklyPickerPopupItem = (UIWeeklyPickerPopupItem) FindBugs.nullRef();

    public UISkipHolidaySwitchButton(UIDlg parent) {
        super(parent);
    }

    @Override
    public String getUIResult() {
        if (isChecked()) {
            return getString(R.string.hiscenario_law_work_day);
        } else {
            return "";
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // checked already holds the new state here: turning on asks the dialog to redraw the
        // picker, while turning off only invalidates the picker's hint.
        if (checked) {
            mDlg.notifyItemChanged(mWeeklyPickerPopupItem);
        } else {
            mWeeklyPickerPopupItem.invalidateHint();
        }
    }

    @Override
    public void parseJson(JsonObject json, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(json, ctx);
        // UISwitchButton 放在 UIWeeklyPickerPopupItem 的下面
        if (mPosition == 0) {
            throw new GsonUtilException("No UIPopupItem before UISkipHolidaySwitchButton");
        } else {
            ArrayList<UIDlgItem> drawableItems = mDlg.mDrawableItems;
            UIDlgItem item = drawableItems.get(mPosition - 1);

            if (!(item instanceof UIWeeklyPickerPopupItem)) {
                throw new GsonUtilException("No UIPopupItem before UISkipHolidaySwitchButton");
            } else {
                mWeeklyPickerPopupItem = (UIWeeklyPickerPopupItem) (FindBugs
                    .cast(item));
                mWeeklyPickerPopupItem.mSkipHolidaySwitchButton = this;
            }
        }
    }
}
