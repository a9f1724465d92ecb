/*
 * Switch button bound to the weekly picker placed directly before it in the dialog. parseJson
 * finds that picker and links the two items in both directions. Toggling then either asks the
 * dialog to refresh the picker or invalidates the picker's hint.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

public class UISkipHolidaySwitchButton extends UISwitchButton {
    public UIWeeklyPickerPopupItem mWeeklyPickerPopupItem = FindBugs.nullRef();

    public UISkipHolidaySwitchButton(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void onClick() {
        super.onClick();
        if (checked) {
            // Turning on redraws the picker.
            mDlg.notifyItemChanged(mWeeklyPickerPopupItem);
        } else {
            // Turning off only invalidates its hint.
            mWeeklyPickerPopupItem.invalidateHint();
        }
    }

    @Override
    public void parseJson(JsonObject jObj, UIParseCtx jState) throws JsonParseException2 {
        super.parseJson(jObj, jState);
        if (mPosition == 0) {
            throw new JsonParseException2("No UIPopupItem before UISkipHolidaySwitchButton");
        }

        // Position 0 was rejected above, so mPosition - 1 is a valid index.
        UIDlgItem item = mDlg.mDrawableItems.get(mPosition - 1);
        if (!(item instanceof UIWeeklyPickerPopupItem)) {
            throw new JsonParseException2("No UIPopupItem before UISkipHolidaySwitchButton");
        }

        FindBugs.cast(item);
        mWeeklyPickerPopupItem = (UIWeeklyPickerPopupItem) item;
        // The back link lets the picker reach this switch.
        mWeeklyPickerPopupItem.mSkipHolidaySwitchButton = this;
    }

    @Override
    public String getUIResult() {
        // Unchecked shows nothing; checked shows the localized working-day text.
        return isChecked() ?
                getString(R.string.hiscenario_law_work_day) : "";
    }
}
