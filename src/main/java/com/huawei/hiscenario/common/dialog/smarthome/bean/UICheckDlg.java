/*
 * Multi-select dialog whose checkboxes may sit directly in it, inside UICheckBoxGroup rows, or in
 * nested sub-dialogs reached through "more" popup items. Counting, checking by value and
 * collecting results all recurse into those sub-dialogs. The checked total across the tree is
 * capped: maxCheckedNum blocks new checks at 20 and canBeConfirmedImpl refuses confirmation above
 * 20. saveData turns the checked values into a comma-joined string or JSON array plus a display
 * string and hands them to the window. loadData and setValue go the other way, checking the first
 * box that matches each stored part.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

import java.util.Locale;

public class UICheckDlg extends UIConfigDlg implements UIValueDlg {
    public UICheckDlg(UIPopupItem parent) {
        super(parent);
    }

    /**
     * Builds one {"value", "name"} object per checked box in getChecked order, with the name taken
     * from showName; the array goes to onSaveDataDone.
     */
    private JsonArray getTitleParam() {
        JsonArray param = new JsonArray();
        getChecked(this, (item) -> {
            Object itemValue = item.getValue();
            String showName = item.showName;
            JsonObject jsonObject = new JsonObject();
            GsonUtils.put(jsonObject, "value", itemValue);
            GsonUtils.put(jsonObject, "name", showName);
            param.add(jsonObject);
        });
        return param;
    }

    @Override
    public boolean canBeConfirmed() {
        // 深层不响应事件
        if (mParent instanceof UICheckDlg) {
            return true;
        }

        // Only a dialog not nested in another UICheckDlg applies the limit and the at-least-one
        // rule.
        return canBeConfirmedImpl();
    }

    /**
     * Example: 21 boxes checked anywhere in the tree gives false at once. With 0 to 20 checked it
     * is true as soon as one direct box is checked or one popup item reports its sub-dialog
     * confirmable, and false for an empty dialog.
     */
    public boolean canBeConfirmedImpl() {
        if (getCheckedCount() > 20) {
            return false;
        }

        for (UIDlgItem dlgItem : getDrawableItems()) {
            if (dlgItem instanceof UICheckBox) {
                UICheckBox item = FindBugs.cast(dlgItem);
                if (item.isChecked()) {
                    return true;
                }
            } else if (dlgItem instanceof UICheckPopupItem) {
                if (dlgItem.canDlgBeConfirmed()) {
                    return true;
                }
            } else {
                FastLogger.info("dlgItem not instanceof ");
            }
        }
        return false;
    }

    @Override
    public boolean canShowAllSelectContainer() {
        return true;
    }

    /**
     * Walks both mDrawableItems and mChildren, so boxes in nested check dialogs change too; groups
     * only get their select-all flag and label set.
     */
    public void checkAllItems(boolean selectAll) {
        for (UIDlgItem dlgItem : mDrawableItems) {
            if (dlgItem instanceof UICheckBoxGroup) {
                FindBugs.<UICheckBoxGroup>cast(dlgItem).toggleSelectAll(selectAll);
            }
            if (dlgItem instanceof UICheckBox) {
                ((UICheckBox)dlgItem).setChecked(selectAll);
            }
        }

        for (UIDlg dlg : mChildren) {
            if (dlg instanceof UICheckDlg) {
                ((UICheckDlg)dlg).checkAllItems(selectAll);
            }
        }
    }

    /**
     * Checks only the first box whose value matches, looking at this dialog's items before any
     * child dialog, and reports whether a match was found; later boxes with the same value stay
     * unchecked.
     */
    public boolean checkItemByValue(Object value) {
        for (UIDlgItem dlgItem : mDrawableItems) {
            if (dlgItem instanceof UICheckBox) {
                UICheckBox checkBox = (UICheckBox)dlgItem;
                if (checkBox.valueEquals(value)) {
                    checkBox.setChecked(true);
                    return true;
                }
            }
        }

        for (UIDlg dlg : mChildren) {
            if (dlg instanceof UICheckDlg) {
                if (((UICheckDlg)dlg).checkItemByValue(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void checkItemsByValues(Object[] values) {
        for (Object value : values) {
            checkItemByValue(value);
        }
    }

    /**
     * Depth-first walk over the meta info list: checked boxes reach the collector in list order,
     * popup items are followed into their sub-dialogs, and other entries are logged.
     */
    public void getChecked(UIDlg dlg, CheckedCollector checkedCollector) {
        for (UIListMetaInfo item : dlg.getUIMetaInfoList()) {
            if (item instanceof UICheckBox) {
                UICheckBox checkItem = FindBugs.cast(item);
                if (checkItem.isChecked()) {
                    checkedCollector.collect(checkItem);
                }
            } else if (item instanceof UIPopupItem) {
                UIPopupItem checkItem = FindBugs.cast(item);
                getChecked(checkItem.getSubDlg(), checkedCollector);
            } else {
                FastLogger.error("dlgItem is neither UICheckBox nor UIPopupItem");
            }
        }
    }

    /**
     * Counts this dialog's checked boxes plus, through each UICheckPopupItem, its sub-dialog's
     * count; that sub-dialog must be a UICheckDlg for the cast to succeed.
     */
    public int getCheckedCount() {
        int cnt = 0;
        for (UIDlgItem dlgItem : getDrawableItems()) {
            if (dlgItem instanceof UICheckBox) {
                UICheckBox item = FindBugs.cast(dlgItem);
                if (item.isChecked()) {
                    cnt++;
                }
            } else if (dlgItem instanceof UICheckPopupItem) {
                UICheckPopupItem item = FindBugs.cast(dlgItem);
                cnt += FindBugs.<UICheckDlg>cast(item.mSubDlg).getCheckedCount();
            } else {
                FastLogger.info("dlgItem not instanceof ");
            }
        }
        return cnt;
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

    public int getItemCount() {
        int cnt = 0;
        for (UIDlgItem dlgItem : getDrawableItems()) {
            if (dlgItem instanceof UICheckBox) {
                cnt++;
            } else if (dlgItem instanceof UICheckPopupItem) {
                UICheckPopupItem item = FindBugs.cast(dlgItem);
                cnt += FindBugs.<UICheckDlg>cast(item.mSubDlg).getItemCount();
            } else {
                FastLogger.info("dlgItem not instanceof ");
            }
        }
        return cnt;
    }

    @Override
    public Object getResult() {
        // String values are joined with commas and other non-null values go to a JSON array; if
        // the array has anything it is returned and the strings are left out. Example: "a" and "b"
        // give "a,b", "a" plus a JSON object gives an array holding only the object, and nothing
        // checked gives an empty string.
        StringBuilder single = new StringBuilder();
        JsonArray multi = new JsonArray();

        getChecked(this, item -> {
            Object obj = item.getValue();
            if (obj instanceof String) {
                single.append(obj).append(',');
            } else if (obj != null) {
                GsonUtils.put(multi, obj);
            } else {
                FastLogger.info("value is null");
            }
        });

        if (multi.size() > 0) {
            return GsonUtils.toJsonTree(multi).getAsJsonArray();
        }

        if (single.length() > 0) {
            single.deleteCharAt(single.length() - 1);
        }
        return single.toString();
    }

    @Override
    public String getUIResult() {
        StringBuilder result = new StringBuilder();
        // Display text joins each checked box's UI result with the localized comma string.
        getChecked(this, item -> result.append(item.getUIResult()).append(getString(R.string.hiscenario_comma)));
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

    /**
     * Only UICheckBox items are tested, so a dialog with no boxes counts as all checked.
     */
    public boolean isAllChecked() {
        for (UIDlgItem dlgItem : mDrawableItems) {
            if (dlgItem instanceof UICheckBox) {
                if (!((UICheckBox)dlgItem).isChecked()) {
                    return false;
                }
            }
        }

        for (UIDlg dlg : mChildren) {
            if (dlg instanceof UICheckDlg) {
                if (!((UICheckDlg)dlg).isAllChecked()) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void loadData() {
        // The window supplies the stored values for the first top-level item, and each is then
        // checked by value.
        checkItemsByValues(mDlgWnd.onLoadData(getTopLevelItem(0)));
    }

    @Override
    public boolean maxCheckedNum() {
        // Reaching 20 blocks further box clicks, one below the count that canBeConfirmedImpl
        // rejects.
        int currTotalChecked = getCheckedCount();
        return (currTotalChecked >= 20);
    }

    @Override
    public void onCancel() {
        // Reloads the saved item state before the base cancel handling runs.
        loadState();
        super.onCancel();
    }

    @Override
    public void parseDlgItem(JsonObject jsonObj, UIParseCtx ctx) throws GsonUtilException {
        String uiType = GsonUtils.getString(jsonObj, "uiType").toLowerCase(Locale.ENGLISH);
        switch (uiType) {
            case "checkboxwithimg":
            case "checkboxgroup":
            case "checkbox":
                super.parseDlgItem(jsonObj, ctx);
                break;
            case "more":
                // The popup item is added at top level before its JSON is parsed, then registered
                // with addDDX.
                UIPopupItem subDlgItem = new UICheckPopupItem(this);
                addTopLevelItem(subDlgItem);
                subDlgItem.parseJson(jsonObj, ctx);
                addDDX(subDlgItem);
                break;
            default:
                FastLogger.error(
                    "Invalid uiType in UICheckDlg, uiType = {}.", uiType);
        }
    }

    @Override
    public void saveData() {
        UIWriteBack wb = new UIWriteBack();
        wb.dlgItem = getTopLevelItem(0);
        wb.value = getResult();
        wb.showValue = getUIResult();
        // innerValue reuses the same result object as value.
        wb.innerValue = wb.value;
        mDlgWnd.onSaveData(wb);
        mDlgWnd.onSaveDataDone(wb.showValue, getTitleParam());
    }

    @Override
    public boolean setValue(Object value) {
        return checkItemsByValues(value);
    }

    @Override
    public void updateAllSelectStatus() {
        mDlgWnd.updateAllSelectStatus(isAllChecked());
    }

    public interface CheckedCollector {
        void collect(UICheckBox item);
    }

    /**
     * A string is split on commas and each part is checked; a JsonArray has each element checked
     * as a JsonElement; any other type changes nothing and returns false. Example: "a,b" checks
     * the first box valued "a" and the first valued "b".
     */
    public boolean checkItemsByValues(Object value) {
        if (value instanceof String) {
            String strValue = value.toString();
            checkItemsByValues(strValue.split(","));
            return true;

        }

        if (value instanceof JsonArray) {
            JsonArray array = GsonUtils.toJsonTree(value).getAsJsonArray();
            int size = array.size();
            Object[] objects = new Object[size];
            for (int i = 0; i < size; ++i) {
                objects[i] = array.get(i);
            }
            checkItemsByValues(objects );
            return true;
        }

        return false;
    }
}
