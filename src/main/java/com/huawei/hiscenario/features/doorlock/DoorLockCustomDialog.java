/*
 * Shows a bottom-sheet dialog that lets the user pick door-lock options from a tree of pages, then
 * reports the choice to the host. The constructor parses the page JSON, starts on "mainPage" and
 * pre-checks items that match values already in the dialog params. Item taps update check state
 * and selectedValues, and "more" rows push a new page. Confirm, or a radio tap on a "back"-style
 * page, runs submitResult, which groups checked items by param key, writes their values back into
 * the dialog params or input, and hands a GenericParams with display text to the ResultCallback2
 * found in onAttach.
 */
package com.huawei.hiscenario.features.doorlock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.DecorationSyncObserver;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.RecyclerViewBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.hiscenario.create.systemcapability.adapter.SystemCapabilityAdapter;
import com.huawei.hiscenario.create.systemcapability.adapter.SystemCapabilityItemDecoration;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class DoorLockCustomDialog extends RecyclerViewBottomSheetDialogFragment {
    /**
     * Bound once, so the same listener object is handed to the adapter each time the view is
     * built.
     */
    public final SystemCapabilityAdapter.ItemClickListener itemClickListener = this::onItemAction;
    /**
     * Page currently on screen; null when parsing failed or "mainPage" is absent, in which case
     * the view shows no list.
     */
    public SystemMainPage currentPage;
    public List<SystemCapabilityItemInfo> currentItems;
    /**
     * Navigation history; the last entry is the page on screen and back navigation pops it.
     */
    public PageStack pageStack; // store all pages
    /**
     * Page definitions keyed by page name; "mainPage" is the entry page and an item's next value
     * names the page it opens.
     */
    public JsonObject pagesJson;
    public HwRecyclerView recyclerView;
    /**
     * Maps an item id to the param-key path its value is written to; taken from the page most
     * recently opened forward.
     */
    public JsonObject idAction;
    public DialogParams dialogParams;
    public ResultCallback2 resultListener;
    /**
     * Rebuilt on each submit in insertion order, so the first key seen is the first grouped.
     */
    public LinkedHashMap<String, List<SystemCapabilityItemInfo>> groupedItems; // checked items grouped by param key
    public SystemCapabilityAdapter adapter;
    /**
     * Filled only by the two-argument constructor with checkbox and radio; the check and collect
     * methods touch only items of these types.
     */
    public ArrayList<UIListMetaInfo.UIType> supportedTypes; // the list of UI type that currently support
    /**
     * Values of every checked supported item on the current page, rebuilt after each radio or
     * checkbox tap.
     */
    public ArrayList<Object> selectedValues;
    /**
     * Names of the first item of each hamburger group holding a checked item, filled by
     * refreshSelection and preferred for the display text.
     */
    public ArrayList<String> selectedNames;

    public DoorLockCustomDialog() {
        // empty constructor
    }

    /**
     * Parse errors are logged and leave the dialog with no page, so onViewCreatedImpl only shows
     * an empty title.
     */
    public DoorLockCustomDialog(JsonObject jsonObject, DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        try {
            pageStack = new PageStack();
            pagesJson = GsonUtils
                    .fromJson(jsonObject, SystemCapabilityDetailInfo.class)
                    .getDataInfo();
            if (pagesJson == null || !pagesJson.has("mainPage")) {
                return;
            }
            currentPage = GsonUtils.fromJson(pagesJson.get("mainPage"), SystemMainPage.class);
            idAction = currentPage.getIdAction();
            currentItems = currentPage.getList();
            pageStack.push(currentPage);
            // Runs before onViewCreatedImpl creates selectedValues, so preselection here comes
            // only from the dialog params or input.
            buildParamMap();
            initSupportedTypes();
        } catch (GsonUtilException e) {
            FastLogger.error("parse json failed");
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hiscenario_dialog_door_lock_layout;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // When both the parent fragment and the activity implement ResultCallback2, the activity
        // wins because it is checked second.
        if (getParentFragment() instanceof ResultCallback2) {
            resultListener = (ResultCallback2) FindBugs.nonNullCast(getParentFragment());
        }
        if (getActivity() instanceof ResultCallback2) {
            resultListener = (ResultCallback2) FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            // Cancel acts as back: it pops one page and dismisses only once the stack is empty.
            navigate(null,true);
        } else if (id == R.id.hiscenario_ib_confirm) {
            // Dismisses even when submitResult returns early because nothing is checked, so no
            // result is sent in that case.
            submitResult();
            dismiss();
        } else {
            FindBugs.nop();
        }
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Fresh collections on each view creation, so selection state from an earlier view is not
        // carried over.
        groupedItems = new LinkedHashMap<>();
        selectedValues = new ArrayList<>();
        selectedNames = new ArrayList<>();
        // With no items the list stays unset, but the title and button style are still applied.
        if (currentItems == null || currentItems.size() == 0) {
            updateTitle();
            return;
        }
        recyclerView = view.findViewById(R.id.recycler_door_lock_base_content);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) FindBugs.cast(recyclerView.getLayoutParams());
        // Side margins follow the column layout helper of the base sheet so the list lines up with
        // card margins.
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new SystemCapabilityAdapter(getContext(), currentItems);
        CustomDividerItemDecoration divider = new CustomDividerItemDecoration(getContext());
        divider.leftInset = 12;
        // Only the mode decoration is added directly; the divider is handed to the observer with
        // it, which is registered on the adapter's data changes.
        SystemCapabilityItemDecoration modeDecoration = new SystemCapabilityItemDecoration();
        recyclerView.addItemDecoration(modeDecoration);
        modeDecoration.items = currentItems;
        DecorationSyncObserver scenarioDecorationObserver = new DecorationSyncObserver(
                this, modeDecoration, divider);
        adapter.registerAdapterDataObserver(scenarioDecorationObserver);
        recyclerView.enablePhysicalFling(false);
        recyclerView.enableOverScroll(false);
        recyclerView.setAdapter(adapter);
        // Assigns the adapter's items field and passes the same list to updateItems; the same
        // pattern is used after every page change.
        adapter.updateItems(adapter.items = currentItems);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(itemClickListener);
        updateTitle();
    }

    /**
     * With clickBack true, option is ignored and may be null; with false, option must be non-null
     * and carry the name of the next page.
     */
    public final void navigate(SystemCapabilityItemInfo option, boolean clickBack) {
        if (clickBack) {
            if (pageStack.pages.size() != 0) {
                // Removes the page on screen; if that empties the stack, the dialog closes instead
                // of showing a blank list.
                pageStack.pages.removeLast();
            }
            if (pageStack.pages == null || pageStack.pages.size() == 0) {
                dismiss();
                return;
            }
            // The previous page object is shown again as it was kept, so its check states survive
            // the round trip.
            currentPage = pageStack.pages.getLast();
            currentItems = currentPage.getList();
            adapter.updateItems(adapter.items = currentPage.getList());
            adapter.notifyDataSetChanged();
            updateTitle();
        } else {
            String next = option.getNext();
            // An unknown next page name does nothing and the current page stays on screen.
            if (!pagesJson.has(next)) {
                return;
            }

            try {
                // A new page object is parsed on each forward navigation, so its check state
                // starts from the JSON plus the preselection in buildParamMap.
                currentPage = GsonUtils.fromJson(pagesJson.get(next), SystemMainPage.class);
                idAction = currentPage.getIdAction();
                currentItems = currentPage.getList();
                // Runs before the adapter update so pre-checked items are already marked when the
                // page is drawn.
                buildParamMap();
                adapter.updateItems(adapter.items = currentPage.getList());
                adapter.notifyDataSetChanged();
                // PageStack.push skips a page already equal to one in the stack, so a repeated
                // page is not stacked twice.
                pageStack.push(currentPage);
                updateTitle();
            } catch (GsonUtilException e) {
                FastLogger.error("parse json failed");
            }
        }
    }

    /**
     * childPosition of zero or more means the tapped item is a child of the group at
     * groupPosition; a negative value means groupPosition indexes currentItems directly.
     */
    public final void onItemAction(View view, SystemCapabilityItemInfo item, int groupPosition, int childPosition) {
        int id = view.getId();
        List<SystemCapabilityItemInfo> readyItems = currentItems;
        // Example: groupPosition 1, childPosition 2 picks currentItems.get(1).getList().get(2).
        if (childPosition >= 0) {
            readyItems = readyItems.get(groupPosition).getList();
            groupPosition = childPosition;
        }
        SystemCapabilityItemInfo option = readyItems.get(groupPosition);
        if (id == R.id.ll_radio) {
            // uncheckOthers clears every checkbox and every radio sharing the tapped id, including
            // the tapped one, so the toggle below always leaves it checked.
            uncheckOthers(UIListMetaInfo.UIType.radio, currentItems, option.getId());
            option.setCheck(!option.isCheck());
            adapter.updateItems(adapter.items = currentItems);
            adapter.notifyDataSetChanged();
            selectedValues.clear();
            collectSelectedValues(currentItems);
            // On a "back"-style page a radio tap is final: the result is sent and the dialog
            // closes with no confirm step.
            if ("back".equals(currentPage.getTitleUIStyle())) {
                submitResult();
                dismiss();
            }
        }
        if (id == R.id.ll_multiple_choice) {
            // Clears radios and checkboxes with a different id but keeps checkboxes sharing the
            // tapped id, so those can be multi-selected and the toggle flips only the tapped one.
            uncheckOthers(UIListMetaInfo.UIType.checkbox, currentItems, option.getId());
            option.setCheck(!option.isCheck());
            adapter.updateItems(adapter.items = currentItems);
            adapter.notifyDataSetChanged();
            selectedValues.clear();
            collectSelectedValues(currentItems);
        }
        if (id == R.id.ll_more) {
            navigate(option,false);
        }
    }

    public final void submitResult() {
        // groupedItems and selectedNames are rebuilt here from the current page only, so checks
        // made on other pages are not counted.
        groupedItems = new LinkedHashMap<>();
        selectedNames.clear();
        refreshSelection(currentItems, false);
        boolean isContainParam = false;
        for (Map.Entry<String, List<SystemCapabilityItemInfo>> entry : groupedItems.entrySet()) {
            try {
                List<SystemCapabilityItemInfo> itemInfoList = entry.getValue();
                if (CollectionUtils.isNotEmpty(itemInfoList)) {
                    isContainParam = true;
                }
            } catch (IllegalStateException e) {
                continue;
            }
        }
        // Nothing checked means no callback at all; the host keeps its previous value.
        if (!isContainParam) {
            return;
        }
        if (resultListener != null) {
            // Writes the chosen values into the dialog's params or input objects before those same
            // objects are copied into the builder below.
            fillParamValues();
        }

        GenericParams.GenericParamsBuilder builder = GenericParams.builder();
        GenericParams
                .GenericParamsBuilder genericParams = builder.position(dialogParams.getPosition())
                        .childPosition(dialogParams.getChildPosition())
                        .index(dialogParams.getIndex())
                        .actions(dialogParams.getActions())
                        .flowParams(dialogParams.getFlowParams())
                        .params(dialogParams.getParams())
                        .input((dialogParams.getInput()));
        // showVal carries the human-readable selection that getSelectionText builds from the
        // grouped checked items.
        GenericParams extGenericParams = ParamsBuilderHelper.fillExtraParams(dialogParams, genericParams)
                .showVal(getSelectionText()).build();
        if (resultListener != null) {
            resultListener.onResult(extGenericParams);
        }
    }

    public final void fillParamValues() {
        JsonObject params = dialogParams.getParams();
        List<JsonObject> input = dialogParams.getInput();
        // paramsKey may hold several comma-separated paths; each is written with the value grouped
        // under that exact key.
        String[] paramKeys = dialogParams.getParamsKey().split(",");
        for (String paramKey : paramKeys) {
            JsonPath jsonPath = JsonPath.from(paramKey);
            if (params != null) {
                jsonPath.setValue(params, getParamValue(paramKey));
            } else if (CollectionUtils.isNotEmpty(input)) {
                IterableX.forEach(input, jsonObject -> {
                    if (jsonObject.has(dialogParams.getParamsKey())) {
                        jsonPath.setValue(jsonObject, getParamValue(paramKey));
                    }
                });
            } else {
                FindBugs.nop();
            }
        }
    }

    /**
     * Radio and checkbox are the only types that check handling, value collection and submit look
     * at.
     */
    public final void initSupportedTypes() {
        supportedTypes = new ArrayList<>();
        supportedTypes.add(UIListMetaInfo.UIType.checkbox);
        supportedTypes.add(UIListMetaInfo.UIType.radio);
    }

    public final String getSelectionText() {
        ArrayList<SystemCapabilityItemInfo> checkedItems = collectCheckedItems();
        // This local list shadows the selectedNames field; the field is read explicitly with this
        // below.
        List<String> selectedNames = (List<String>) StreamX.stream(checkedItems).map(SystemCapabilityItemInfo::getName)
                .filter(name -> !TextUtils.isEmpty(name)).collect(Collectors.toList());
        // A single named radio choice is shown as its bare name without any template.
        if (selectedNames.size() == 1 && UIListMetaInfo.UIType.radio == checkedItems.get(0).getUiType()) {
            return selectedNames.get(0);
        }
        // Group names gathered from hamburger groups take priority; otherwise the names of the
        // checked items are used.
        return this.selectedNames.size() == 0 ? buildSelectionText(selectedNames) : buildSelectionText(this.selectedNames);
    }

    /**
     * Collects the checked items whose UI type is supported
     *
     * @return checked items
     */
    public final ArrayList<SystemCapabilityItemInfo> collectCheckedItems() {
        // Walks groups in insertion order, so the first element is the first checked item recorded
        // by refreshSelection.
        ArrayList<SystemCapabilityItemInfo> result = new ArrayList<>();
        for (Map.Entry<String, List<SystemCapabilityItemInfo>> entry : groupedItems.entrySet()) {
            List<SystemCapabilityItemInfo> itemInfoList;
            try {
                itemInfoList = entry.getValue();
            } catch (IllegalStateException e) {
                continue;
            }
            if (CollectionUtils.isNotEmpty(itemInfoList)) {
                IterableX.forEach(itemInfoList, each -> {
                    if (supportedTypes.contains(each.getUiType())) {
                        result.add(each);
                    }
                });
            }
        }
        return result;
    }

    /**
     * build checked option string
     *
     * @param nameList String option list
     * @return check option string
     */
    public final String buildSelectionText(List<String> nameList) {
        String name;
        StringBuilder names = new StringBuilder();
        int count = 0;
        for (String oneName : nameList) {
            // Only the first two names are shown; the full list size still picks the template
            // below.
            if (count == 2) {
                break;
            }
            if ("ZH".equals(LanguageUtils.getLanguage())) {
                // Chinese uses the ideographic comma as separator, other languages a plain comma;
                // the trailing separator is cut off below.
                names.append(oneName).append("\u3001");
            } else {
                names.append(oneName).append(",");
            }
            count++;
        }

        // No names gives an empty string and no template is applied.
        if (names.toString().length() == 0) {
            return "";
        }

        // Drops the single trailing separator character, so ["A","B"] becomes "A,B".
        name = SafeString.substring(names.toString(), 0, names.length() - 1);
        // The template is chosen from the id of the first checked item, not from the names.
        String idCompare = Objects.toString(collectCheckedItems().get(0).getId(), "");
        // Example: names A, B, C with a known id give "A,B" formatted into the plural template for
        // quantity 3, with 3 also passed as an argument.
        if (nameList.size() > 2) {
            int resId;
            switch (idCompare) {
                case "userOperation-other-0":
                    resId = R.plurals.hiscenario_open_door_by_password;
                    break;
                case "userOperation-other-1":
                    resId = R.plurals.hiscenario_open_door_by_fingerprint;
                    break;
                case "userOperation-other-3":
                    resId = R.plurals.hiscenario_open_door_by_card;
                    break;
                case "user":
                    resId = R.plurals.hiscenario_open_door_by_face;
                    break;
                default:
                    resId = 0;
                    break;
            }
            // An id without a template returns the joined names unchanged.
            if (resId == 0) {
                return name;
            }
            String res = AppContext
                    .getContext()
                    .getResources()
                    .getQuantityString(resId, nameList.size());
            return String.format(Locale.ROOT, res, name, nameList.size());
        } else {
            int resId;
            switch (idCompare) {
                case "userOperation-other-0":
                    resId = R.string.hiscenario_open_door_by_password_zero;
                    break;
                case "userOperation-other-1":
                    resId = R.string.hiscenario_open_door_by_fingerprint_zero;
                    break;
                case "userOperation-other-3":
                    resId = R.string.hiscenario_open_door_by_card_zero;
                    break;
                case "user":
                    resId = R.string.hiscenario_open_door_by_face_zero;
                    break;
                default:
                    resId = 0;
                    break;
            }
            if (resId == 0) {
                return name;
            }
            // Two or fewer names use the plain string template with only the joined names as
            // argument.
            String res = AppContext.getContext().getResources().getString(resId);
            return String.format(Locale.ENGLISH, res, name);
        }
    }

    public final void updateTitle() {
        if (currentPage == null) {
            return;
        }
        // Reads currentPage and generalTitleView, so it must run after the view is created or
        // after a page change.
        generalTitleView.setTitle(currentPage.getTitleName());
        if ("back".equals(currentPage.getTitleUIStyle())) {
            generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        } else {
            generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        }
    }

    /**
     * Recurses into eventRadioGroup and hamburger containers with children; only radio and
     * checkbox leaves are changed, and other types are left alone.
     */
    public final void uncheckOthers(UIListMetaInfo.UIType uiType, List<SystemCapabilityItemInfo> items, String checkedId) {
        for (SystemCapabilityItemInfo item : items) {
            UIListMetaInfo.UIType layoutType = item.getUiType();
            String id = item.getId() == null ? "" : item.getId();
            if (CollectionUtils.isNotEmpty(item.getList()) &&
                    (layoutType == UIListMetaInfo.UIType.eventRadioGroup ||
                            layoutType == UIListMetaInfo.UIType.hamburger)) {
                uncheckOthers(uiType, item.getList(), checkedId);
            } else {
                // Any supported item of the other type is cleared, so radios and checkboxes are
                // never checked together.
                if (supportedTypes.contains(layoutType) && layoutType != uiType) {
                    item.setCheck(false);
                    continue;
                }
                // For a radio tap every radio with the tapped id is cleared, the tapped one
                // included; onItemAction then re-checks it.
                if (supportedTypes.contains(layoutType) && id.equals(checkedId) && UIListMetaInfo.UIType.radio == uiType) {
                    item.setCheck(false);
                    continue;
                }
                // keep the current one, uncheck others for checkbox
                if (supportedTypes.contains(layoutType) && !id.equals(checkedId) &&
                        UIListMetaInfo.UIType.checkbox == uiType) {
                    item.setCheck(false);
                }
            }
        }
    }

    /**
     * Appends to selectedValues without clearing, so callers clear it first; the same container
     * recursion as uncheckOthers is used.
     */
    public final void collectSelectedValues(List<SystemCapabilityItemInfo> items) {
        for (SystemCapabilityItemInfo item : items) {
            UIListMetaInfo.UIType layoutType = item.getUiType();
            if (CollectionUtils.isNotEmpty(item.getList()) &&
                    (layoutType == UIListMetaInfo.UIType.eventRadioGroup ||
                            layoutType == UIListMetaInfo.UIType.hamburger)) {
                collectSelectedValues(item.getList());
            } else {
                if (supportedTypes.contains(layoutType) && item.isCheck()) {
                    selectedValues.add(item.getValue());
                }
            }
        }
    }

    /**
     * isClickBack is true only for children of a hamburger container, where the group's first item
     * also stands for the selection.
     */
    public final void refreshSelection(List<SystemCapabilityItemInfo> items, boolean isClickBack) {
        for (SystemCapabilityItemInfo item : items) {
            UIListMetaInfo.UIType layoutType = item.getUiType();
            if (CollectionUtils.isNotEmpty(item.getList()) &&
                    (layoutType == UIListMetaInfo.UIType.eventRadioGroup ||
                            layoutType == UIListMetaInfo.UIType.hamburger)) {
                refreshSelection(item.getList(),UIListMetaInfo.UIType.hamburger == layoutType);
            } else {
                if (supportedTypes.contains(layoutType) && item.isCheck()) {
                    recordCheckedItem(item);
                    // Example: a hamburger whose children are [All, Mon, Tue] with Tue checked
                    // records Tue, then adds "All" once to selectedNames and records the All item
                    // too.
                    String name = items.get(0).getName();
                    if (isClickBack && !selectedNames.contains(name)) {
                        selectedNames.add(name);
                        recordCheckedItem(items.get(0));
                    }
                }
            }
        }
    }

    /**
     * An item without an idAction mapping falls back to the whole paramsKey string, which may hold
     * several comma-separated keys.
     */
    public final void recordCheckedItem(SystemCapabilityItemInfo item) {
        String id = item.getId();
        String paramKey;
        if (idAction != null && idAction.has(id)) {
            JsonPath jsonPath = JsonPath.from(id);
            // The item id is used as a path into idAction, and the value found there is the param
            // key.
            paramKey = (String) FindBugs.cast(jsonPath.getValue(idAction));
        } else {
            paramKey = dialogParams.getParamsKey();
        }
        // Allocated on every call but stored only when paramKey starts a new group.
        List<SystemCapabilityItemInfo> itemList = new ArrayList<>();
        if (groupedItems.containsKey(paramKey)) {
            groupedItems.get(paramKey).add(item);
        } else {
            itemList.add(item);
            groupedItems.put(paramKey, itemList);
        }
    }

    public final Object getParamValue(String paramKey) {
        // A key with no checked items yields an empty string, which fillParamValues writes as the
        // value.
        if (!groupedItems.containsKey(paramKey)) {
            return "";
        }
        List<Object> tempList = (List<Object>) StreamX.stream(groupedItems.get(paramKey))
                .map(SystemCapabilityItemInfo::getValue)
                .filter(Objects::nonNull).collect(Collectors.toList());
        // One value: a String is returned as is; any other object is converted to a JsonObject
        // through a JSON round trip, and a failure there gives an empty string.
        if (tempList.size() == 1) {
            if (tempList.get(0) instanceof String) {
                return tempList.get(0);
            }
            String jsonStr = GsonUtils.toJson(tempList.get(0));
            try {
                return GsonUtils.fromJson(jsonStr, JsonObject.class);
            } catch (GsonUtilException e) {
                FastLogger.error("parse data failed");
                return "";
            }
        }

        // Two or more values are joined, so values 1 and 2 give "1,2" after the trailing comma is
        // dropped.
        StringBuilder result = new StringBuilder();
        for (Object obj : tempList) {
            result.append(obj).append(",");
        }
        return SafeString.substring(result.toString(), 0, result.length() - 1);
    }

    /**
     * Pre-checks items on currentPage from values already present in the dialog's params or input;
     * groupedValue is filled only from those, not from selectedValues.
     */
    public final void buildParamMap() {
        ArrayList<Object> selectValueGroup = new ArrayList<>();
        Map<String, List<Object>> groupedValue = new HashMap<>();
        if (CollectionUtils.isNotEmpty(selectedValues)) {
            selectValueGroup.add(selectedValues);
        } else {
            // Each comma-separated key is read separately, mirroring how fillParamValues writes
            // them.
            String[] paramKeys = dialogParams.getParamsKey().split(",");
            for (String paramKey : paramKeys) {
                JsonObject params = dialogParams.getParams();
                List<JsonObject> input = dialogParams.getInput();
                JsonPath jsonPath = JsonPath.from(paramKey);
                Object value = null;
                if (params != null) {
                    if (jsonPath.getValue(dialogParams.getParams()) != null) {
                        value = jsonPath.getValue(params);
                    }
                } else if (CollectionUtils.isNotEmpty(input)) {
                    // When several input objects match, the last one wins because value is
                    // overwritten on each match.
                    for (JsonObject jsonObject : input) {
                        if (jsonObject.has(dialogParams.getParamsKey())) {
                            value = jsonPath.getValue(jsonObject);
                        }
                    }
                } else {
                    FindBugs.nop();
                }
                if (value != null) {
                    if (value instanceof String) {
                        // A stored string such as "a,b" is split into ["a","b"], the same comma
                        // form getParamValue produces.
                        String[] subList = ((String) FindBugs.nonNullCast(value)).split(",");
                        selectValueGroup.add(Arrays.asList(subList));
                        groupedValue.put(paramKey, Arrays.asList(subList));
                    } else {
                        selectValueGroup.add(Arrays.asList(value));
                        groupedValue.put(paramKey, Arrays.asList(value));
                    }
                }
            }
        }
        if (!selectValueGroup.isEmpty() && CollectionUtils.isNotEmpty(currentPage.getList())) {
            // Only top-level items of the page and their direct children are visited, through
            // applyPreselection.
            IterableX.forEach(currentPage.getList(), i -> applyPreselection(groupedValue, i));
        }
    }

    public final void applyPreselection(Map<String, List<Object>> groupedValue, SystemCapabilityItemInfo item) {
        // Items with neither a value nor children cannot match and are skipped.
        if (item.getValue() == null && item.getList() == null) {
            return;
        }
        for (Map.Entry<String, List<Object>> entry : groupedValue.entrySet()) {
            String paramKey = entry.getKey();
            List<Object> value = entry.getValue();
            if (idAction != null) {
                String id = "";
                // Reverse lookup: the first idAction entry whose value equals this param key gives
                // the item id that owns it, or an empty string when none matches.
                for (Map.Entry<String, JsonElement> e : idAction.entrySet()) {
                    if (Objects.equals(paramKey, e.getValue().getAsString())) {
                        id = e.getKey();
                        break;
                    }
                }
                if (item.getValue() != null) {
                    if (Objects.equals(id, item.getId()) &&
                            GsonUtils.toJson(item.getValue()).equals(GsonUtils.toJson(value.get(0)))) {
                        item.setCheck(true);
                    }
                } else if (item.getList() != null) {
                    String finalId = id;
                    IterableX.forEach(item.getList(), j -> {
                        // Children are matched by equals against every stored value, so several
                        // children can be pre-checked for a multi-value key.
                        if (Objects.equals(finalId, j.getId()) && value.contains(j.getValue())) {
                            j.setCheck(true);
                        }
                    });
                }
            } else {
                if (item.getValue() != null) {
                    // Without idAction no id is checked; any item whose value's JSON equals the
                    // first stored value is checked.
                    if (GsonUtils.toJson(item.getValue()).equals(GsonUtils.toJson(value.get(0)))) {
                        item.setCheck(true);
                    }
                } else if (item.getList() != null) {
                    IterableX.forEach(item.getList(), j -> {
                        if (GsonUtils.toJson(j.getValue()).equals(GsonUtils.toJson(value.get(0)))) {
                            j.setCheck(true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Keeps pages in visit order; the dialog reads and removes its last element for back
     * navigation.
     */
    public static final class PageStack {
        public final LinkedList<SystemMainPage> pages;

        public PageStack() {
            pages = new LinkedList<>();
        }

        public final void push(SystemMainPage page) {
            // Uses equals on SystemMainPage, so an equal page already in the stack is not added
            // again.
            if (pages.contains(page)) {
                return;
            }
            pages.add(page);
        }
    }
}
