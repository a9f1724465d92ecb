/*
 * A config dialog whose parsed JSON must yield exactly one top-level item, and that item must be a
 * radio group, or parsing throws. Afterwards, setting a value, reading results and the
 * conflict-data calls are all delegated to that group. The dialog's result is therefore whatever
 * the group reports for its checked item.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIParseCtx;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIPopupItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConfigDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIValueDlg;

/**
 * 解析单选弹框数据
 */
public class UIRadioConfigDlg extends UIConfigDlg implements UIValueDlg {
    public UIRadioGroup mRadioGroup;

    public UIRadioConfigDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    @Override
    public void parseJson(JsonObject configJson, UIParseCtx uiParseCtx) throws GsonUtilException {
        super.parseJson(configJson, uiParseCtx);
        // Zero items and more than one item both reject the config, for example a radio group next
        // to a text item.
        if (mTopLevelItems.size() != 1) {
            throw new JsonParseException2("Top level item count != 1");
        }
        final UIDlgItem uiDlgItem = getTopLevelItem(0);
        if (!(uiDlgItem instanceof UIRadioGroup)) {
            throw new JsonParseException2("The only top level item is NOT radioGroup");
        }
        FindBugs.cast(uiDlgItem);
        // Kept so the delegating methods below reach the group without casting again.
        mRadioGroup = (UIRadioGroup) uiDlgItem;
    }

    @Override
    public boolean setValue(Object value) {
        return mRadioGroup.checkItemByValue(value);
    }

    @Override
    public Object getResult() {
        return mRadioGroup.getResult();
    }

    @Override
    public Object getInnerResult() {
        return mRadioGroup.getInnerResult();
    }

    @Override
    public String getUIResult() {
        return mRadioGroup.getUIResult();
    }

    public boolean loadConflictData() {
        // Loads the base dialog's data first, so the group's checked state reflects the loaded
        // values. It then reports whether any item ended up checked.
        super.loadData();
        return mRadioGroup.isItemChecked();
    }

    public void saveSubItemConflictData(boolean isClick) {
        mRadioGroup.saveSubItemConflictData(isClick);
    }

    public void loadSubItemConflictData() {
        mRadioGroup.loadSubItemConflictData();
    }
}
