package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.wisescenario.bean.Transform;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * One page of a smart-home dialog tree. A dialog holds its items (the top-level ones parsed from
 * its "list", the drawable ones the window shows, and the ones whose data it loads and saves) and
 * the sub dialogs its popup items open. Each UIPopupItem owns one UIDlg; the root dialog has none.
 * Edits are undone through a stack of saved states: a state is pushed when a dialog is shown and
 * restored on cancel.
 */
public class UIDlg {
    /**
     * The popup item that opens this dialog; null for the root dialog.
     */
    public final UIPopupItem mParentItem;

    /**
     * The dialog holding mParentItem; null for the root dialog.
     */
    public UIDlg mParent;

    public UIDlgWnd mDlgWnd;

    public final List<UIDlg> mChildren = new ArrayList<>();

    public final ArrayList<UIDlgItem> mTopLevelItems = new ArrayList<>();

    public final ArrayList<UIDlgItem> mDrawableItems = new ArrayList<>();

    public final List<UIDlgItem> mDDXItems = new ArrayList<>();

    public final Deque<JsonObject> mStateStack = new ArrayDeque<>();

    public String id;

    public String titleName;

    public PageInfo.TitleUIStyle mTitleUIStyle;

    public Transform mTransform = Transform.NONE;

    public UIDlg(UIPopupItem parentItem) {
        mParentItem = parentItem;
        if (parentItem != null) {
            mParent = parentItem.mDlg;
            mDlgWnd = mParent.mDlgWnd;
        }
    }

    /**
     * Makes the sub dialog a popup item opens. The kind follows the uiType of the first entry of
     * the definition's list: a single editor entry gets the dialog that edits that one value,
     * radio and check entries get a radio or check dialog, and anything else a plain config
     * dialog. The caller parses the definition into it.
     */
    public static UIDlg newDlgImpl(JsonObject dlgImpl, UIPopupItem parentItem) throws GsonUtilException {
        JsonArray list = GsonUtils.optJsonArray(dlgImpl, "list");
        if (list == null || list.size() == 0) {
            return new UIConfigDlg(parentItem);
        }
        String type = GsonUtils.getString(GsonUtils.getJsonObject(list, 0), "uiType").toLowerCase(Locale.ENGLISH);
        if (list.size() > 1 && !type.startsWith("radio") && !type.startsWith("checkbox")) {
            return new UIConfigDlg(parentItem);
        }
        switch (type) {
            case "radio":
            case "radiowithimg":
            case "radiogroup":
                return new UIRadioDlg(parentItem);
            case "checkbox":
            case "checkboxwithimg":
            case "checkboxgroup":
                return new UICheckDlg(parentItem);
            case "seekbar":
                return new UISeekBarDlg(parentItem);
            case "color":
                return new UIColorPickerDlg(parentItem);
            case "colortemperaturepicker":
                return new UIColorTemperaturePickerDlg(parentItem);
            case "timepicker":
                return new UITimePickerDlg(parentItem);
            case "timelengthpicker":
                return new UIDurationPickerDlg(parentItem);
            case "temperaturepicker":
                return new UITemperaturePickerDlg(parentItem);
            case "monthlypicker":
                return new UIMonthlyPickerDlg(parentItem);
            case "lamppullview":
                return new UIBrightnessDlg(parentItem);
            default:
                return new UIConfigDlg(parentItem);
        }
    }

    public static boolean isJsonObject(Object value) {
        return value instanceof JsonObject;
    }

    /**
     * A radio group with no buttons, for a radio dialog whose list is empty.
     */
    public static JsonObject fakeRadioGroup() {
        return fakeRadioGroup(new JsonObject(), new JsonArray());
    }

    /**
     * A radio group holding the given radio buttons; it takes the id of the first one.
     */
    public static JsonObject fakeRadioGroup(JsonObject firstItem, JsonArray radioButtons) {
        JsonObject group = new JsonObject();
        group.addProperty("uiType", "radioGroup");
        JsonElement firstId = firstItem.get("id");
        if (firstId != null) {
            group.add("id", firstId);
        }
        group.add("list", radioButtons);
        return group;
    }

