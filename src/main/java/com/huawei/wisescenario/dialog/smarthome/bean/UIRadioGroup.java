/*
 * Holds one mutually exclusive choice among a dialog's radio entries and moves that choice between
 * the UI, the dialog window's load and save callbacks, and saved JSON state. parseRadioItems
 * builds the entries from a JSON "list" and registers each one in mRadioItems, in the id map and
 * in the owning dialog. loadData or loadState then picks the checked entry, and saveData,
 * saveConflictData or saveState write it back. mCheckedItem is the shared selection state, and
 * checking or unchecking can cascade into nested radio groups inside popup sub-dialogs and back up
 * to a parent popup entry.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ResultConsumer;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.AppInfoLoader;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UIRadioGroup extends UIDlgItem implements UIConflictItem {
    public static final Logger LOG = LoggerFactory.getLogger(UIRadioGroup.class);

    /**
     * Entries in declaration order; this order decides which entry loads first, which is saved
     * first, and which one wins when several match in checkItemByValue.
     */
    public final ArrayList<UIDlgItem> mRadioItems = new ArrayList<>();

    /**
     * Lookup by inner id, used to restore the checked entry; an entry with a repeated id replaces
     * the earlier one here, while both stay in mRadioItems.
     */
    public final LinkedHashMap<String, UIDlgItem> mId2RadioItem = new LinkedHashMap<>();

    /**
     * The one selected entry, treated as no selection when null; isItemChecked and every result
     * getter read it.
     */
    public UIDlgItem mCheckedItem = FindBugs.nullRef();

    public UIRadioGroup(UIDlg dlg) {
        super(dlg);
    }

    public UIRadioGroup(UIConflictGroup group) {
        super(group);
    }

    /**
     * When dataId is empty, loading and saving work entry by entry with each entry's own value;
     * otherwise the group loads and saves a single value for itself.
     */
    private boolean eachItemHasDifferentId() {
        return dataId.isEmpty();
    }

    /**
     * Guard for sub-item load and save, which need a selected entry to act on.
     */
    private void verifyItemChecked() {
        if (!isItemChecked()) {
            throw new IllegalStateException("No item checked in radioGroup");
        }
    }

    /**
     * Registers the entry in three places: the list order, the id map and the owning dialog's
     * low-level items. The dialog's low-level items are how entries get drawn, since the group
     * itself is not drawable.
     */
    public void addRadioItem(UIDlgItem item) {
        mRadioItems.add(item);
        mId2RadioItem.put(item.mInnerId, item);
        mDlg.addLowLevelItem(item);
    }

    /**
     * Replaces the selection. An existing selection is unchecked first, including any nested
     * selection. Only when nothing was selected before does a pick inside a sub-dialog reach
     * upward, refreshing the parent popup's hint and checking that popup in its own group.
     */
    public void checkItem(UIDlgItem item) {
        if (isItemChecked()) {
            uncheckItem();
        } else {
            // 子对话框中RadioGroup选择改变时，要刷新父对话框中元素的提示文字
            UIDlg dlg = mDlg;
            if (dlg instanceof UIRadioDlg) {
                UIDlgItem parentItem = dlg.mParentItem;
                if (parentItem != null) {
                    parentItem.invalidateHint();
                }
                if (parentItem instanceof UIRadioPopupItem) {
                    // This recursion lets a choice made deep in nested radio dialogs select each
                    // popup entry along the path; climbing stops at the first level whose group
                    // already had a selection.
                    UIRadioGroup radioGroup = parentItem.mRadioGroup;
                    radioGroup.checkItem(parentItem);
                }
            } else {
                FindBugs.nop();
            }
        }
        setCheckedItem(item);
    }

    /**
     * Tries entries in list order and stops at the first one that accepts the value, so when two
     * entries match, the earlier one wins.
     */
    public boolean checkItemByValue(Object value) {
        for (UIDlgItem radioItem : mRadioItems) {
            if (checkItemByValue(value, radioItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks radioItem if it accepts value, dispatching on the entry kind, and always goes through
     * the entry's own group. For a popup whose sub-dialog is a radio dialog, the value is matched
     * inside the nested group, and that nested checkItem climbs back to select the popup here.
     * Example: value 3 matches a button in the sub-dialog; the nested group had no selection, so
     * it checks the button and then calls checkItem on this popup entry.
     */
    public boolean checkItemByValue(Object value, UIDlgItem radioItem) {
        if (radioItem instanceof UIRadioButton) {
            // UIRadioButton通过Object类型的值检查
            if (radioItem.valueEquals(value)) {
                UIRadioGroup radioGroup = radioItem.mRadioGroup;
                radioGroup.checkItem(radioItem);
                UIRadioButton radioButton = (UIRadioButton) radioItem;
                radioButton.onChecked(true);
                return true;
            }
        } else if (radioItem instanceof UIRadioPopupItem) {
            UIPopupItem popupItem = (UIPopupItem) radioItem;
            UIDlg subDlg = popupItem.mSubDlg;

            if (subDlg instanceof UIRadioDlg) {
                UIRadioDlg radioDlg = (UIRadioDlg) subDlg;
                UIRadioGroup radioGroup = radioDlg.mRadioGroup;
                return radioGroup.checkItemByValue(value);
            }
            // Any other sub-dialog decides for itself whether it accepts the value; the popup is
            // checked only on success.
            boolean ret = subDlg.setValue(value);
            if (ret) {
                radioItem.mRadioGroup.checkItem(radioItem);
                return true;
            }
            FindBugs.nop();
        } else if (radioItem instanceof UIEditDialogPopupItem) {
            UIEditDialogPopupItem item = FindBugs.cast(radioItem);
            if (item.acceptValue(value)) {
                radioItem.mRadioGroup.checkItem(radioItem);
                return true;
            }
        } else {
            FindBugs.nop();
        }
        return false;
    }

    @Override
    public void clearForConflict() {
        // Uses the cascading uncheck with no new target, so nested selections are dropped too.
        if (isItemChecked()) {
            uncheckItemOnItemChecked(null);
        }
    }

    /**
     * Get the checked item, or null if no item is checked
     **/
    public UIDlgItem getCheckedItem() {
        return mCheckedItem;
    }

    @Override
    public Object getInnerResult() {
        UIDlgItem dlgItem = mCheckedItem;
        return dlgItem == null ? null : dlgItem.getInnerResult();
    }

    @Override
    public int getItemType() {
        // Always throws; the group has no item type of its own.
        throw new UnsupportedOperationException();
    }

    public <T extends UIDlgItem> T getRadioItem(int index) {
        Object item = mRadioItems.get(index);
        return FindBugs.cast(item);
    }

    public <T extends UIDlgItem> T getRadioItem(String innerId) {
        Object item = mId2RadioItem.get(innerId);
        return FindBugs.cast(item);
    }

    @Override
    public Object getResult() {
        UIDlgItem dlgItem = mCheckedItem;
        return dlgItem == null ? null : dlgItem.getResult();
    }

    @Override
    public String getUIResult() {
        UIDlgItem dlgItem = mCheckedItem;
        // Returns an empty string rather than null when nothing is selected; a popup entry's
        // getUIResult is reached only while it is the selected one.
        return dlgItem == null ? "" : dlgItem.getUIResult();
    }

    @Override
    public boolean isDrawable() {
        return false;
    }

    public final boolean isItemChecked() {
        return mCheckedItem != null;
    }

    public boolean isItemChecked(UIDlgItem item) {
        // Identity comparison; passing null returns true exactly when nothing is selected.
        return mCheckedItem == item;
    }

    /**
     * 判断是否需要下载应用，packageName为当前应用的包名，PackageName可能为多个，逗号隔开 返回true，需要下载；返回false，不需要下载
     * @param packageName packageName
     * @return boolean
     */
    public boolean isNeedDownload(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // The comma-separated names are passed to the loader together, and the result is the
        // negation of its availability answer.
        String[] packageNames = packageName.split(",");
        return !AppInfoLoader.isAppAvailable(packageNames, AppContext.getContext());
    }

    /**
     * 判断是否需要升级应用，packageName为当前应用的包名，PackageName可能为多个，逗号隔开;
     * version为要求的版本 返回true，需要更新；返回false，不需要更新
     * @param packageName packageName
     * @param version version
     * @return boolean
     */
    public boolean isNeedUpdate(String packageName, String version) {
        // If either value is empty, no update is required.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(version)) {
            return false;
        }

        boolean isNeedUpdate = false;
        String[] packageNames = packageName.split(",");

        // If the loader reports the packages unavailable, the result stays false.
        if (AppInfoLoader.isAppAvailable(packageNames, AppContext.getContext())) {
            for (String download : packageNames) {
                String currentVersion = AccountUtils.getVersion(AppContext.getContext(), download);

                if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(version)) {
                    // 当前版本小于要求的版本时需要升级
                    int compareValue = AccountUtils.compareVersion(currentVersion, version);
                    // Stops at the first package that compares lower; a package with no readable
                    // version is skipped.
                    if (compareValue < 0) {
                        isNeedUpdate = true;
                        break;
                    }
                }
            }
        }

        return isNeedUpdate;
    }

    @Override
    public boolean loadConflictData() {
        // The return value tells the conflict handling whether loading selected anything.
        loadData();
        return isItemChecked();
    }

    @Override
    public void loadData() {
        // In per-entry mode the window is asked for each entry's value in order. Loading stops at
        // the first entry that accepts its own value, and sub-item data is loaded only for that
        // entry. Example: for entries A, B and C where only B's value matches, A is skipped, B is
        // checked and C is never queried.
        if (eachItemHasDifferentId()) {
            for (UIDlgItem radioItem : mRadioItems) {
                Object value = getDlgWnd().onLoadData(radioItem);
                if (checkItemByValue(value, radioItem)) {
                    loadSubItemData();
                    break;
                }
            }
        } else {
            // Otherwise one value for the whole group is matched against all entries.
            Object value = getDlgWnd().onLoadData(this);
            if (checkItemByValue(value)) {
                loadSubItemData();
            }
        }
    }

    @Override
    public void loadState(JsonObject jState) {
        // State lives in a child object keyed by this group's inner id, matching what saveState
        // writes.
        JsonObject jRadio = GsonUtils.getJsonObject(jState, mInnerId);
        String checkedItemId = GsonUtils.optString(jRadio, "checked", null);

        for (UIDlgItem dlgItem : mRadioItems) {
            dlgItem.loadState(jRadio);
        }

        // The selection is restored by plain assignment, with no unchecking cascade and no
        // onChecked notification.
        if (checkedItemId == null) {
            setCheckedItem(null);
        } else {
            setCheckedItem(getRadioItem(checkedItemId));
        }
    }

    public void loadSubItemConflictData() {
        loadSubItemData();
    }

    public void loadSubItemData() {
        verifyItemChecked();
        // Only radio buttons carry sub-items; other selected kinds load nothing extra.
        if (mCheckedItem instanceof UIRadioButton) {
            UIRadioButton radioButton = (UIRadioButton) mCheckedItem;
            radioButton.loadSubItemData();
        }
    }

    /**
     * Handles a user pick. If the pick differs from the current selection, the old selection is
     * cascaded away first, and the conflict handling is then told whether anything is selected. In
     * a radio dialog the pick confirms the dialog at once. In other dialogs, onChecked
     * notifications are sent only on a real change.
     */
    public void onItemChecked(UIDlgItem item) {
        UIDlgItem previousItem = mCheckedItem;
        if (previousItem != item) {
            if (isItemChecked()) {
                uncheckItemOnItemChecked(item);
            }
            setCheckedItem(item);
        }
        onConflictItemChecked(isItemChecked());

        // 点选完数值，直接确认
        if (mDlg instanceof UIRadioDlg) {
            mDlg.onConfirm();
        } else {
            // 通知新旧单选按钮的选中状态变化
            if(previousItem != item){
                if (previousItem instanceof UIRadioButton) {
                    ((UIRadioButton)previousItem).onChecked(false);
                }
                if (item instanceof UIRadioButton) {
                    ((UIRadioButton)item).onChecked(true);
                }
            }
        }
    }

    @Override
    public void parseJson(JsonObject jItem, UIParseCtx ctx) throws JsonParseException2 {
        super.parseJson(jItem, ctx);
        parseRadioItems(jItem, ctx);
    }

    public void parseRadioItems(JsonObject jRadioGroup, UIParseCtx ctx)
            throws JsonParseException2 {
        // Entries come from the "list" array. Each element's uiType picks the entry class and is
        // lower-cased with a fixed English locale, so the match does not depend on the device
        // locale.
        JsonArray jRadioList = GsonUtils.getJsonArray(jRadioGroup, "list");
        // Tracks the latest radio button so that a following conflictGroup element becomes its
        // sub-item. radio and radiowithimg set it, conflictgroup keeps it, unknown types leave it
        // unchanged and every other kind clears it. Example: radio, conflictGroup, conflictGroup
        // attaches both groups to that radio button, while radio, more, conflictGroup throws.
        UIRadioButton parentRadioButton = null;

        for (int i = 0, n = jRadioList.size(); i < n; ++i) {
            UIDlgItem newItem;
            JsonObject jRadio = GsonUtils.getJsonObject(jRadioList, i);
            String uiType = GsonUtils.getString(jRadio, "uiType").toLowerCase(Locale.ENGLISH);
            switch (uiType) {
                case "radio": {
                    // 根据packageName，应用不可用时新建UIRadioBtnWithMap，否则新建UIRadioButton
                    String packageName = GsonUtils.optString(jRadio, "packageName");
                    // An app reported unavailable gets the map variant of the button.
                    boolean result = isNeedDownload(packageName);
                    if (result) {
                        newItem = new UIRadioBtnWithMap(this);
                    } else {
                        newItem = new UIRadioButton(this);
                    }
                    addRadioItem(newItem);
                    newItem.parseJson(jRadio, ctx);
                    parentRadioButton = (UIRadioButton) newItem;
                    verifyId(newItem);
                    break;
                }
                case "radiowithimg": {
                    newItem = new UIRadioBtnWithImg(this);
                    addRadioItem(newItem);
                    newItem.parseJson(jRadio, ctx);
                    // Assigning to a UIRadioButton variable means the image button is a radio
                    // button subtype, so conflict groups can attach to it as well.
                    parentRadioButton = (UIRadioBtnWithImg) newItem;
                    verifyId(newItem);
                }
                break;
                case "radioaddmore": {
                    newItem = new UIRadioAddMore(this);
                    addRadioItem(newItem);
                    newItem.parseJson(jRadio, ctx);
                    parentRadioButton = null;
                }
                break;
                case "userlistmore": {
                    newItem = new UIUserListPopupItem(this);
                    addRadioItem(newItem);
                    newItem.parseJson(jRadio, ctx);
                    parentRadioButton = null;
                }
                break;
                case "emptysnapshot": {
                    // A placeholder added to the dialog only; it is not a selectable entry of this
                    // group.
                    UIEmptySnapshot emptySnapshot = new UIEmptySnapshot(this);
                    mDlg.addLowLevelItem(emptySnapshot);
                    parentRadioButton = null;
                }
                break;
                case "more": {
                    // 通过packageName，version（版本）区分是否是音乐按钮
                    String packageName = GsonUtils.optString(jRadio, "packageName");
                    String version = GsonUtils.optString(jRadio, "version");
                    // An installed app older than the required version gets the music variant,
                    // which prompts for an update when clicked.
                    boolean result = isNeedUpdate(packageName, version);
                    if (result) {
                        newItem = new UIRadioPopupItemMusic(this);
                    } else {
                        newItem = new UIRadioPopupItem(this);
                    }
                    addRadioItem(newItem);
                    newItem.parseJson(jRadio, ctx);
                    verifyId(newItem);
                    parentRadioButton = null;
                }
                break;
                case "conflictgroup": {
                    if (parentRadioButton == null) {
                        throw new JsonParseException2("No parent radio button for 'conflictGroup'");
                    }
                    // Built on the dialog rather than on this group, yet still registered as an
                    // entry here as well as attached to the preceding radio button.
                    newItem = new UIConflictGroup(mDlg);
                    addRadioItem(newItem);
                    newItem.parseJson(jRadio, ctx);
                    parentRadioButton.addSubItem(newItem);
                }
                break;
                case "editdialogmore": {
                    newItem = new UIEditDialogPopupItem(this);
                    addRadioItem(newItem);
                    newItem.parseJson(jRadio, ctx);
                    verifyId(newItem);
                    parentRadioButton = null;
                }
                break;
                case "radiobtnwithtittle": {
                    newItem = new UIRadioBtnWithTittle(this);
                    // Added directly rather than through addRadioItem, so these entries are absent
                    // from the id map and getRadioItem(String) cannot find them, for example when
                    // loadState restores a checked id.
                    mRadioItems.add(newItem);
                    mDlg.addLowLevelItem(newItem);
                    newItem.parseJson(jRadio, ctx);
                    verifyId(newItem);
                    parentRadioButton = null;
                }
                break;
                default:
                    // Unknown kinds are logged and skipped, and parsing continues with the next
                    // element.
                    LOG.error("Invalid uiType in UIRadioGroup, uiType = {}.", uiType);
                    break;
            }
        }
    }

    private void verifyId(UIDlgItem item) {
    }

    public void saveAsConflictData() {
        // Each entry saves whether it is the selected one, so the selected entry gets true and all
        // others get false.
        for (UIDlgItem radioItem : mRadioItems) {
            boolean checked = isItemChecked(radioItem);
            radioItem.saveConflictData(checked);
        }
    }

    @Override
    public void saveConflictData(boolean checked) {
        // Per-entry mode. When the group itself is checked, each entry saves its own selected flag
        // and its sub-items follow that flag. When the group is unchecked, every entry and
        // sub-item saves false.
        if (eachItemHasDifferentId()) {
            if (checked) {
                verifyItemChecked();
                for (UIDlgItem radioItem : mRadioItems) {
                    radioItem.saveConflictData(isItemChecked(radioItem));
                    saveSubItemConflictData(radioItem, isItemChecked(radioItem));
                }
            } else {
                for (UIDlgItem radioItem : mRadioItems) {
                    radioItem.saveConflictData(false);
                    saveSubItemConflictData(radioItem, false);
                }
            }
        } else {
            // Group-value mode: only the selected entry saves true, and an unchecked group saves
            // false for itself through the base class.
            if (checked) {
                verifyItemChecked();
                mCheckedItem.saveConflictData(true);
            } else {
                super.saveConflictData(false);
            }
            saveSubItemConflictData(checked);
        }
    }

    @Override
    public void saveData() {
        if (eachItemHasDifferentId()) {
            // Per-entry mode reuses the conflict path, saving each entry's flag instead of writing
            // back one value.
            saveAsConflictData();
        } else {
            // Nothing is written when nothing is selected. Otherwise the selected entry's result,
            // display text and inner value go to the window in one write-back record, and then its
            // sub-items save.
            if (mCheckedItem != null) {
                UIWriteBack writeBack = new UIWriteBack();
                writeBack.dlgItem = mCheckedItem;
                writeBack.value = mCheckedItem.getResult();
                writeBack.showValue = mCheckedItem.getUIResult();
                writeBack.innerValue = mCheckedItem.getInnerResult();
                getDlgWnd().onSaveData(writeBack);
                saveSubItemData();
            }
        }
    }

    @Override
    public void saveState(JsonObject jState) {
        // The child object is always written, even when empty; the checked key is added only when
        // something is selected, and loadState reads a missing key as no selection.
        JsonObject jRadio = new JsonObject();
        GsonUtils.put(jState, mInnerId, jRadio);

        for (UIDlgItem dlgItem : mRadioItems) {
            dlgItem.saveState(jRadio);
        }

        if (isItemChecked()) {
            GsonUtils.put(jRadio, "checked", mCheckedItem.mInnerId);
        }
    }

    public void saveSubItemConflictData(UIDlgItem radioItem, boolean checked) {
        if (radioItem instanceof UIRadioButton) {
            UIRadioButton radioButton = (UIRadioButton) radioItem;
            radioButton.saveSubItemConflictData(checked);
        }
    }

    public void saveSubItemConflictData(boolean checked) {
        // By default every entry's sub-items save false; when checked, each entry's sub-items
        // follow whether that entry is selected.
        ResultConsumer<UIDlgItem> consumer = (item) -> saveUncheckedSubItemConflictData(item);
        if (checked) {
            consumer = (item) -> saveCheckedSubItemConflictData(item);
        }
        CollectionUtils.forEach(mRadioItems, consumer);
    }

    /**
     * 按item当前的选中状态保存其子项的冲突数据
     */
    private void saveCheckedSubItemConflictData(UIDlgItem item) {
        boolean checked = isItemChecked(item);
        saveSubItemConflictData(item, checked);
    }

    /**
     * 按未选中状态保存item子项的冲突数据
     */
    private void saveUncheckedSubItemConflictData(UIDlgItem item) {
        saveSubItemConflictData(item, false);
    }

    private void saveSubItemData() {
        verifyItemChecked();
        if (mCheckedItem instanceof UIRadioButton) {
            UIRadioButton radioButton = (UIRadioButton) mCheckedItem;
            radioButton.saveSubItemData();
        }
    }

    public void setCheckedItem(UIDlgItem checkedItem) {
        mCheckedItem = checkedItem;
    }

    @NonNull
    @Override
    public String toString() {
        return isItemChecked() ? mCheckedItem.getName() : "";
    }

    public void uncheckItem() {
        // Throws NullPointerException when nothing is selected; the nested call below has the same
        // requirement for the sub-dialog's group.
        Objects.requireNonNull(mCheckedItem);
        if (mCheckedItem instanceof UIRadioPopupItem) {
            UIRadioPopupItem checkedPopupItem = (UIRadioPopupItem) mCheckedItem;
            // A popup's hint reflects its nested choice, so the hint is invalidated before that
            // choice is cleared.
            checkedPopupItem.invalidateHint();
            UIDlg subDlg = checkedPopupItem.mSubDlg;
            if (subDlg instanceof UIRadioDlg) {
                UIRadioDlg subRadioDlg = (UIRadioDlg) subDlg;
                subRadioDlg.mRadioGroup.uncheckItem();
            }
        }
        setCheckedItem(null);
    }

    /**
     * Clears the selection as part of picking checkedItem, or with null when simply clearing. The
     * selected popup with a radio sub-dialog has its nested selection cleared recursively and the
     * sub-dialog state saved. Other popup entries that are not the new target have their
     * sub-dialog tree aligned, and a selected edit-dialog popup is told it is unchecked.
     */
    public void uncheckItemOnItemChecked(UIDlgItem checkedItem) {
        Objects.requireNonNull(mCheckedItem);

        for (UIDlgItem item : mRadioItems) {
            if (item instanceof UIRadioPopupItem) {
                UIRadioPopupItem itemPopup = (UIRadioPopupItem) item;
                UIDlg subDlg = itemPopup.mSubDlg;

                if (isItemChecked(item) && subDlg instanceof UIRadioDlg) {
                    UIRadioDlg subRadioDlg = (UIRadioDlg) subDlg;
                    UIRadioGroup radioGroup = subRadioDlg.mRadioGroup;

                    // 如果内部存在选中项，则清除
                    if (radioGroup.isItemChecked()) {
                        // Null target: nothing is being picked inside the nested group, so all its
                        // other popups get aligned.
                        radioGroup.uncheckItemOnItemChecked(null);
                    } else {
                        // 打印错误日志
                        StringBuilder sb = new StringBuilder();
                        // The message reads dialog title/entry name/sub-dialog title: followed by
                        // every entry name, e.g. Mode/Music/Songs:A,B,C. deleteCharAt drops the
                        // trailing comma, and the list cannot be empty here because item came from
                        // it.
                        sb.append(mDlg.titleName).append('/');
                        sb.append(item.name).append('/');
                        sb.append(subDlg.titleName).append(':');
                        for (UIDlgItem current : mRadioItems) {
                            sb.append(current.name).append(',');
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        String msg = sb.toString();
                        LOG.error("BUG: UIRadioPopupItem is checked, but no radioItem checked in subDlg. {}", msg);
                    }
                    subRadioDlg.saveState();
                } else if(item != checkedItem){
                    // 非目标项时对齐子对话框的状态
                    int stateSize = subDlg.mStateStack.size();
                    subDlg.alignTreeStateTo(stateSize + 1);
                }
            }else if (item instanceof UIEditDialogPopupItem) {
                UIEditDialogPopupItem editDialogPopupItem = FindBugs.cast(item);
                if (isItemChecked(item)) {
                    editDialogPopupItem.onChecked(false);
                }
            }
        }
        setCheckedItem(null);
    }
}
