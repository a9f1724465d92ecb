/*
 * Single-item dialog for a UITimePickerForHms duration, whose result is the item's calResult in
 * seconds. getHint first looks for a "duration" stored under the item's mInnerId in the state on
 * top of mStateStack. If there is one, it copies it into the item, then returns the summary.
 * setValue accepts a string of the form "seconds+itemId". setValueImpl accepts any JSON without
 * changing anything.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hms.framework.common.StringUtils;

public class UITimePickerForHmsDlg extends UISingleItemDlg<UITimePickerForHms> {
    public UITimePickerForHmsDlg(UIPopupItem theParent) {
        super(theParent);
    }

    public UIDlgItem getCurrentItem() {
        return mTheOnlyItem;
    }

    @Override
    public Object getInnerResult() {
        return mTheOnlyItem.calResult();
    }

    @Override
    public String getHint() {
        if (mTheOnlyItem == null) {
            return getUIResult();
        }
        // Peeks rather than pops, so the state stays on the stack.
        JsonObject dialog = mStateStack.peek();
        if (dialog == null) {
            return getUIResult();
        }
        if (!dialog.has(mTheOnlyItem.mInnerId)) {
            return getUIResult();
        }
        JsonObject time = dialog.get(mTheOnlyItem.mInnerId).getAsJsonObject();
        if (!time.has("duration")) {
            return getUIResult();
        }
        mTheOnlyItem.setDuration(time.get("duration").getAsInt());
        return getUIResult();
    }

    @Override
    public boolean setValue(Object theValue) {
        if (theValue == null || theValue.toString().isEmpty()) {
            FastLogger.warn("value format is error. value:" + theValue);
            return false;
        }
        // contains does not use a regex, so this rejects values holding a backslash followed by
        // '+'. The split below does use the regex, which matches a plain '+'.
        if (theValue.toString().contains("\\+")) {
            FastLogger.warn("value format is error. value:" + theValue);
            return false;
        }
        // For example, "90+timer1" splits into "90" and "timer1". The second part must equal the
        // item's id, and the first becomes a duration of 90 seconds. Any parts after the second
        // are ignored.
        String[] values = theValue.toString().split("\\+");
        if (values.length < 2) {
            return false;
        }
        if (mTheOnlyItem != null && !StringUtils.strEquals(mTheOnlyItem.getId(), values[1])) {
            return false;
        }
        // A non-numeric first part is logged and rejected. If there is no item, a valid number is
        // still reported as success.
        try {
            int value = Integer.parseInt(values[0]);
            if (mTheOnlyItem != null) {
                mTheOnlyItem.setDuration(value);
            } else {
                FastLogger.warn("mTheOnlyItem is null.");
            }
            return true;
        } catch (NumberFormatException e) {
            FastLogger.warn("value format is error. value:" + theValue);
            return false;
        }
    }

    @Override
    public boolean setValueImpl(JsonObject theValue) throws GsonUtilException {
        return true;
    }
}