    public Context getContext() {
        return mDlgWnd.getContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public UIDlgWnd getDlgWnd() {
        return mDlgWnd;
    }

    public void setDlgWnd(UIDlgWnd dlgWnd) {
        mDlgWnd = dlgWnd;
    }

    public boolean hasParent() {
        return mParent != null;
    }

    public UIPopupItem getParentItem() {
        return mParentItem;
    }

    public UIDlg getParent() {
        return mParent;
    }

    public Transform getTransform() {
        return mTransform;
    }

    public PageInfo.TitleUIStyle getTitleUIStyle() {
        return mTitleUIStyle;
    }

    public boolean isVisible() {
        return mDlgWnd.isVisibleDlg(this);
    }

    public boolean isValueDlg() {
        return this instanceof UIValueDlg;
    }

    public UIDlgItem getTopLevelItem(int index) {
        return mTopLevelItems.get(index);
    }

    public int getTopLevelItemCount() {
        return mTopLevelItems.size();
    }

    public UIDlgItem getDrawableItem(int index) {
        return mDrawableItems.get(index);
    }

    public List<UIDlgItem> getDrawableItems() {
        return mDrawableItems;
    }

    /**
     * The rows the window shows for this dialog.
     */
    public List<UIListMetaInfo> getUIMetaInfoList() {
        return new ArrayList<>(mDrawableItems);
    }

    public void addChild(UIDlg child) {
        mChildren.add(child);
    }

    /**
     * A top-level item is also shown when it is drawable; a radio group is not, its buttons are.
     */
    public void addTopLevelItem(UIDlgItem item) {
        mTopLevelItems.add(item);
        if (item.isDrawable()) {
            addLowLevelItem(item);
        }
    }

    public void addLowLevelItem(UIDlgItem item) {
        mDrawableItems.add(item);
    }

    /**
     * Registers an item whose value this dialog loads and saves.
     */
    public void addDDX(UIDlgItem item) {
        mDDXItems.add(item);
    }

    public void parseJson(JsonObject dlgImpl, UIParseCtx ctx) throws GsonUtilException {
        id = GsonUtils.optString(dlgImpl, "id");
        titleName = GsonUtils.optString(dlgImpl, "titleName");
        mTransform = Transform.toTransform(GsonUtils.optString(dlgImpl, Transform.TRANSFORM));
        String titleUIStyle = GsonUtils.optString(dlgImpl, "titleUIStyle");
        if (titleUIStyle != null && !titleUIStyle.isEmpty()) {
            mTitleUIStyle = UIDlgItem.enumValueOf(PageInfo.TitleUIStyle.class, titleUIStyle);
        }
        parseDlgItems(dlgImpl, ctx);
    }

    public void parseDlgItems(JsonObject dlgImpl, UIParseCtx ctx) throws GsonUtilException {
        JsonArray list = GsonUtils.getJsonArray(dlgImpl, "list");
        for (int i = 0; i < list.size(); i++) {
            parseDlgItem(GsonUtils.getJsonObject(list, i), ctx);
        }
    }

    /**
     * Makes the item its "uiType" names, adds it and parses it. An unknown type fails the parse.
     */
    public void parseDlgItem(JsonObject itemJson, UIParseCtx ctx) throws GsonUtilException {
        String type = GsonUtils.getString(itemJson, "uiType");
        UIDlgItem item = newDlgItem(type.toLowerCase(Locale.ENGLISH));
        if (item == null) {
            throw new GsonUtilException("Invalid uiType in UIDlg, uiType = " + type);
        }
        addTopLevelItem(item);
        item.parseJson(itemJson, ctx);
        addDDX(item);
    }

    private UIDlgItem newDlgItem(String type) {
        switch (type) {
            case "more":
                return new UIPopupItem(this);
            case "starttimemore":
                return new UIStartTimePopupItem(this);
            case "weeklypickermore":
                return new UIWeeklyPickerPopupItem(this);
            case "countrangemore":
                return new UICountRangePopupItem(this);
            case "divider":
                return new UIDividerView(this);
            case "conflictgroup":
                return new UIConflictGroup(this);
            case "endtimemore":
                return new UIEndTimePopupItem(this);
            case "editdialogmore":
                return new UIEditDialogPopupItem(this);
            case "checkbox":
                return new UICheckBox(this);
            case "checkboxwithimg":
                return new UICheckBoxWithImg(this);
            case "checkboxgroup":
                return new UICheckBoxGroup(this);
            case "actionenablecheckbox":
                return new UIActionEnableCheckbox(this);
            case "radiogroup":
                return new UIRadioGroup(this);
            case "timerangeradiogroup":
                return new UITimeRangeRadioGroup(this);
            case "seekbar":
                return new UISeekBar(this);
            case "color":
                return new UIColorPicker(this);
            case "colortemperaturepicker":
                return new UIColorTemperaturePicker(this);
            case "timepicker":
                return new UITimePicker(this);
            case "timelengthpicker":
                return new UIDurationPicker(this);
            case "temperaturepicker":
                return new UITemperaturePicker(this);
            case "monthlypicker":
                return new UIMonthlyPicker(this);
            case "switchbutton":
                return new UISwitchButton(this);
            case "skipholidayswitchbutton":
                return new UISkipHolidaySwitchButton(this);
            case "timepointview":
                return new UITimePointView(this);
            case "lamppullview":
                return new UILampPullView(this);
            case "emptydooruser":
                return new UIEmptyDoorUser(this);
            case "radiobtnwithtittle":
                return new UIRadioBtnWithTittle(this);
            default:
                return null;
        }
    }

    public void loadData() {
        for (UIDlgItem item : mDDXItems) {
            loadData(item);
        }
    }

    /**
     * Loads one registered item; dialogs that load some items their own way override this.
     */
    public void loadData(UIDlgItem item) {
        item.loadData();
    }

    public void saveData() {
        for (UIDlgItem item : mDDXItems) {
            saveData(item);
        }
    }

    /**
     * Saves one registered item; dialogs that save some items their own way override this.
     */
    public void saveData(UIDlgItem item) {
        item.saveData();
    }

    /**
     * A plain dialog takes no value of its own; value dialogs override this.
     */
    public boolean setValue(Object value) {
        return false;
    }

    public Object getResult() {
        return null;
    }

    public Object getInnerResult() {
        return getResult();
    }

    public String getUIResult() {
        return "";
    }

    public String getHint() {
        return getUIResult();
    }

    public boolean canBeConfirmed() {
        return true;
    }

    public boolean canShowAllSelectContainer() {
        return false;
    }

    public int getCheckedNum() {
        return 0;
    }

    public boolean maxCheckedNum() {
        return false;
    }

    public void notifyItemChanged(UIDlgItem item) {
        int position = mDrawableItems.indexOf(item);
        if (position >= 0) {
            mDlgWnd.notifyItemChanged(position);
        }
    }

    public void updateAllSelectStatus() {
    }

    public void updateConfirmButton() {
        mDlgWnd.updateConfirmButton();
    }

    /**
     * Confirms the edits: the shown state becomes the one a later cancel returns to, the items and
     * the popup item that opened this dialog are told, and the parent dialog is shown again (the
     * window closes for the top-level dialog).
     */
    public void onConfirm() {
        saveTreeStateIfRadioDlg();
        saveStateOnConfirm();
        for (UIDlgItem item : mDrawableItems) {
            item.onDlgConfirm();
        }
        if (mParentItem != null) {
            mParentItem.onSubDlgConfirm();
        }
        // the parent is shown again; for the top-level dialog (no parent) the window closes
        mDlgWnd.showDlg(mParent, false, true);
    }

    /**
     * Leaves the dialog; subclasses that keep edits restore the saved state first.
     */
    public void onCancel() {
        for (UIDlgItem item : mDrawableItems) {
            item.onDlgCancel();
        }
        if (mParentItem != null) {
            mParentItem.onSubDlgCancel();
        }
        mDlgWnd.showDlg(mParent, false, false);
    }

    /**
     * Pushes the items' current state.
     */
    public void saveState() {
        JsonObject dlgState = new JsonObject();
        try {
            for (UIDlgItem item : mDrawableItems) {
                item.saveState(dlgState);
            }
        } catch (GsonUtilException e) {
            FastLogger.error("save dialog state failed");
        }
        mStateStack.push(dlgState);
    }

    /**
     * Pops the last saved state back into the items; nothing happens when none was saved.
     */
    public void loadState() {
        JsonObject dlgState = mStateStack.poll();
        if (dlgState == null) {
            return;
        }
        try {
            for (UIDlgItem item : mDrawableItems) {
                item.loadState(dlgState);
            }
        } catch (GsonUtilException e) {
            FastLogger.error("load dialog state failed");
        }
    }

    /**
     * Makes the current state the one a cancel returns to, dropping any saved before.
     */
    public void saveInitState() {
        mStateStack.clear();
        saveState();
    }

    /**
     * Replaces the last saved state by the current one.
     */
    public void saveStateOnConfirm() {
        mStateStack.poll();
        saveState();
    }

    /**
     * Radio dialogs in the tree save their confirmed state; other dialogs only pass it down.
     */
    public void saveTreeStateIfRadioDlg() {
        for (UIDlg child : mChildren) {
            child.saveTreeStateIfRadioDlg();
        }
    }

    /**
     * Brings every dialog of this subtree to the given number of saved states: missing states are
     * saved from the current items, surplus ones dropped.
     */
    public void alignTreeStateTo(int stateSize) {
        while (mStateStack.size() < stateSize) {
            saveState();
        }
        while (mStateStack.size() > stateSize) {
            mStateStack.pop();
        }
        for (UIDlg child : mChildren) {
            child.alignTreeStateTo(stateSize);
        }
    }
}
