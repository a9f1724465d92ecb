/*
 * Groups dialog items so that checking one item unchecks the items listed as conflicting with it.
 * parseConflictItems builds the children from the definition's "list" array through ITEM_FACTORY
 * and registers them with the owning dialog. It then resolves each child's conflict list into item
 * references stored in mId2ConflictItems. onItemChecked and onItemUnchecked keep mCheckedItems
 * current and call clearForConflict on each item that loses its checked state. saveData and
 * loadData pass the checked flag to and from each child, while saveState and loadState persist the
 * checked set as a list of inner ids.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.dialog.smarthome.bean.UIRecursiveFillPopupItem;
import com.huawei.wisescenario.dialog.smarthome.bean.UISetSceneIdPopupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UIConflictGroup extends UIDlgItem {
    final ArrayList<UIDlgItem> mDlgItems = new ArrayList<>();
    final Map<String, UIDlgItem> mId2DlgItem = new HashMap<>();
    final Map<String, List<UIDlgItem>> mId2ConflictItems = new HashMap<>();
    /**
     * Children that are currently checked; a HashSet, so its iteration order is not the list
     * order.
     */
    final Set<UIDlgItem> mCheckedItems = new HashSet<>();

    /**
     * Keys are lower-case uiType strings, matched after lower-casing the definition value with
     * Locale.ENGLISH, so "SwitchButton" and "switchbutton" both select UISwitchButton; "more" and
     * "innermore" build the same type.
     */
    static final HashMap<String, Function<UIConflictGroup, UIDlgItem>> ITEM_FACTORY = new HashMap<>();

    static {
        ITEM_FACTORY.put("switchbutton",
                UISwitchButton::new);
        ITEM_FACTORY.put("more",
                UIConflictPopupItem::new);
        ITEM_FACTORY.put("callhivoice",
                UIPopupItemCallHiVoice::new);
        ITEM_FACTORY.put("innermore",
                UIConflictPopupItem::new);
        ITEM_FACTORY.put("editdialogmore",
                UIEditDialogPopupItem::new);
        ITEM_FACTORY.put("actionenablecheckbox",
                UIActionEnableCheckbox::new);
        ITEM_FACTORY.put("visitpositionmore",
                UIVisitPositionPopupItem::new);
        ITEM_FACTORY.put("voicemessagemore",
                UIVoiceMessagePopupItem::new);
        ITEM_FACTORY.put("setsceneidmore",
                UISetSceneIdPopupItem::new);
        ITEM_FACTORY.put("starttimemore",
                UIStartTimePopupItem::new);
        ITEM_FACTORY.put("endtimemore",
                UIEndTimePopupItem::new);
        ITEM_FACTORY.put("recursivefillmore",
                UIRecursiveFillPopupItem::new);
        ITEM_FACTORY.put("radiogroup",
                UIRadioGroup::new);
        ITEM_FACTORY.put("radiogroupmore",
                UIConflictRadioGroupPopupItem::new);
    }

    public UIConflictGroup(UIDlg dlg) {
        super(dlg);
    }

    /**
     * it controls whether the {@link #mDlgItems}'s UI is visible
     * @param visible true if the UI will be visible
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        IterableX.forEach(mDlgItems, i -> i.setVisible(visible));
    }

    @Override
    public void parseJson(JsonObject ui, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(ui, ctx);
        parseConflictItems(ui, ctx);
        // After parsing, the group itself starts unchecked whatever its definition says.
        checked = false;
    }

    public void parseConflictItems(JsonObject ui, UIParseCtx ctx) throws GsonUtilException {
        // cache all the DlgItems by their conflict id
        Map<String, UIDlgItem> cachedDlgItemMap = new HashMap<>();
        List<JsonObject> keptItemJsons = new ArrayList<>();
        int ignoredItemCount = 0;
        JsonArray items = GsonUtils.getJsonArray(ui, "list");
        // The first pass creates every child before any conflict list is resolved, because a
        // conflictItems entry may name an item that appears later in the list.
        for (int i = 0, c = items.size(); i < c; ++i) {
            JsonObject itemJson = GsonUtils.getJsonObject(items, i);
            String uiType = GsonUtils.getString(itemJson, "uiType").toLowerCase(Locale.ENGLISH);
            Function<UIConflictGroup, UIDlgItem> factory = ITEM_FACTORY.get(uiType);
            if (factory == null) {
                ignoredItemCount++;
                FastLogger.error("Invalid uiType, for factory is null in UIConflictGroup, uiType = {}", uiType);
                continue;
            }
            UIDlgItem di = factory.apply(this);
            mDlgItems.add(di);
            // The item is registered with the dialog before it parses its own definition, and is
            // passed to addDDX only after parsing succeeds.
            mDlg.addLowLevelItem(di);
            di.parseJson(itemJson, ctx);
            mDlg.addDDX(di);
            mId2DlgItem.put(di.mInnerId, di);
            // keptItemJsons and mDlgItems are appended in the same step, so index i in both refers
            // to the same item in the second pass.
            keptItemJsons.add(itemJson);

            String conflictId;
            // Inside a nested dialog every item must carry conflictId; at top level it is optional
            // and defaults to the item id.
            if (mDlg.hasParent()) {
                conflictId = GsonUtils.getString(itemJson, "conflictId");
            } else {
                conflictId = GsonUtils.optString(itemJson, "conflictId", null);
                if (conflictId == null) { // use id as the conflict id
                    conflictId = di.getId();
                }
            }

            // If two items share a conflict id, only the later one stays reachable from conflict
            // lists.
            cachedDlgItemMap.put(conflictId, di);
        }
        // Example: a list of 4 entries with one unknown uiType gives listCount 3, the number of
        // items actually built.
        int listCount = items.size() - ignoredItemCount;
        for (int i = 0, c = listCount; i < c; ++i) {
            UIDlgItem di = mDlgItems.get(i);
            JsonObject itemJson = keptItemJsons.get(i);  // use >original< items here
            JsonArray conflictIds;
            if (mDlg.hasParent()) {
                conflictIds = GsonUtils.getJsonArray(itemJson, "conflictItems");
            } else if (GsonUtils.optString(itemJson, "conflictId", null) == null) {
                conflictIds = ctx.getConflictItems(di.getId()); // get external group
            } else {
                conflictIds = GsonUtils.getJsonArray(itemJson, "conflictItems");
            }
            List<UIDlgItem> conflictGroup = new ArrayList<>();
            mId2ConflictItems.put(di.mInnerId, conflictGroup);
            for (int j = 0; j < conflictIds.size(); ++j) {
                String si = GsonUtils.getString(conflictIds, j);
                UIDlgItem ci = cachedDlgItemMap.get(si);
                // Each listed id must name another built item in this group; an unknown id or the
                // item's own id aborts parsing.
                if (ci == null || di == ci) {
                    throw new GsonUtilException("Invalid id(=" + si + ") in conflictItems");
                }
                conflictGroup.add(ci);
            }
        }
    }

    @Override
    public void saveState(JsonObject stateToSave) throws GsonUtilException {
        JsonArray jsonArray = new JsonArray();
        // Stored as {mInnerId: [innerId, ...]}, with the array order following the HashSet rather
        // than the list.
        GsonUtils.put(stateToSave, mInnerId, jsonArray);
        for (UIDlgItem di : mCheckedItems) {
            GsonUtils.put(jsonArray, di.mInnerId);
        }
    }

    @Override
    public void loadState(JsonObject state) throws GsonUtilException {
        // The checked set is replaced, not merged, by the ids that saveState wrote.
        mCheckedItems.clear();
        JsonArray array = GsonUtils.getJsonArray(state, mInnerId);
        for (int i = 0, c = array.size(); i < c; ++i) {
            String id = GsonUtils.getString(array, i);
            UIDlgItem item = getDlgItemById(id);
            mCheckedItems.add(item);
        }
    }

    @Override
    public void saveConflictData(boolean save) {
        if (save) {
            saveData();
        } else {
            // With save set to false, every child is told it is unchecked, whatever mCheckedItems
            // holds.
            IterableX.forEach(mDlgItems, i -> i.saveConflictData(false));
        }
    }

    /**
     * saves the data of every item, telling each whether it is checked
     */
    @Override
    public void saveData() {
        for (UIDlgItem item : mDlgItems) {
            item.saveConflictData(isItemChecked(item));
        }
    }

    @Override
    public void loadData() {
        for (UIDlgItem item : mDlgItems) {
            // Every child must implement UIConflictItem; one that does not aborts loading.
            if (!(item instanceof UIConflictItem)) {
                throw new UnsupportedOperationException();
            }
            UIConflictItem conflictItem = (UIConflictItem) item;
            // Children that report checked are added without clearing the set first, so items
            // checked earlier stay checked.
            if (conflictItem.loadConflictData()) {
                mCheckedItems.add(item);
            }
        }
    }

    @Override
    public Object getResult() {
        // The group has no value of its own; results are taken from its children.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getInnerResult() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getUIResult() {
        StringBuilder sb = new StringBuilder();
        for (UIDlgItem item : mDlgItems) {
            // Iterating mDlgItems keeps the text in list order even though the checked set is
            // unordered.
            if (isItemChecked(item)) {
                sb.append(item.getUIResult()).append(getString(R.string.hiscenario_comma));
            }
        }
        if (sb.length() > 0) { // remove the last COMMA
            // One character is deleted, so the whole trailing separator is removed when the comma
            // string is a single character: "On" and "50%" with "," give "On,50%," and then
            // "On,50%".
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public boolean isItemChecked(UIDlgItem item) {
        return mCheckedItems.contains(item);
    }

    public boolean isItemChecked() {
        // True when at least one child is checked.
        return mCheckedItems != null && mCheckedItems.size() > 0;
    }

    public void addCheckedItem(UIDlgItem item) {
        mCheckedItems.add(item);
    }

    public void onItemChecked(UIDlgItem item) {
        mCheckedItems.add(item);
        // Precondition: item must be a child parsed into this group, since its conflict list is
        // looked up by inner id.
        List<UIDlgItem> conflictItems = mId2ConflictItems.get(item.mInnerId);
        for (UIDlgItem ai : conflictItems) {
            // Only conflicting items that were actually checked are cleared; unchecked ones are
            // left as they are.
            if (mCheckedItems.remove(ai)) { // if removed
                ai.clearForConflict();
            }
        }
    }

    public void onItemUnchecked(UIDlgItem item) {
        mCheckedItems.remove(item);
        // The item itself gets the same reset that a conflicting item gets in onItemChecked.
        item.clearForConflict();
    }

    public Set<UIDlgItem> getCheckedItems() {
        // Returns the live set, so changes a caller makes alter the group's checked state.
        return mCheckedItems;
    }

    public <T extends UIDlgItem> T getDlgItemById(String id) {
        // Looks up by inner id, not by conflict id, and casts to the type the caller expects.
        return FindBugs.cast(mId2DlgItem.get(id));
    }

    @Override
    public boolean isDrawable() {
        return false;
    }
}
