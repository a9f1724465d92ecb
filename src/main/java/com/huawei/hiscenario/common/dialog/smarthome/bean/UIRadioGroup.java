/*
 * Models a single-choice group inside a smart-home dialog. parseRadioItems builds the members from
 * the JSON "list" array, picking an item class per uiType and registering each member in order and
 * by inner id. mCheckedItem holds the one selected member; checkItem, onItemChecked and the
 * uncheck methods change it and cascade into the radio sub-dialogs of popup members. Results,
 * load/save and conflict data come from the checked member or, when the group's own id is empty,
 * are handled member by member. saveState and loadState round-trip the selection as the checked
 * member's inner id.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.AppInfoLoader;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hms.framework.common.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;

public class UIRadioGroup extends UIDlgItem implements UIConflictItem {
    /**
     * Members in JSON order; index lookups and every load, save and uncheck loop follow this
     * order.
     */
    protected final ArrayList<UIDlgItem> mRadioItems = new ArrayList<>();

    /**
     * Same members keyed by mInnerId, used by getRadioItem(String) when restoring state; a
     * duplicate inner id keeps the last item put.
     */
    final LinkedHashMap<String, UIDlgItem> mId2RadioItem = new LinkedHashMap<>();

    /**
     * The selected member; isItemChecked treats null as nothing checked.
     */
    UIDlgItem mCheckedItem = (UIDlgItem) FindBugs.nullRef();

    public UIRadioGroup(UIDlg dlg) {
        super(dlg);
    }

    public UIRadioGroup(UIConflictGroup uiConflictGroup) {
        super(uiConflictGroup);
    }

    /**
     * True when the group itself has an empty id, which makes loadData, saveData and
     * saveConflictData treat each member separately instead of one value for the whole group.
     */
    private boolean eachItemHasDifferentId() {
        return this.id.isEmpty();
    }

    /**
     * Registers an empty snapshot as a checked member only when its JSON id equals
     * "musicHostOrderSong"; a null object or one without an id is logged and left out of the
     * member list, though parseRadioItems still adds it to the dialog.
     */
    private void musicHostOrderSongItemProcess(JsonObject jsonObject, UIEmptySnapshot uiEmptySnapshot)
            throws GsonUtilException {
        if (jsonObject == null) {
            FastLogger.error("Invalid jsonDlgItem, jsonDlgItem is null");
            return;
        }
        if (!jsonObject.has("id")) {
            FastLogger.warn("jsonDlgItem not contain id.");
            return;
        }
        String string = GsonUtils.getString(jsonObject, "id");
        if ("musicHostOrderSong".equals(string)) {
            mRadioItems.add(uiEmptySnapshot);
            mId2RadioItem.put(uiEmptySnapshot.mInnerId, uiEmptySnapshot);
            // Selected with setCheckedItem directly, so no uncheck cascade or parent notification
            // runs.
            setCheckedItem(uiEmptySnapshot);
            uiEmptySnapshot.setId(string);
        }
    }

    /**
     * Requires a selection, then lets a checked radio button save its nested sub-items; other
     * member types have none to save.
     */
    private void saveSubItemData() {
        verifyItemChecked();
        UIDlgItem uIDlgItem = this.mCheckedItem;
        if (uIDlgItem instanceof UIRadioButton) {
            ((UIRadioButton) uIDlgItem).saveSubItemData();
        }
    }

    private void verifyId(UIDlgItem uIDlgItem) throws GsonUtilException {
    }

    /**
     * Guards callers that go on to dereference mCheckedItem by throwing IllegalStateException when
     * nothing is checked.
     */
    private void verifyItemChecked() {
        if (!isItemChecked()) {
            throw new IllegalStateException("No item checked in radioGroup");
        }
    }

    /**
     * Registers the member in the ordered list, in the id map and with the owning dialog's
     * low-level items.
     */
    public void addRadioItem(UIDlgItem uIDlgItem) {
        this.mRadioItems.add(uIDlgItem);
        this.mId2RadioItem.put(uIDlgItem.mInnerId, uIDlgItem);
        this.mDlg.addLowLevelItem(uIDlgItem);
    }

    /**
     * If something is already checked it is unchecked first, with its nested cascade; otherwise,
     * inside a radio sub-dialog, the parent popup item's hint is invalidated and that parent is
     * checked in its own group, so the first pick in a sub-dialog propagates upward.
     */
    public void checkItem(UIDlgItem uIDlgItem) {
        if (isItemChecked()) {
            uncheckItem();
        } else {
            UIDlg uIDlg = this.mDlg;
            if (uIDlg instanceof UIRadioDlg) {
                UIDlgItem parentItem = uIDlg.mParentItem;
                if (parentItem != null) {
                    parentItem.invalidateHint();
                }
                if (parentItem instanceof UIRadioPopupItem) {
                    parentItem.mRadioGroup.checkItem(parentItem);
                }
            } else {
                FindBugs.nop();
            }
        }
        // Runs in both branches, so the new item ends up checked whether or not an old one was
        // cleared.
        setCheckedItem(uIDlgItem);
    }

    /**
     * Tries each member in order and stops at the first that accepts the value; false when none
     * does or the group is empty.
     */
    public boolean checkItemByValue(Object obj) {
        Iterator<UIDlgItem> it = this.mRadioItems.iterator();
        while (it.hasNext()) {
            if (checkItemByValue(obj, it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the selection with no incoming item, so every popup member except a checked one
     * realigns its sub-dialog state.
     */
    @Override
    public void clearForConflict() {
        if (isItemChecked()) {
            uncheckItemOnItemChecked(null);
        }
    }

    public UIDlgItem getCheckedItem() {
        return this.mCheckedItem;
    }

    /**
     * Results always come from the checked member; with nothing checked getInnerResult and
     * getResult give null and getUIResult gives an empty string.
     */
    @Override
    public Object getInnerResult() {
        UIDlgItem uIDlgItem = this.mCheckedItem;
        if (uIDlgItem == null) {
            return null;
        }
        return uIDlgItem.getInnerResult();
    }

    @Override
    public int getItemType() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unchecked generic cast; an index out of range throws from ArrayList.get.
     */
    public <T extends UIDlgItem> T getRadioItem(int index) {
        return (T) FindBugs.cast(this.mRadioItems.get(index));
    }

    @Override
    public Object getResult() {
        UIDlgItem uIDlgItem = this.mCheckedItem;
        if (uIDlgItem == null) {
            return null;
        }
        return uIDlgItem.getResult();
    }

    @Override
    public String getUIResult() {
        UIDlgItem uIDlgItem = this.mCheckedItem;
        return uIDlgItem == null ? "" : uIDlgItem.getUIResult();
    }

    @Override
    public boolean isDrawable() {
        return false;
    }

    public final boolean isItemChecked() {
        return this.mCheckedItem != null;
    }

    /**
     * packageNames is a comma-separated package list. A download is needed only when the list is
     * non-empty and none of the packages is installed.
     */
    public boolean isNeedDownload(String packageNames) {
        // split(",") keeps entries exactly as written, so spaces around commas stay part of a
        // package name.
        return !TextUtils.isEmpty(packageNames) && !AppInfoLoader
                .isAnyAppInstalled(packageNames.split(","), AppContext.getContext());
    }

    /**
     * True only when at least one listed package is installed and some listed package reports a
     * non-empty version below minVersion. An empty packageNames or minVersion gives false.
     */
    public boolean isNeedUpdate(String packageNames, String minVersion) {
        if (TextUtils.isEmpty(packageNames) || TextUtils.isEmpty(minVersion)) {
            return false;
        }
        String[] split = packageNames.split(",");
        // Versions are compared only after some listed package is installed; a package whose
        // version string is empty is skipped rather than counted as older.
        if (AppInfoLoader.isAnyAppInstalled(split, AppContext.getContext())) {
            for (String packageName : split) {
                String versionStr = AppUtils.getVersionStr(AppContext.getContext(), packageName);
                if (!TextUtils.isEmpty(versionStr) && !TextUtils.isEmpty(minVersion)
                        && AppUtils.compareVersion(versionStr, minVersion) < 0) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Loads the data, then reports whether loading selected an item.
     */
    @Override
    public boolean loadConflictData() {
        loadData();
        return isItemChecked();
    }

    /**
     * With an empty group id each member asks the dialog window for its own value and the first
     * match is checked; otherwise one value is loaded for the whole group and matched against the
     * members. Sub-item data is loaded only after a match, since loadSubItemData throws when
     * nothing is checked.
     */
    @Override
    public void loadData() {
        if (eachItemHasDifferentId()) {
            Iterator<UIDlgItem> it = this.mRadioItems.iterator();
            while (it.hasNext()) {
                UIDlgItem next = it.next();
                if (checkItemByValue(getDlgWnd().onLoadData(next), next)) {
                    loadSubItemData();
                    return;
                }
            }
            return;
        }
        if (checkItemByValue(getDlgWnd().onLoadData(this))) {
            loadSubItemData();
        }
    }

    /**
     * Reads this group's sub-object stored under mInnerId and restores every member before the
     * selection. An absent "checked" key clears the selection; an id that is not in mId2RadioItem
     * finds no member.
     */
    @Override
    public void loadState(JsonObject jsonObject) throws GsonUtilException {
        JsonObject stateObject = GsonUtils.getJsonObject(jsonObject, this.mInnerId);
        String optString = GsonUtils.optString(stateObject, "checked", null);
        Iterator<UIDlgItem> it = this.mRadioItems.iterator();
        while (it.hasNext()) {
            it.next().loadState(stateObject);
        }
        if (optString == null) {
            setCheckedItem(null);
        } else {
            setCheckedItem(getRadioItem(optString));
        }
    }

    public void loadSubItemConflictData() {
        loadSubItemData();
    }

    /**
     * Only radio buttons carry sub-items; any other checked member needs no loading.
     */
    public void loadSubItemData() {
        verifyItemChecked();
        UIDlgItem uIDlgItem = this.mCheckedItem;
        if (uIDlgItem instanceof UIRadioButton) {
            ((UIRadioButton) uIDlgItem).loadSubItemData();
        }
    }

    /**
     * Switching to a different item first unchecks the previous one with its nested cascade, then
     * the conflict state is updated from whether anything is checked. In a radio sub-dialog the
     * dialog confirms at once; elsewhere the old and new radio buttons are told of their new
     * state, and only when the selection really changed.
     */
    public void onItemChecked(UIDlgItem uIDlgItem) {
        UIDlgItem previousItem = this.mCheckedItem;
        if (previousItem != uIDlgItem) {
            if (isItemChecked()) {
                uncheckItemOnItemChecked(uIDlgItem);
            }
            setCheckedItem(uIDlgItem);
        }
        onConflictItemChecked(isItemChecked());
        UIDlg uIDlg = this.mDlg;
        if (uIDlg instanceof UIRadioDlg) {
            uIDlg.onConfirm();
        } else if (previousItem != uIDlgItem) {
            if (previousItem instanceof UIRadioButton) {
                ((UIRadioButton) previousItem).onChecked(false);
            }
            if (uIDlgItem instanceof UIRadioButton) {
                ((UIRadioButton) uIDlgItem).onChecked(true);
            }
        }
    }

    /**
     * Parses the item's own fields before building its members.
     */
    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        super.parseJson(jsonObject, uIParseCtx);
        parseRadioItems(jsonObject, uIParseCtx);
    }

    /**
     * Builds members from the "list" array by lower-cased uiType. uIRadioButton tracks the latest
     * plain or image radio button so a following "conflictGroup" entry can nest under it; other
     * known types reset it and unknown types leave it as is. For example [radio, conflictGroup,
     * conflictGroup] nests both groups under the radio, while [more, conflictGroup] throws
     * GsonUtilException.
     */
    public void parseRadioItems(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        JsonArray jsonArray = GsonUtils.getJsonArray(jsonObject, "list");
        int size = jsonArray.size();
        // last radio button, parent of any following conflict groups
        UIRadioButton uIRadioButton = null;
        for (int i = 0; i < size; i++) {
            JsonObject itemObject = GsonUtils.getJsonObject(jsonArray, i);
            // Locale.ENGLISH keeps matching case-insensitive on any device locale, so
            // "RadioWithImg" matches "radiowithimg".
            String lowerCase = GsonUtils.getString(itemObject, "uiType").toLowerCase(Locale.ENGLISH);
            switch (lowerCase) {
                case "userlistmore":
                    UIUserListPopupItem uIUserListPopupItem = new UIUserListPopupItem(this);
                    addRadioItem(uIUserListPopupItem);
                    uIUserListPopupItem.parseJson(itemObject, uIParseCtx);
                    uIRadioButton = null;
                    break;
                case "editdialogmore":
                    UIEditDialogPopupItem uIEditDialogPopupItem = new UIEditDialogPopupItem(this);
                    addRadioItem(uIEditDialogPopupItem);
                    uIEditDialogPopupItem.parseJson(itemObject, uIParseCtx);
                    verifyId(uIEditDialogPopupItem);
                    uIRadioButton = null;
                    break;
                case "radiowithimg":
                    UIRadioBtnWithImg uIRadioBtnWithImg = new UIRadioBtnWithImg(this);
                    addRadioItem(uIRadioBtnWithImg);
                    uIRadioBtnWithImg.parseJson(itemObject, uIParseCtx);
                    verifyId(uIRadioBtnWithImg);
                    uIRadioButton = uIRadioBtnWithImg;
                    break;
                // Empty snapshots join the member list only through musicHostOrderSongItemProcess
                // but are always added to the dialog.
                case "emptysnapshot":
                    UIEmptySnapshot uIEmptySnapshot = new UIEmptySnapshot(this);
                    musicHostOrderSongItemProcess(itemObject, uIEmptySnapshot);
                    this.mDlg.addLowLevelItem(uIEmptySnapshot);
                    uIRadioButton = null;
                    break;
                // A radio whose package list names no installed app becomes a UIRadioBtnWithMap;
                // an empty or absent packageName gives a plain UIRadioButton.
                case "radio":
                    if (isNeedDownload(GsonUtils.optString(itemObject, "packageName"))) {
                        uIRadioButton = new UIRadioBtnWithMap(this);
                    } else {
                        uIRadioButton = new UIRadioButton(this);
                    }
                    addRadioItem(uIRadioButton);
                    uIRadioButton.parseJson(itemObject, uIParseCtx);
                    verifyId(uIRadioButton);
                    break;
                // The music variant is chosen when an installed listed package reports a version
                // below "version", so its click can offer an update.
                case "more":
                    if (isNeedUpdate(GsonUtils.optString(itemObject, "packageName"),
                            GsonUtils.optString(itemObject, "version"))) {
                        UIRadioPopupItemMusic uIRadioPopupItemMusic = new UIRadioPopupItemMusic(this);
                        addRadioItem(uIRadioPopupItemMusic);
                        uIRadioPopupItemMusic.parseJson(itemObject, uIParseCtx);
                        verifyId(uIRadioPopupItemMusic);
                    } else {
                        UIRadioPopupItem uIRadioPopupItem = new UIRadioPopupItem(this);
                        addRadioItem(uIRadioPopupItem);
                        uIRadioPopupItem.parseJson(itemObject, uIParseCtx);
                        verifyId(uIRadioPopupItem);
                    }
                    uIRadioButton = null;
                    break;
                case "radioaddmore":
                    UIRadioAddMore uIRadioAddMore = new UIRadioAddMore(this);
                    addRadioItem(uIRadioAddMore);
                    uIRadioAddMore.parseJson(itemObject, uIParseCtx);
                    uIRadioButton = null;
                    break;
                // Conflict groups are built on the dialog rather than this group, yet are listed
                // as members and nested under the preceding radio button.
                case "conflictgroup":
                    if (uIRadioButton != null) {
                        UIConflictGroup uIConflictGroup = new UIConflictGroup(this.mDlg);
                        addRadioItem(uIConflictGroup);
                        uIConflictGroup.parseJson(itemObject, uIParseCtx);
                        uIRadioButton.addSubItem(uIConflictGroup);
                    } else {
                        throw new GsonUtilException("No parent radio button for 'conflictGroup'");
                    }
                    break;
                // Added to the ordered list and the dialog but not to mId2RadioItem, so
                // getRadioItem(String) does not find it.
                case "radiobtnwithtittle":
                    UIRadioBtnWithTittle uIRadioBtnWithTittle = new UIRadioBtnWithTittle(this);
                    this.mRadioItems.add(uIRadioBtnWithTittle);
                    this.mDlg.addLowLevelItem(uIRadioBtnWithTittle);
                    uIRadioBtnWithTittle.parseJson(itemObject, uIParseCtx);
                    verifyId(uIRadioBtnWithTittle);
                    uIRadioButton = null;
                    break;
                default:
                    FastLogger.error("Invalid uiType in UIRadioGroup, uiType = {}.", lowerCase);
                    break;
            }
        }
    }

    /**
     * Each member saves with its own checked flag, so only the selected one saves as checked.
     */
    public void saveAsConflictData() {
        Iterator<UIDlgItem> it = this.mRadioItems.iterator();
        while (it.hasNext()) {
            UIDlgItem next = it.next();
            next.saveConflictData(isItemChecked(next));
        }
    }

    /**
     * With an empty group id, each member and its sub-items save individually, marked checked only
     * for the selected member and only when checked is true. Otherwise the selected member alone
     * saves as checked, or the group itself saves unchecked, and then the members' sub-items are
     * saved.
     */
    @Override
    public void saveConflictData(boolean checked) {
        if (eachItemHasDifferentId()) {
            if (checked) {
                verifyItemChecked();
                Iterator<UIDlgItem> it = this.mRadioItems.iterator();
                while (it.hasNext()) {
                    UIDlgItem next = it.next();
                    next.saveConflictData(isItemChecked(next));
                    saveSubItemConflictData(next, isItemChecked(next));
                }
            } else {
                Iterator<UIDlgItem> it = this.mRadioItems.iterator();
                while (it.hasNext()) {
                    UIDlgItem next = it.next();
                    next.saveConflictData(false);
                    saveSubItemConflictData(next, false);
                }
            }
            return;
        }
        if (checked) {
            // A checked save needs a selection and throws IllegalStateException without one.
            verifyItemChecked();
            this.mCheckedItem.saveConflictData(true);
        } else {
            super.saveConflictData(false);
        }
        saveSubItemConflictData(checked);
    }

    /**
     * With an empty group id every member saves its own conflict data. Otherwise the checked
     * member's value, display text and inner value go back through the dialog window before its
     * sub-items are saved; nothing is written when no item is checked.
     */
    @Override
    public void saveData() {
        if (eachItemHasDifferentId()) {
            saveAsConflictData();
            return;
        }
        UIDlgItem uIDlgItem = this.mCheckedItem;
        if (uIDlgItem != null) {
            UIWriteBack uIWriteBack = new UIWriteBack();
            uIWriteBack.dlgItem = this.mCheckedItem;
            uIWriteBack.value = uIDlgItem.getResult();
            uIWriteBack.showValue = this.mCheckedItem.getUIResult();
            uIWriteBack.innerValue = this.mCheckedItem.getInnerResult();
            getDlgWnd().onSaveData(uIWriteBack);
            saveSubItemData();
        }
    }

    /**
     * Mirrors loadState: members write into a fresh sub-object under mInnerId, and "checked" is
     * written only when a selection exists, so a later load clears the selection otherwise.
     */
    @Override
    public void saveState(JsonObject jsonObject) throws GsonUtilException {
        JsonObject stateObject = new JsonObject();
        GsonUtils.put(jsonObject, this.mInnerId, stateObject);
        Iterator<UIDlgItem> it = this.mRadioItems.iterator();
        while (it.hasNext()) {
            it.next().saveState(stateObject);
        }
        if (isItemChecked()) {
            GsonUtils.put(stateObject, "checked", this.mCheckedItem.mInnerId);
        }
    }

    /**
     * True passes each member's own selection to its sub-items; false marks every member's
     * sub-items unchecked.
     */
    public void saveSubItemConflictData(boolean checked) {
        if (checked) {
            IterableX.forEach(this.mRadioItems, uIDlgItem -> {
                saveSubItemConflictData(uIDlgItem, isItemChecked(uIDlgItem));
            });
        } else {
            IterableX.forEach(this.mRadioItems, uIDlgItem -> {
                saveSubItemConflictData(uIDlgItem, false);
            });
        }
    }

    public void setCheckedItem(UIDlgItem uIDlgItem) {
        this.mCheckedItem = uIDlgItem;
    }

    @Override // java.lang.Object
    @NonNull
    public String toString() {
        // Shows the selected member's name, or an empty string when nothing is checked.
        return isItemChecked() ? this.mCheckedItem.getName() : "";
    }

    /**
     * Throws NullPointerException when nothing is checked. A checked popup item also gets its hint
     * invalidated and its radio sub-dialog's selection cleared recursively, so a nested level does
     * not stay selected under an unchecked parent.
     */
    public void uncheckItem() {
        Objects.requireNonNull(this.mCheckedItem);
        UIDlgItem uIDlgItem = this.mCheckedItem;
        if (uIDlgItem instanceof UIRadioPopupItem) {
            UIRadioPopupItem uIRadioPopupItem = (UIRadioPopupItem) uIDlgItem;
            uIRadioPopupItem.invalidateHint();
            UIDlg uIDlg = uIRadioPopupItem.mSubDlg;
            if (uIDlg instanceof UIRadioDlg) {
                ((UIRadioDlg) uIDlg).mRadioGroup.uncheckItem();
            }
        }
        setCheckedItem(null);
    }

    /**
     * Clears the selection while tidying every popup member. The checked popup's radio sub-dialog
     * is cleared recursively and its state saved, logging dialog, item and member names if that
     * sub-dialog had no selection. Other popups, except the incoming uIDlgItem, align their
     * sub-dialog tree state to one past the current stack depth, and a checked edit-dialog popup
     * is told it is unchecked.
     */
    public void uncheckItemOnItemChecked(UIDlgItem uIDlgItem) {
        Objects.requireNonNull(this.mCheckedItem);
        Iterator<UIDlgItem> it = this.mRadioItems.iterator();
        while (it.hasNext()) {
            UIDlgItem next = it.next();
            if (next instanceof UIRadioPopupItem) {
                UIDlg uIDlg = ((UIRadioPopupItem) next).mSubDlg;
                if (isItemChecked(next) && (uIDlg instanceof UIRadioDlg)) {
                    UIRadioDlg uIRadioDlg = (UIRadioDlg) uIDlg;
                    UIRadioGroup uIRadioGroup = uIRadioDlg.mRadioGroup;
                    if (uIRadioGroup.isItemChecked()) {
                        uIRadioGroup.uncheckItemOnItemChecked(null);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(this.mDlg.titleName);
                        sb.append('/');
                        sb.append(next.name);
                        sb.append('/');
                        sb.append(uIDlg.titleName);
                        sb.append(':');
                        Iterator<UIDlgItem> innerIt = this.mRadioItems.iterator();
                        while (innerIt.hasNext()) {
                            sb.append(innerIt.next().name);
                            sb.append(',');
                        }
                        // Drops the trailing comma; the loop appends at least one name because
                        // next is itself a member.
                        sb.deleteCharAt(sb.length() - 1);
                        FastLogger
                                .error("BUG: UIRadioPopupItem is checked, but no radioItem checked in subDlg. {}",
                                        sb.toString());
                    }
                    uIRadioDlg.saveState();
                } else if (next != uIDlgItem) {
                    uIDlg.alignTreeStateTo(uIDlg.mStateStack.size() + 1);
                }
            } else if (next instanceof UIEditDialogPopupItem) {
                UIEditDialogPopupItem uIEditDialogPopupItem = (UIEditDialogPopupItem) FindBugs.cast(next);
                if (isItemChecked(next)) {
                    uIEditDialogPopupItem.onChecked(false);
                }
            }
        }
        setCheckedItem(null);
    }

    /**
     * Lookup by inner id; members added only to mRadioItems are not found.
     */
    public <T extends UIDlgItem> T getRadioItem(String id) {
        return (T) FindBugs.cast(this.mId2RadioItem.get(id));
    }

    /**
     * Identity comparison, so with nothing checked isItemChecked(null) is true.
     */
    public boolean isItemChecked(UIDlgItem uIDlgItem) {
        return this.mCheckedItem == uIDlgItem;
    }

    /**
     * Matches one member by type. For a radio button a value containing '+' is read as value+id:
     * "on+lamp1" matches only a button whose value equals "on" and whose id is "lamp1", "+x"
     * splits to ["", "x"], and "on+" splits to just ["on"] and is rejected. A popup with a radio
     * sub-dialog defers to that sub-group; other popups are checked when their sub-dialog accepts
     * the value, and edit-dialog popups when acceptValue is true.
     */
    public boolean checkItemByValue(Object obj, UIDlgItem uIDlgItem) {
        if (uIDlgItem instanceof UIRadioButton) {
            if (obj != null && obj.toString().contains("+")) {
                String[] split = obj.toString().split("\\+");
                if (split.length < 2) {
                    FastLogger.error("checkItemValueAndId split error. value :" + obj);
                    return false;
                }
                String value = split[0];
                String itemId = split[1];
                if (uIDlgItem.valueEquals(value) && StringUtils.strEquals(itemId, uIDlgItem.getId())) {
                    uIDlgItem.mRadioGroup.checkItem(uIDlgItem);
                    ((UIRadioButton) uIDlgItem).onChecked(true);
                    return true;
                }
            } else if (uIDlgItem.valueEquals(obj)) {
                uIDlgItem.mRadioGroup.checkItem(uIDlgItem);
                ((UIRadioButton) uIDlgItem).onChecked(true);
                return true;
            }
        } else if (uIDlgItem instanceof UIRadioPopupItem) {
            UIDlg uIDlg = ((UIRadioPopupItem) uIDlgItem).mSubDlg;
            if (uIDlg instanceof UIRadioDlg) {
                return ((UIRadioDlg) uIDlg).mRadioGroup.checkItemByValue(obj);
            }
            if (uIDlg.setValue(obj)) {
                uIDlgItem.mRadioGroup.checkItem(uIDlgItem);
                return true;
            }
            FindBugs.nop();
        } else if (uIDlgItem instanceof UIEditDialogPopupItem) {
            if (((UIEditDialogPopupItem) FindBugs.cast(uIDlgItem)).acceptValue(obj)) {
                uIDlgItem.mRadioGroup.checkItem(uIDlgItem);
                return true;
            }
        } else {
            FindBugs.nop();
        }
        return false;
    }

    /**
     * Only radio buttons hold sub-item conflict data; other members are ignored.
     */
    public void saveSubItemConflictData(UIDlgItem uIDlgItem, boolean checked) {
        if (uIDlgItem instanceof UIRadioButton) {
            ((UIRadioButton) uIDlgItem).saveSubItemConflictData(checked);
        }
    }
}
