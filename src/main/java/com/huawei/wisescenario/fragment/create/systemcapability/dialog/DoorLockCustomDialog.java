/*
 * Shows a multi-page picker of lock options in a dialog, pre-checks the items whose values match
 * stored params, and on confirm writes the chosen values back into those params and passes them to
 * a callback. All pages come from one JSON object keyed by page name: the constructor parses its
 * "mainPage" member, an item's next name picks the page a "more" click opens, and PageHistory
 * keeps the page stack for the back/cancel button. Clicks toggle checkbox and radio items in the
 * current page's item tree and rebuild selectedValues. confirm walks that tree into itemMap, which
 * writeParams and getDisplayValue then read. onViewCreated must run before any click or confirm,
 * because it creates itemMap, selectedValues, showNames and the adapter.
 */
package com.huawei.wisescenario.fragment.create.systemcapability.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.CardPredicate;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.ListCollector;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.ListStream;
import com.huawei.hiscenario.ParseJsonException;
import com.huawei.hiscenario.LanguageProvider;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.DoorLockDataObserver;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView.ButtonStyle;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.wisescenario.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.wisescenario.dialog.smarthome.bean.UIListMetaInfo.UIType;
import com.huawei.wisescenario.fragment.create.systemcapability.adapter.SystemCapabilityAdapter;
import com.huawei.wisescenario.fragment.create.systemcapability.adapter.SystemCapabilityItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoorLockCustomDialog extends GenericUIBaseDialog {
    public static final Logger log = LoggerFactory.getLogger(DoorLockCustomDialog.class);

    /**
     * The parsed dataInfo object: its "mainPage" member is the first page, and its other members
     * are sub-pages looked up by an item's next name.
     */
    public JsonObject mainPageData;

    /**
     * Values of each checked checkbox or radio on the current page, cleared and refilled after
     * each selection click; created in onViewCreated, so null until then.
     */
    public List<Object> selectedValues;

    /**
     * Page shown now; replaced by forward and back navigation.
     */
    public SystemMainPage mainPage;

    /**
     * Maps item ids to the param key a selected item is recorded under (see recordSelection);
     * taken from the page opened last by the constructor or a forward step.
     */
    public JsonObject idAction;

    /**
     * Top-level items of the current page; groups hold children in getList(), and check state
     * lives on these objects, so it survives in history.
     */
    public List<SystemCapabilityItemInfo> items;

    public AppSelectCallback callback;

    public DialogParams params;

    public HwRecyclerView recyclerView;

    public SystemCapabilityAdapter adapter;

    /**
     * Param key to the selected items recorded under it; rebuilt by each confirm and read by
     * buildValue and collectItems.
     */
    public Map<String, List<SystemCapabilityItemInfo>> itemMap;

    /**
     * The two selectable types, checkbox and radio; items of other types are never checked or
     * cleared by this class.
     */
    public List<UIType> checkUiType;

    /**
     * Names recorded for hamburger groups by recordChecked; when non-empty they replace item names
     * in the display text.
     */
    public List<String> showNames;

    public PageHistory history;

    /**
     * Android recreates fragments through the public no-argument constructor; an instance made
     * this way has no page data, params or history.
     */
    public DoorLockCustomDialog() {
        super();
    }

    /**
     * When dataInfo is missing, lacks "mainPage" or fails to parse, mainPage, items and
     * checkUiType stay null, and onViewCreated then shows nothing but the title. The first page is
     * pushed onto history so that a back press from it empties the stack and dismisses.
     * collectParams runs here to pre-check items from the stored params before the list is shown.
     */
    public DoorLockCustomDialog(JsonObject mainPage, DialogParams params) {
        this.params = params;
        try {
            history = new PageHistory();
            mainPageData = GsonUtils.fromJson(mainPage, SystemCapabilityDetailInfo.class).getDataInfo();
            if (mainPageData == null || !mainPageData.has("mainPage")) {
                return;
            }
            this.mainPage = GsonUtils.fromJson(mainPageData.get("mainPage"), SystemMainPage.class);
            this.idAction = this.mainPage.getIdAction();
            this.items = this.mainPage.getList();

            if (!history.pages.contains(this.mainPage)) {
                history.pages.add(this.mainPage);
            }
            collectParams();
            checkUiType = new ArrayList<>();
            checkUiType.add(UIType.checkbox);
            checkUiType.add(UIType.radio);
        } catch (ParseJsonException e) {
            log.error("parse json failed");
        }
    }

    /**
     * Bound once per instance and handed to the adapter; the listener gets the clicked view, a row
     * position and a child index.
     */
    public SystemCapabilityAdapter.OnItemClickListener itemClickListener = this::onItemClick;

    /**
     * A non-negative index means the click hit a child of the group row at position: position 2
     * and index 1 pick items.get(2).getList().get(1). A negative index picks the top-level row
     * itself.
     */
    private void onItemClick(View view, int position, int index) {
        int id = view.getId();
        List<SystemCapabilityItemInfo> infos = items;
        if (index >= 0) {
            infos = infos.get(position).getList();
            position = index;
        }
        SystemCapabilityItemInfo info = infos.get(position);
        // Because uncheckOthers clears a clicked radio before the toggle, the toggle turns it on
        // again, so tapping a checked radio does not deselect it.
        if (id == R.id.ll_radio) {
            uncheckOthers(UIType.radio, this.items, info.getId());
            info.setCheck(!info.isCheck());
            adapter.setItems(items);
            selectedValues.clear();
            collectCheckedValues(this.items);
            // A page with the "back" title style has no confirm button (see updateTitle), so a
            // radio choice there confirms and closes at once.
            if ("back".equals(mainPage.getTitleUIStyle())) {
                confirm();
                dismiss();
            }
        }
        // Unlike a radio, the clicked checkbox is spared by uncheckOthers, so a second tap on it
        // clears it.
        if (id == R.id.ll_multiple_choice) {
            uncheckOthers(UIType.checkbox, this.items, info.getId());
            info.setCheck(!info.isCheck());
            adapter.setItems(items);
            selectedValues.clear();
            collectCheckedValues(this.items);
        }
        if (id == R.id.ll_more) {
            navigate(false, info);
        }
    }

    /**
     * Back pops the current page. With one page left the stack empties and the dialog closes, as
     * when cancel is pressed on the first page; otherwise the previous page is shown again with
     * the check state its item objects still hold. Forward opens the page named by info.getNext()
     * from mainPageData and parses a new SystemMainPage object on each step; a name with no such
     * member does nothing.
     */
    public final void navigate(boolean isBack, SystemCapabilityItemInfo info) {
        if (isBack) {
            if (history.pages.size() != 0) {
                history.pages.removeLast();
            }
            int count = history.pages != null ? history.pages.size() : 0;
            if (count == 0) {
                dismiss();
            } else {
                mainPage = history.pages.getLast();
                items = mainPage.getList();
                adapter.updateFromPage(mainPage);
                updateTitle();
            }
        } else {
            String nextPageName = info.getNext();
            if (mainPageData.has(nextPageName)) {
                try {
                    mainPage = GsonUtils.fromJson(mainPageData.get(nextPageName), SystemMainPage.class);
                    this.idAction = mainPage.getIdAction();
                    this.items = mainPage.getList();
                    // Pre-checks the new page before the adapter shows it, from the values picked
                    // on the page being left or from the stored params.
                    collectParams();
                    adapter.updateFromPage(mainPage);
                    // LinkedList.contains compares with equals, so a page equal to one already in
                    // history is not pushed twice.
                    if (!history.pages.contains(mainPage)) {
                        history.pages.add(mainPage);
                    }
                    updateTitle();
                } catch (ParseJsonException e) {
                    log.error("parse json failed");
                }
            }
        }
    }

    /**
     * Sets check on items of the current page whose value matches a stored or just-picked value;
     * it never clears a check.
     */
    public final void collectParams() {
        List<List<Object>> collectValues = new ArrayList<>();
        // When CollectionUtils.b accepts selectedValues, the values picked on the page being left
        // are matched instead of the params; during construction the field is still null, since
        // onViewCreated creates it.
        if (CollectionUtils.b(selectedValues)) {
            collectValues.add(selectedValues);
        } else {
            String[] keys = params.getParamsKey().split(",");
            for (String key : keys) {
                JsonObject paramsJsonObject = params.getParams();
                List<JsonObject> input = params.getInput();
                Object params = null;
                JsonPath path = JsonPath.from(key);
                if (paramsJsonObject != null) {
                    if (path.getValue(this.params.getParams()) != null) {
                        params = path.getValue(paramsJsonObject);
                    }
                } else if (CollectionUtils.b(input)) {
                    for (JsonObject jsonObject : input) {
                        if (jsonObject.has(this.params.getParamsKey())) {
                            params = path.getValue(jsonObject);
                        }
                    }
                } else {
                    FindBugs.nop();
                }
                // A String value is split on commas, so "1,3" yields the two candidates "1" and
                // "3"; any other value is one candidate, and a key with no value adds nothing.
                if (params != null) {
                    List<Object> paramsList = Arrays.asList(params instanceof String
                        ? ((String) FindBugs.nonNullCast(params)).split(",") : new Object[]{params});
                    collectValues.add(paramsList);
                }
            }
        }
        if (!collectValues.isEmpty() && CollectionUtils.b(mainPage.getList())) {
            CollectionUtils.a(collectValues, this::saveEach);
        }
    }

    private void saveEach(List<Object> params) {
        CollectionUtils.a(params, this::saveValue);
    }

    /**
     * Candidate and item value are compared as the JSON text GsonUtils gives for each, so they
     * must serialize identically, not merely be equal objects.
     */
    private void saveValue(Object params) {
        String paramsValue = GsonUtils.toJson(params);
        List<SystemCapabilityItemInfo> items = mainPage.getList();
        checkMatching(paramsValue, items);
    }

    /**
     * With no items only the title is set and adapter stays null, so the list-driven paths below
     * are never set up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base dialog's own list is hidden; this dialog's layout is added below the title
        // instead.
        view.findViewById(com.huawei.hiscenario.core.R.id.content_recyclerView).setVisibility(View.GONE);
        itemMap = new LinkedHashMap<>();
        selectedValues = new ArrayList<>();
        showNames = new ArrayList<>();
        if (this.items == null || this.items.size() == 0) {
            updateTitle();
            return;
        }
        View headerView = getLayoutInflater().inflate(R.layout.hiscenario_dialog_door_lock, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        addViewBelowTitleWithParams(headerView, layoutParams);
        recyclerView = headerView.findViewById(R.id.recycler_door_lock_base_content);
        ViewGroup.LayoutParams recyclerViewLayoutParams = recyclerView.getLayoutParams();
        FindBugs.cast(recyclerViewLayoutParams);
        // The cast needs the recycler's parent in the inflated layout to be a FrameLayout, because
        // a child's layout params come from its parent; the margins then follow the card side
        // margin.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerViewLayoutParams;
        lp.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        lp.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SystemCapabilityAdapter(getContext(), items);
        CustomDividerItemDecoration itemDecoration = new CustomDividerItemDecoration(getContext());
        // This divider is not added to the recycler here; it is only passed, with the item
        // decoration, to DoorLockDataObserver.
        itemDecoration.setLeftInset(12);
        SystemCapabilityItemDecoration systemCapabilityItemDecoration = new SystemCapabilityItemDecoration();
        recyclerView.addItemDecoration(systemCapabilityItemDecoration);
        // The decoration and the adapter get the same items list, so both read the same rows.
        systemCapabilityItemDecoration.setItems(items);
        DoorLockDataObserver adapterDataObserver = new DoorLockDataObserver(this, systemCapabilityItemDecoration,
            itemDecoration);
        adapter.registerAdapterDataObserver(adapterDataObserver);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        adapter.setItems(this.items);
        adapter.setOnItemClickListener(itemClickListener);
        updateTitle();
    }

    /**
     * Does nothing when the constructor could not parse a page. "back" shows a back button alone,
     * so choices on such a page are confirmed by the radio click itself; any other style shows
     * cancel and confirm.
     */
    public final void updateTitle() {
        if (this.mainPage != null) {
            this.titleView.setTitle(mainPage.getTitleName());
            if ("back".equals(mainPage.getTitleUIStyle())) {
                this.titleView.setButtonStyle(ButtonStyle.BACK);
            } else {
                this.titleView.setButtonStyle(ButtonStyle.CANCEL_CONFIRM);
            }
        }
    }

    /**
     * If both the parent fragment and the activity implement AppSelectCallback, the activity wins
     * because it is assigned second; with neither, callback stays null and confirm neither writes
     * params nor reports.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof AppSelectCallback) {
            callback = (AppSelectCallback) FindBugs.nonNullCast(parent);
        }
        Activity parentActivity = getActivity();
        if (parentActivity instanceof AppSelectCallback) {
            callback = (AppSelectCallback) FindBugs.nonNullCast(parentActivity);
        }
    }

    /**
     * Cancel steps back one page rather than closing, so it closes the dialog only from the first
     * page; confirm reports the current page's choices and closes from any page.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            navigate(true, null);
        } else if (id == R.id.hiscenario_ib_confirm) {
            confirm();
            dismiss();
        } else {
            FindBugs.nop();
        }
    }

    /**
     * Picks the param key for a selected item: when idAction has a member named by the item id,
     * the String read at that id's JsonPath in idAction; otherwise the whole paramsKey, commas
     * included, so paramsKey "a,b" is used as the single key "a,b". Items that share a key are
     * appended in order, and the LinkedHashMap keeps keys in first-recorded order.
     */
    public final void recordSelection(SystemCapabilityItemInfo selection) {
        String id = selection.getId();
        String key;
        if (this.idAction != null && this.idAction.has(id)) {
            Object value = JsonPath.from(id).getValue(this.idAction);
            FindBugs.cast(value);
            key = (String) value;
        } else {
            key = params.getParamsKey();
        }
        List<SystemCapabilityItemInfo> mapItems = new ArrayList<>();
        if (itemMap.containsKey(key)) {
            List<SystemCapabilityItemInfo> oldItems = itemMap.get(key);
            oldItems.add(selection);
        } else {
            mapItems.add(selection);
            itemMap.put(key, mapItems);
        }
    }

    /**
     * Walks the tree and descends only into eventRadioGroup and hamburger items whose child list
     * passes CollectionUtils.b; an item of another type is judged as one item, and its children
     * are not visited. Only checkbox and radio items are cleared, and nothing is checked here.
     */
    public final void uncheckOthers(UIType type, List<SystemCapabilityItemInfo> infos, String id) {
        List<SystemCapabilityItemInfo> subInfos = null;
        for (SystemCapabilityItemInfo item : infos) {
            UIType uiType = item.getUiType();
            String checkId = item.getId() == null ? "" : item.getId();
            if (CollectionUtils.b(item.getList())) {
                subInfos = item.getList();
                if (uiType == UIType.eventRadioGroup || uiType == UIType.hamburger) {
                    uncheckOthers(type, subInfos, id);
                    continue;
                }
            }
            // A click on a radio clears every checkbox and every radio, the clicked one included,
            // and the toggle that follows turns that radio back on. A click on a checkbox clears every
            // radio and every other checkbox. An item with no id compares as an empty string.
            if ((checkUiType.contains(uiType) && uiType != type)
                || (checkUiType.contains(uiType) && UIType.radio == type)
                || (checkUiType.contains(uiType) && !checkId.equals(id) && UIType.checkbox == type)) {
                item.setCheck(false);
            }
        }
    }

    /**
     * Checks every item reached through child lists whose value serializes to paramsValue; a
     * matched item's children are not searched, and items that do not match keep their state, so
     * repeated calls only add checks.
     */
    public final void checkMatching(String paramsValue, List<SystemCapabilityItemInfo> items) {
        for (SystemCapabilityItemInfo item : items) {
            List<SystemCapabilityItemInfo> subInfos = null;
            Object itemValue = item.getValue();
            if (itemValue != null && paramsValue.equals(GsonUtils.toJson(itemValue))) {
                item.setCheck(true);
                continue;
            }
            if (CollectionUtils.b(item.getList())) {
                subInfos = item.getList();
                checkMatching(paramsValue, subInfos);
            }
        }
    }

    /**
     * Appends in tree order the value of each checked checkbox or radio, descending into the same
     * groups as uncheckOthers; it adds without clearing, so callers clear selectedValues first.
     */
    public final void collectCheckedValues(List<SystemCapabilityItemInfo> mainPageItems) {
        List<SystemCapabilityItemInfo> subInfos = null;
        for (SystemCapabilityItemInfo mainPageItem : mainPageItems) {
            UIType uiType = mainPageItem.getUiType();
            if (CollectionUtils.b(mainPageItem.getList())) {
                subInfos = mainPageItem.getList();
                if (uiType == UIType.eventRadioGroup || uiType == UIType.hamburger) {
                    collectCheckedValues(subInfos);
                    continue;
                }
            }
            if (checkUiType.contains(uiType)) {
                if (mainPageItem.isCheck()) {
                    selectedValues.add(mainPageItem.getValue());
                }
            }
        }
    }

    /**
     * Records each checked checkbox or radio into itemMap. Children of a hamburger are walked with
     * record true, children of an eventRadioGroup with false, and confirm passes false for the top
     * level. With record true, a checked child also records the first item of its list, once per
     * distinct name kept in showNames, so that item's name stands for the group in the display
     * text.
     */
    public final void recordChecked(List<SystemCapabilityItemInfo> mainPageItems, boolean record) {
        List<SystemCapabilityItemInfo> subInfos = null;
        for (SystemCapabilityItemInfo mainPageItem : mainPageItems) {
            UIType uiType = mainPageItem.getUiType();
            if (CollectionUtils.b(mainPageItem.getList())) {
                subInfos = mainPageItem.getList();
                if (uiType == UIType.eventRadioGroup || uiType == UIType.hamburger) {
                    boolean check =  UIType.hamburger == uiType;
                    recordChecked(subInfos, check);
                    continue;
                }
            }
            if (checkUiType.contains(uiType)) {
                if (mainPageItem.isCheck()) {
                    recordSelection(mainPageItem);
                    String showName = mainPageItems.get(0).getName();
                    if (record && !showNames.contains(showName)) {
                        showNames.add(showName);
                        recordSelection(mainPageItems.get(0));
                    }
                }
            }
        }
    }

    /**
     * write the checked values into the params and return them to the callback
     */
    public final void confirm() {
        // Rebuilt from scratch so repeated confirms do not accumulate; only the current page's
        // items are read.
        itemMap = new LinkedHashMap<>();
        showNames.clear();
        recordChecked(this.items, false);
        // If hasAnyItems finds nothing, the callback is not called and params are not written.
        if (!hasAnyItems(itemMap)) {
            return;
        }
        if (callback != null) {
            writeParams();
        }
        // build return params
        GenericParams.GenericParamsBuilder builder = GenericParams.builder()
            .position(params.getPosition())
            .index(params.getIndex())
            .actions(params.getActions())
            .flowParams(params.getFlowParams())
            .params(params.getParams())
            .input(params.getInput());
        // showVal carries the summary text from getDisplayValue, which reads the itemMap and
        // showNames filled above.
        GenericParams param = ResponseLogger.a(params, builder)
            .showVal(getDisplayValue())
            .build();
        // return selected values to the caller
        if (callback != null) {
            callback.e(param);
        }
    }

    /**
     * Becomes true when any entry's list passes CollectionUtils.b, though the loop still visits
     * each entry; an empty map gives false, and an entry whose read throws IllegalStateException
     * is skipped.
     */
    public final boolean hasAnyItems(Map<String, List<SystemCapabilityItemInfo>> itemMap) {
        boolean hasAny = false;
        for (Map.Entry<String, List<SystemCapabilityItemInfo>> entry : itemMap.entrySet()) {
            try {
                List<SystemCapabilityItemInfo> infos = entry.getValue();
                if (CollectionUtils.b(infos)) {
                    hasAny = true;
                }
            } catch (IllegalStateException e) {
                continue;
            }
        }
        return hasAny;
    }

    /**
     * For each comma-separated key, writes buildValue(key) at that key's JsonPath, into params
     * when it is present, otherwise into each input object that has the whole paramsKey as a
     * member. A key with no itemMap entry is written as the empty string, so it is overwritten,
     * not kept.
     */
    public final void writeParams() {
        JsonObject params = this.params.getParams();
        List<JsonObject> input = this.params.getInput();
        String[] keys = this.params.getParamsKey().split(",");
        for (String key : keys) {
            JsonPath path = JsonPath.from(key);
            if (params != null) {
                path.setValue(params, buildValue(key));
            } else if (CollectionUtils.b(input)) {
                CollectionUtils.a(input, jsonObject -> {
                    writeParam(path, key, jsonObject);
                });
            } else {
                FindBugs.nop();
            }
        }
    }

    /**
     * Tests for the whole paramsKey member, as collectParams does when reading input, but writes
     * at the single key's path.
     */
    private void writeParam(JsonPath path, String key, JsonObject info) {
        if (info.has(params.getParamsKey())) {
            path.setValue(info, buildValue(key));
        }
    }

    /**
     * Uses the values of the items recorded under key, with nulls dropped. One String value is
     * returned unchanged; one other value goes through JSON text into a JsonObject, and a parse
     * failure gives the empty string. Two or more values are joined with commas and the last comma
     * cut: "1" and "3" give "1,3," and then "1,3".
     */
    public final Object buildValue(String key) {
        if (!itemMap.containsKey(key)) {
            return "";
        }
        List<Object> paramsValues = ListStream.a(itemMap.get(key))
            .a((Function<SystemCapabilityItemInfo, Object>) SystemCapabilityItemInfo::getValue)
            .a((CardPredicate<Object>) value -> value != null).a(ListCollector.b());
        if (paramsValues.size() == 1) {
            Object paramsValue = paramsValues.get(0);
            if (paramsValue instanceof String) {
                return paramsValue;
            }
            String json = GsonUtils.toJson(paramsValue);
            try {
                return GsonUtils.fromJson(json, JsonObject.class);
            } catch (ParseJsonException e) {
                log.error("parse data failed");
                return "";
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Object value : paramsValues) {
            builder.append(value).append(",");
        }
        return SafeString.substring(builder.toString(), 0, builder.length() - 1);
    }

    /**
     * get the text shown for the selection:
     * - a single selected radio item shows its own name
     * - otherwise the recorded group names, or the item names if none were recorded
     *
     * @return display string
     */
    public final String getDisplayValue() {
        List<SystemCapabilityItemInfo> items = collectItems();
        List<String> displayValues = ListStream.a(items)
            .a((Function<SystemCapabilityItemInfo, String>) SystemCapabilityItemInfo::getName)
            .a((CardPredicate<String>) displayValue -> !TextUtils.isEmpty(displayValue)).a(ListCollector.b());
        // A lone radio name is returned bare, without the wording buildDisplayText adds.
        if (displayValues.size() == 1 && UIType.radio == items.get(0).getUiType()) {
            return displayValues.get(0);
        }
        if (showNames.size() == 0) {
            return buildDisplayText(displayValues);
        } else {
            return buildDisplayText(showNames);
        }
    }

    /**
     * Joins at most the first two names, using the ideographic comma U+3001 when
     * LanguageProvider.a() returns "ZH" and a comma otherwise, then drops the last separator; with
     * no names the result is the empty string. The first collected item's id, with null read as
     * "", picks the wording, and an id outside the four listed returns the joined names alone. For
     * names A, B and C the text is "A,B", and a plural string chosen for quantity 3 is formatted
     * with "A,B" and 3; two or fewer names use a plain string formatted with the joined text only.
     */
    public final String buildDisplayText(List<String> displayValues) {
        StringBuilder displayBuilder = new StringBuilder();
        int count = 0;
        for (String name : displayValues) {
            if (count == 2) {
                break;
            }
            if ("ZH".equals(LanguageProvider.a())) {
                displayBuilder.append(name).append("\u3001");
            } else {
                displayBuilder.append(name).append(",");
            }
            count++;
        }
        if (displayBuilder.toString().length() == 0) {
            return "";
        }
        String value = SafeString.substring(displayBuilder.toString(), 0, displayBuilder.length() - 1);
        String id = collectItems().get(0).getId() == null ? "" : collectItems().get(0).getId();
        String open;
        if (displayValues.size() > 2) {
            int openFormatId = 0;
            switch (id) {
                case "user":
                    openFormatId = R.plurals.hiscenario_open_door_by_face;
                    break;
                case "userOperation-other-1":
                    openFormatId = R.plurals.hiscenario_open_door_by_fingerprint;
                    break;
                case "userOperation-other-0":
                    openFormatId = R.plurals.hiscenario_open_door_by_password;
                    break;
                case "userOperation-other-3":
                    openFormatId = R.plurals.hiscenario_open_door_by_card;
                    break;
                default:
                    break;
            }
            if (openFormatId == 0) {
                return value;
            }
            String openFormat = AppContext.getContext().getResources().getQuantityString(openFormatId, displayValues.size());
            open = String.format(Locale.ROOT, openFormat, value, displayValues.size());
        } else {
            int openFormatId = 0;
            switch (id) {
                case "user":
                    openFormatId = R.string.hiscenario_open_door_by_face_zero;
                    break;
                case "userOperation-other-1":
                    openFormatId = R.string.hiscenario_open_door_by_fingerprint_zero;
                    break;
                case "userOperation-other-0":
                    openFormatId = R.string.hiscenario_open_door_by_password_zero;
                    break;
                case "userOperation-other-3":
                    openFormatId = R.string.hiscenario_open_door_by_card_zero;
                    break;
                default:
                    break;
            }
            if (openFormatId == 0) {
                return value;
            }
            String openFormat = AppContext.getContext().getResources().getString(openFormatId);
            open = String.format(Locale.ENGLISH, openFormat, value);
        }
        return open;
    }

    /**
     * Gathers, in itemMap key order, the checkbox and radio items recorded there; an item recorded
     * under another type is left out, and an item recorded under two keys appears twice.
     */
    public final List<SystemCapabilityItemInfo> collectItems() {
        List<SystemCapabilityItemInfo> items = new ArrayList<>();
        for (Map.Entry<String, List<SystemCapabilityItemInfo>> entry : itemMap.entrySet()) {
            try {
                List<SystemCapabilityItemInfo> info = entry.getValue();
                if (CollectionUtils.b(info)) {
                    CollectionUtils.a(info, (e) -> collectSelectable(items, e));
                }
            } catch (IllegalStateException e) {
                continue;
            }
        }
        return items;
    }

    private void collectSelectable(List<SystemCapabilityItemInfo> items, SystemCapabilityItemInfo info) {
        if (checkUiType.contains(info.getUiType())) {
            items.add(info);
        }
    }

    /**
     * visited pages, used for back navigation
     */
    public static class PageHistory {
        public LinkedList<SystemMainPage> pages = new LinkedList<>();
    }
}
