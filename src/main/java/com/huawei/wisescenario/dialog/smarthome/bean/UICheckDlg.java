/*
 * Models a multi-select dialog of check boxes that can nest through popup items whose sub-dialogs
 * are themselves UICheckDlg instances. Parsing sends "more" entries to UICheckPopupItem children
 * and check box types to the parent parser. Values come in through loadData or setValue, which
 * split a comma string or a JSON array and check each matching box anywhere in the tree. They go
 * out through getResult and getUIResult, which walk the checked boxes recursively. Confirmation
 * needs at least one checked box and at most MAX_DEVICE_SIZE of them, and cancelling calls
 * loadState before the parent's cancel handling.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UICheckDlg extends UIConfigDlg implements UIValueDlg {
    /**
     * Upper bound on checked boxes across the whole tree: a count above it disables confirmation,
     * and maxCheckedNum reports true once the count reaches it.
     */
    public static final int MAX_DEVICE_SIZE = 15;

    public static final Logger LOG = LoggerFactory.getLogger(UICheckDlg.class);

    public UICheckDlg(UIPopupItem parent) {
        super(parent);
    }

    /**
     * Appends the box's display text and then the localized comma resource; getUIResult removes
     * the last character once the walk is done.
     */
    private void appendBoxResult(StringBuilder sb, UICheckBox uiCheckBox) {
        sb.append(uiCheckBox.getUIResult());
        sb.append(getString(R.string.hiscenario_comma));
    }

    /**
     * Depth-first walk over getUIMetaInfoList. Checked boxes reach the collector in list order,
     * popup items recurse into their sub-dialog, and any other entry is logged and skipped.
     */
    private void getChecked(UIDlg uiDlg, CheckedCollector checkedCollector) {
        for (UIListMetaInfo uiListMetaInfo : uiDlg.getUIMetaInfoList()) {
            if (uiListMetaInfo instanceof UICheckBox) {
                UICheckBox item2Check = FindBugs.cast(uiListMetaInfo);
                if (item2Check.isChecked()) {
                    checkedCollector.collect(item2Check);
                }
            } else if (uiListMetaInfo instanceof UIPopupItem) {
                UIDlg uiDlgSub = FindBugs.<UIPopupItem>cast(uiListMetaInfo).getSubDlg();
                getChecked(uiDlgSub, checkedCollector);
            } else {
                LOG.error("dlgItem is neither UICheckBox nor UIPopupItem");
            }
        }
    }

    /**
     * 是否可以确认，决定确定按钮的状态
     */
    @Override
    public boolean canBeConfirmed() {
        // When mParent is a UICheckDlg, confirmation is allowed without counting; otherwise the
        // limit and selection rules of canBeConfirmedImpl apply.
        if (mParent instanceof UICheckDlg) {
            return true;
        }
        return canBeConfirmedImpl();
    }

    /**
     * 根据弹框中选择的设备个数是否为小于等于 15 来设置确定按钮的状态
     * 当返回 true 时表示设备个数小于等于15且至少选中一项，此时确定按钮可用，反之则不可用
     */
    public boolean canBeConfirmedImpl() {
        // The count includes nested sub-dialogs, so 16 checked boxes spread over several levels
        // still return false here.
        if (getCheckedCount() > MAX_DEVICE_SIZE) {
            return false;
        }

        // Returns on the first checked box or on the first popup whose sub-dialog can be
        // confirmed; a popup applies the same 15-box limit at its own level. An empty item list
        // gives false.
        for (UIDlgItem dlgItem : getDrawableItems()) {
            if (dlgItem instanceof UICheckBox) {
                UICheckBox uiCheckBox = FindBugs.cast(dlgItem);
                if (uiCheckBox.isChecked()) {
                    return true;
                }
            } else if (dlgItem instanceof UICheckPopupItem) {
                if (dlgItem.canDlgBeConfirmed()) {
                    return  true;
                }
            } else {
                LOG.info("dlgItem not instanceof ");
            }
        }
        return false;
    }

    @Override
    public boolean canShowAllSelectContainer() {
        return true;
    }

    /**
     * 设置所有的 checkItem 选中与不选中的状态
     * @param checked 表示是否全选的状态
     */
    public void checkAllItems(boolean checked) {
        // Group items get the house-device select-all update and plain boxes get setChecked; other
        // item types are left untouched.
        for (UIDlgItem uiDlgItem : mDrawableItems) {
            if (uiDlgItem instanceof UICheckBoxGroup) {
                UICheckBoxGroup uiCheckBoxGroup = FindBugs.cast(uiDlgItem);
                uiCheckBoxGroup.updateHouseDeviceAllSelectStatus(checked);
            }
            if (uiDlgItem instanceof UICheckBox) {
                UICheckBox uiCheckBox = (UICheckBox) uiDlgItem;
                uiCheckBox.setChecked(checked);
            }
        }
        // 遍历查询下里面的 UICheckDlg
        for (UIDlg uiDlg : mChildren) {
            if (uiDlg instanceof UICheckDlg) {
                UICheckDlg uiCheckDlg = (UICheckDlg) uiDlg;
                uiCheckDlg.checkAllItems(checked);
            }
        }
    }

    /**
     * Checks only the first box whose value matches, searching its own items before the child
     * dialogs, and reports whether one matched. Boxes already checked are never unchecked.
     */
    public boolean checkItemByValue(Object value) {
        for (UIDlgItem uiDlgItem : mDrawableItems) {
            if (uiDlgItem instanceof UICheckBox) {
                UICheckBox uiCheckBox = (UICheckBox) uiDlgItem;
                if (uiCheckBox.valueEquals(value)) {
                    uiCheckBox.setChecked(true);
                    return true;
                }
            }
        }
        for (UIDlg uiDlg : mChildren) {
            if (uiDlg instanceof UICheckDlg) {
                UICheckDlg uiCheckDlg = (UICheckDlg) uiDlg;
                if (uiCheckDlg.checkItemByValue(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Values that match no box are ignored, and existing checks remain.
     */
    public void checkItemsByValues(Object[] values) {
        for (Object value : values) {
            checkItemByValue(value);
        }
    }

    /**
     * A String is split on commas, so "a,b" checks the boxes with values "a" and "b". A JsonArray
     * has its elements copied into an Object array and matched one by one. Any other type,
     * including null, returns false and changes nothing.
     */
    public boolean checkItemsByValues(Object uiResult) {
        if (uiResult instanceof String) {
            // String.split drops trailing empty strings, so "a,b," also yields two values.
            String[] uiResultStrings = uiResult.toString().split(",");
            checkItemsByValues(uiResultStrings);
            return true;
        }
        if (uiResult instanceof JsonArray) {
            JsonArray jsonArray = GsonUtils.toJsonTree(uiResult).getAsJsonArray();
            Object[] values = new Object[jsonArray.size()];
            for (int index = 0; index < values.length; ++index) {
                values[index] = jsonArray.get(index);
            }
            checkItemsByValues(values);
            return true;
        }
        return false;
    }

    /**
     * Popup items add their sub-dialog's count recursively. The cast holds because
     * UICheckPopupItem.newSubDlg always creates a UICheckDlg.
     */
    public int getCheckedCount() {
        int count = 0;
        for (UIDlgItem dlgItem : getDrawableItems()) {
            if (dlgItem instanceof UICheckBox) {
                UICheckBox uiCheckBox = FindBugs.cast(dlgItem);
                if (uiCheckBox.isChecked()) {
                    ++count;
                }
            } else if (dlgItem instanceof UICheckPopupItem) {
                UICheckDlg uiCheckDlg = FindBugs.cast(((UICheckPopupItem) dlgItem).mSubDlg);
                count += uiCheckDlg.getCheckedCount();
            } else {
                LOG.info("dlgItem not instanceof ");
            }
        }
        return count;
    }

    @Override
    public int getCheckedNum() {
        return getCheckedCount();
    }

    @Override
    public String getHint() {
        return getUIResult();
    }

    @Override
    public Object getInnerResult() {
        return getResult();
    }

    /**
     * Uses the same traversal as getCheckedCount but counts every box, checked or not.
     */
    public int getItemCount() {
        int count = 0;
        for (UIDlgItem dlgItem : getDrawableItems()) {
            if (dlgItem instanceof UICheckBox) {
                ++count;
            } else if (dlgItem instanceof UICheckPopupItem) {
                UICheckDlg uiCheckDlg = FindBugs.cast(((UICheckPopupItem) dlgItem).mSubDlg);
                count += uiCheckDlg.getItemCount();
            } else {
                LOG.info("dlgItem not instanceof ");
            }
        }
        return count;
    }

    @Override
    public Object getResult() {
        // String values are joined with commas and other non-null values are added to a JSON
        // array; null values are logged and skipped.
        StringBuilder sb = new StringBuilder();
        JsonArray jsonArray = new JsonArray();
        getChecked(this, uiCheckBox -> {
            Object value = uiCheckBox.getValue();
            if (value instanceof String) {
                sb.append(value).append(',');
            } else if (value != null) {
                GsonUtils.put(jsonArray, value);
            } else {
                LOG.info("value is null");
            }
        });
        // Once any non-string value was found, the array is returned and the collected strings are
        // dropped. For example, values 1 and "a" give [1], while "a" and "b" give "a,b".
        if (jsonArray.size() > 0) {
            return GsonUtils.toJsonTree(jsonArray).getAsJsonArray();
        }
        // Strips the trailing comma; with nothing checked the result is "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public String getUIResult() {
        StringBuilder sb = new StringBuilder();
        getChecked(this, uiCheckBox -> appendBoxResult(sb, uiCheckBox));
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 判断当前展开项或者折叠项是否全部被选中了
     */
    public boolean isAllChecked() {
        // 遍历所有的 UICheckBox
        for (UIDlgItem uiDlgItem : mDrawableItems) {
            // Only check boxes decide the answer here and other item types are skipped, so a
            // dialog with no boxes counts as all checked.
            if (uiDlgItem instanceof UICheckBox) {
                UICheckBox uiCheckBox = (UICheckBox) uiDlgItem;
                if (!uiCheckBox.isChecked()) {
                    return false;
                }
            }
        }
        // 遍历查询下里面的 UICheckDlg
        for (UIDlg uiDlg : mChildren) {
            if (uiDlg instanceof UICheckDlg) {
                UICheckDlg uiCheckDlg = (UICheckDlg) uiDlg;
                if (!uiCheckDlg.isAllChecked()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void loadData() {
        // Asks the window for the stored value of the first top-level item; a result that is
        // neither a String nor a JsonArray leaves the dialog unchanged.
        UIDlgItem topDlgItem = getTopLevelItem(0);
        Object uiResult = mDlgWnd.onLoadData(topDlgItem);
        checkItemsByValues(uiResult);
    }

    @Override
    public boolean maxCheckedNum() {
        // True at exactly 15, whereas canBeConfirmedImpl only rejects counts above 15.
        return getCheckedCount() >= MAX_DEVICE_SIZE;
    }

    @Override
    public void onCancel() {
        // Restores the saved state before the parent runs its cancel logic.
        loadState();
        super.onCancel();
    }

    @Override
    public void parseDlgItem(JsonObject listItem, UIParseCtx ctx) throws JsonParseException2 {
        // Lower-cased with Locale.ENGLISH, so "CheckBox" and "checkbox" take the same branch.
        String type = GsonUtils.getString(listItem, "uiType").toLowerCase(Locale.ENGLISH);
        switch (type) {
            case "more": {
                // The popup item is added to the top-level list before its JSON is parsed, then
                // registered with addDDX.
                UIPopupItem uiPopupItem = new UICheckPopupItem(this);
                addTopLevelItem(uiPopupItem);
                uiPopupItem.parseJson(listItem, ctx);
                addDDX(uiPopupItem);
                break;
            }
            case "checkboxwithimg":
            case "checkboxgroup":
            case "checkbox": {
                super.parseDlgItem(listItem, ctx);
                break;
            }
            default: {
                // Unknown types are logged and skipped, and parsing of the remaining items
                // continues.
                LOG.error("Invalid uiType in UICheckDlg, uiType = {}.", type);
                break;
            }
        }
    }

    @Override
    public void saveData() {
        // value and innerValue refer to the same result object. The window gets the full
        // write-back first, then only the display text.
        UIWriteBack writeBack = new UIWriteBack();
        writeBack.dlgItem = getTopLevelItem(0);
        writeBack.value = getResult();
        writeBack.showValue = getUIResult();
        writeBack.innerValue = writeBack.value;
        mDlgWnd.onSaveData(writeBack);
        mDlgWnd.onSaveDataDone(writeBack.showValue);
    }

    @Override
    public boolean setValue(Object value) {
        return checkItemsByValues(value);
    }

    /**
     * 根据 UICheckBox 选中项更新全选状态
     */
    @Override
    public void updateAllSelectStatus() {
        // Pushes the recomputed all-checked flag to the window so the select-all control matches
        // the boxes.
        mDlgWnd.updateAllSelectStatus(isAllChecked());
    }

    /**
     * Callback that getChecked invokes once for each checked box it finds.
     */
    public interface CheckedCollector {
        void collect(UICheckBox uiCheckBox);
    }
}
