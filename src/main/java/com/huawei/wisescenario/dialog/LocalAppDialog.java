/*
 * Shows a bottom-sheet list of installed apps so the user can pick one or several of them for a
 * scenario parameter, then writes the choice back into the dialog parameters. The constructor
 * reads any earlier choice from dialogParams into selectedPackages and maps the "selectMode" graph
 * parameter to 0 (checkbox rows) or 2 (radio rows). onViewCreated loads the apps, sorts them with
 * refreshList and marks the earlier choice; onResume then drops uninstalled apps, adds newly
 * installed candidates and rebuilds the adapter through setupAdapter, so it relies on the lists
 * that onViewCreated created. The nested AppListAdapter draws, filters and highlights rows and
 * sends taps back to onItemClick. confirmSelection turns the selected rows into GenericParams for
 * the callback found in onAttach; the dialog and adapter share displayItems and the AppInfo
 * objects, keyed by app name.
 */
package com.huawei.wisescenario.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AdapterObserver;
import com.huawei.hiscenario.AppInfoLoader;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.DebouncedClickListener;
import com.huawei.hiscenario.LanguageProvider;
import com.huawei.hiscenario.ListCollector;
import com.huawei.hiscenario.ListStream;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwalphaindexerlistview.utils.HwTextPinyinUtil;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwQuickIndexController;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwSortedTextListAdapter;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.dialog.application.bean.AppInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.wisescenario.fragment.create.SelectDownloadAppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * generalTitleView and sheetBehavior are not declared here, so they come from the superclass;
 * sheetBehavior is null-checked before use in adjustSheetOnLayout.
 */
public class LocalAppDialog extends RecyclerViewBottomSheetDialogFragment {
    public static final Logger LOGGER = LoggerFactory.getLogger(LocalAppDialog.class);
    /**
     * Turns the text of the "selectMode" graph parameter into a mode: "multi" and "default" give
     * 0, which shows checkboxes, a description and cancel/confirm buttons; "single" gives 2, which
     * shows radio rows and a back button.
     */
    public static final Map<String, Integer> selectModeMap = new ArrayMap<>();
    public Context context;

    public HwAlphaIndexerListView indexerListView;

    /**
     * Built again on every onResume by setupAdapter and null until then, which is why the search
     * and select-all listeners check it first.
     */
    public AppListAdapter adapter;

    public DialogParams dialogParams;

    public AppSelectCallback callback;

    public HwSearchView searchView;

    public RelativeLayout descriptionLayout;

    public HwTextView selectAllView;

    public ListView appListView;

    /**
     * The working list of loaded apps: filled in onViewCreated, pruned and extended in onResume,
     * and sorted in place by refreshList.
     */
    public List<AppInfo> appInfos;

    /**
     * The candidate apps supplied by the caller; setupAdapter compares its size with the number of
     * rows, and onItemClick serializes it for the download screen.
     */
    public List<AppInfo> inputApps;

    /**
     * One map per row, whose "packageName" key holds the app name, not the package. The adapter
     * keeps this same list instance, and its filter clears and refills it.
     */
    public List<Map<String, String>> displayItems;

    /**
     * Maps app name to AppInfo in sorted order. Two apps with the same name collapse into one
     * entry here.
     */
    public Map<String, AppInfo> selectableApps;

    /**
     * Holds package names or app names, depending on where they came from: the constructor fills
     * it from the parameters and confirmSelection rebuilds it.
     */
    public List<String> selectedPackages;

    /**
     * Toggled by the select-all view and reset to false whenever setupAdapter runs.
     */
    public boolean selectAll;

    /**
     * Kept in a field so onDestroyView can remove the same listener instance that
     * observeLayoutChanges added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public String source;

    /**
     * Given to each loaded app as its type, so the adapter's click handler receives 0 or 2 and
     * picks toggle or single-select behaviour.
     */
    public int selectMode;

    @Override
    public int getHeightMode() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_dialog_app_select;
    }

    static {
        selectModeMap.put("multi", 0);
        selectModeMap.put("single", 2);
        selectModeMap.put("default", 0);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param dialogParams dialogParams
     * @param inputApps inputApps
     * @param source source
     * @param processGraphParams processGraphParams
     */
    public LocalAppDialog(Context context, DialogParams dialogParams, List<AppInfo> inputApps, String source,
        Map<String, String> processGraphParams) {
        // Earlier choices are read from the first source that exists: flowParams "app" (split on
        // commas), else the first input item at getParamsKey (kept as one value), else params at
        // the bubble bean's paramsKey (split on commas).
        this.context = context;
        this.dialogParams = dialogParams;
        this.inputApps = inputApps;

        List<String> selectedPackages = new ArrayList<>();

        JsonObject flowParams = this.dialogParams.getFlowParams();
        JsonObject params = this.dialogParams.getParams();
        List<JsonObject> input = this.dialogParams.getInput();
        // When there is no flowParams, no params and no input, selectedPackages stays empty and
        // nothing is preselected.
        if (flowParams != null || params != null || !CollectionUtils.isEmpty(input)) {
            if (flowParams != null) {
                JsonObject jsonObject = GsonUtils.toJsonTree(flowParams).getAsJsonObject();
                // For example, flowParams {"app":"com.a,com.b"} gives the tokens
                // ["com.a","com.b"]. A value that is not a String is ignored.
                Object pathValue = JsonPath.from("app").getValue(jsonObject);
                if (pathValue instanceof String) {
                    selectedPackages.addAll(
                        Arrays.asList(((String) FindBugs.nonNullCast(pathValue)).split(",")));
                }
            } else if (CollectionUtils.isNotEmpty(input) && input.get(0) != null) {
                // Here the value is added whole without splitting, so "a,b" stays one token and
                // matches only a name or package equal to "a,b".
                JsonObject jsonObject = GsonUtils.toJsonTree(input.get(0)).getAsJsonObject();
                Object pathValue = JsonPath.from(this.dialogParams.getParamsKey()).getValue(jsonObject);
                if (pathValue instanceof String) {
                    selectedPackages.add(FindBugs.nonNullCast(pathValue));
                }
            } else {
                JsonObject jsonObject = GsonUtils.toJsonTree(params).getAsJsonObject();
                Object pathValue =
                    JsonPath.from(this.dialogParams.getBubbleBean().getParamsKey()).getValue(jsonObject);
                if (pathValue instanceof String) {
                    selectedPackages.addAll(
                        Arrays.asList(((String) FindBugs.nonNullCast(pathValue)).split(",")));
                }
            }
        }
        this.selectedPackages = selectedPackages;
        this.source = source;
        // The mode defaults to 0 (multi). An unknown text such as "foo" leaves it at 0, while
        // "single" sets it to 2.
        selectMode = 0;
        if (processGraphParams != null) {
            String selectMode = processGraphParams.get("selectMode");
            if (!TextUtils.isEmpty(selectMode)) {
                Integer value = selectModeMap.get(selectMode);
                if (value != null) {
                    this.selectMode = value;
                }
            }
        }
    }

    /**
     * Creates a fresh adapter over the rows that refreshList just built, adds the optional "more
     * apps" row, then wires the click handling and the alphabet indexer. It must run after
     * refreshList, because refreshList swaps selectableApps for a new map and the adapter receives
     * that map here.
     */
    public final void setupAdapter() {
        adapter = new AppListAdapter(getContext(), getLayoutId(), R.id.textview, displayItems, "packageName", false, selectableApps);
        //The more applications entry is displayed only when the number of displayed applications is smaller than the number of mounted applications and the source is not "AppDialog".
        if (displayItems.size() < inputApps.size() && !"AppDialog".equals(source)) {
            // The "more" entry is an AppInfo of type 1. It is keyed by its display text so that
            // getAppInfo can find it from the row map, and refreshList removes it again on the
            // next rebuild.
            AppInfo moreApp = AppInfo.builder().appName(getString(R.string.hiscenario_find_more_supported_apps)).type(1).build();
            selectableApps.put(moreApp.getAppName(), moreApp);
            Map<String, String> moreAppMap = new HashMap<>();
            moreAppMap.put("packageName", moreApp.getAppName());
            displayItems.add(moreAppMap);
        }
        // updateData also refreshes the adapter's unfiltered snapshot, so an empty search shows
        // the "more" row as well.
        adapter.updateData(displayItems, selectableApps);
        if (adapter != null) {
            adapter.registerDataSetObserver(new AdapterObserver(LocalAppDialog.this));
        }
        appListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);

        // The indexer layout follows the current orientation; the controller links scrolling of
        // the list and the index bar.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        indexerListView.buildIndexer(landscape, false);
        HwQuickIndexController quickIndexController = new HwQuickIndexController(appListView, indexerListView);
        quickIndexController.setOnListen();
        selectAll = false;
    }

    @Override
    public void onResume() {
        // Brings the list in line with what is installed, for example after the user returns from
        // the download screen, then rebuilds the rows and the adapter.
        super.onResume();

        List<String> addedApps = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(appInfos)) {
            // Walks backwards so that removing an item does not shift the indices still to be
            // visited. Only app items with a package are checked.
            for (int index = appInfos.size() - 1; index >= 0; --index) {
                AppInfo appInfo = appInfos.get(index);
                if (appInfo.getPackageName() != null && appInfo.isAppItem()) {
                    if (!AppUtils.isApkInstalled(appInfo.getPackageName())) {
                        appInfos.remove(index);
                    }
                }
            }
            for (AppInfo appInfo : appInfos) {
                addedApps.add(appInfo.getPackageName());
            }
        }
        // Installed package names are fetched once into a set, so each candidate costs a set
        // lookup instead of a separate query.
        PackageManager packageManager = AccountUtils.getAppContext().getPackageManager();
        HashSet<String> installedPackageNames = new HashSet<>();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            if (packageInfo.packageName != null) {
                installedPackageNames.add(packageInfo.packageName);
            }
        }
        // Adds candidates that are installed but not yet in the list; apps kept from the first
        // load are not loaded again.
        for (AppInfo appInfo : inputApps) {
            if (appInfo != null && appInfo.getPackageName() != null
                && !addedApps.contains(appInfo.getPackageName())
                && AppInstallChecker.isInstalledIn(installedPackageNames, appInfo.getPackageName())) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(appInfo.getPackageName(), 16384);
                    // Candidates whose icon loads as null are skipped and never shown.
                    if (packageInfo.applicationInfo.loadIcon(packageManager) == null) {
                        continue;
                    }
                    AppInfo newAppInfo = new AppInfo();
                    newAppInfo.setPackageName(packageInfo.packageName);
                    newAppInfo.setImage(packageInfo.applicationInfo.loadIcon(packageManager));
                    newAppInfo.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    // New entries get the current mode as their type and are preselected when
                    // their package appears in selectedPackages.
                    newAppInfo.setType(selectMode);
                    if (selectedPackages.contains(newAppInfo.getPackageName())) {
                        newAppInfo.setSelected(true);
                    }
                    // Inserting at the front does not decide the final order, because refreshList
                    // sorts the whole list next.
                    appInfos.add(0, newAppInfo);
                } catch (PackageManager.NameNotFoundException exception) {
                    // The app may be uninstalled between building the set and this lookup; that
                    // candidate is then just logged and skipped.
                    LOGGER.info("get package failed");
                }
            }
        }

        refreshList();
        setupAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the window left unadjusted, observeLayoutChanges expands the sheet itself when the
        // visible frame shrinks.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        generalTitleView.setTitle(getString(R.string.hiscenario_add_more_apps));
        // Single mode confirms on tap, so it needs no confirm button and shows only a back button.
        if (selectMode == 2) {
            generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        } else {
            generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        }
        searchView = view.findViewById(R.id.search_view);
        descriptionLayout = view.findViewById(R.id.rl_des);
        descriptionLayout.setVisibility(selectMode == 0 ? View.VISIBLE : View.GONE);
        selectAllView = view.findViewById(R.id.tv_select_all);
        appListView = view.findViewById(R.id.lv_app_list);
        indexerListView = view.findViewById(R.id.hw_alpha_indexer);
        // Typing and submitting both store the keyword before filtering, because getView reads it
        // to highlight matches when the filtered rows redraw. Returning false leaves the
        // SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String value) {
                if (adapter != null) {
                    adapter.setKeyword(value);
                    adapter.getFilter().filter(value);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String value) {
                if (adapter != null) {
                    adapter.setKeyword(value);
                    adapter.getFilter().filter(value);
                }
                return false;
            }
        });
        selectAllView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                final AppListAdapter currentAdapter = adapter;
                if (currentAdapter == null) {
                    return;
                }
                // Each tap flips the selectAll flag through setSelectAll and passes the new state;
                // setupAdapter resets it to false.
                currentAdapter.selectAll(setSelectAll(LocalAppDialog.this, !selectAll));
            }
        });
        List<AppInfo> collectedInputApps = inputApps;
        // Fresh containers are made for each view creation; onResume and setupAdapter depend on
        // them being non-null.
        appInfos = new ArrayList<>();
        displayItems = new ArrayList<>();
        selectableApps = new LinkedHashMap<>();
        List<String> packageNames = new ArrayList<>();
        for (AppInfo appInfo : collectedInputApps) {
            packageNames.add(appInfo.getPackageName());
        }
        // Apps are loaded from the caller's package names, and each gets the current mode as its
        // type.
        appInfos = AppInfoLoader.loadAppInfos(packageNames, context);
        for (AppInfo appInfo : appInfos) {
            appInfo.setType(selectMode);
        }
        // Rows are built and the earlier choice is marked here; the adapter itself is only created
        // in onResume.
        refreshList();
        applyInitialSelection();

        observeLayoutChanges();
    }

    /**
     * The first argument is the tapped item's type, not its row. Type 0 toggles a checkbox; type 2
     * clears every selected app, including rows hidden by the search, selects the tapped one and
     * confirms at once; any other type (the "more" row) opens the download screen with the
     * candidate list as JSON.
     */
    private void onItemClick(int position, AppInfo item, List list) {
        if (position == 0) {
            item.setSelected(!item.isSelected());
            adapter.notifyDataSetChanged();
        } else if (position == 2) {
            for (Map.Entry<String, AppInfo> entry : selectableApps.entrySet()) {
                AppInfo tmpAppInfo = entry.getValue();
                if (tmpAppInfo.isAppItem() && tmpAppInfo.isSelected()) {
                    tmpAppInfo.setSelected(false);
                }
            }
            adapter.selectAll(false);
            item.setSelected(true);
            confirmSelection();
            adapter.notifyDataSetChanged();
        } else {
            List<AppInfo> inputApps1 = inputApps;
            String titleName = getString(R.string.hiscenario_find_more_supported_apps);
            Intent intent = new Intent(context, SelectDownloadAppActivity.class);
            intent.putExtra("appInfoList", GsonUtils.toJson(inputApps1));
            intent.putExtra("titleType", titleName);
            SafeIntentUtils.safeStartActivity(getContext(), intent);
        }
    }

    /**
     * Collects the selected app rows, stored as package names for source "AppDialog" and as app
     * names otherwise. Without a callback it only updates selectedPackages and the dialog stays
     * open.
     */
    public final void confirmSelection() {
        // remove previous selections
        this.selectedPackages.clear();
        // add newly selected ones
        for (Map.Entry<String, AppInfo> entry : selectableApps.entrySet()) {
            AppInfo appInfo = entry.getValue();
            if (appInfo.isAppItem() && appInfo.isSelected()) {
                if ("AppDialog".equals(source)) {
                    selectedPackages.add(appInfo.getPackageName());
                } else {
                    selectedPackages.add(appInfo.getAppName());
                }
            }
        }

        // Update Parameters
        if (callback != null) {
            // get data to update
            JsonObject flowParamsStr = dialogParams.getFlowParams();
            // The first input item takes precedence over params. When neither exists, the method
            // returns without notifying and without dismissing.
            JsonObject paramsStr = null;
            if (dialogParams.getParams() != null) {
                paramsStr = dialogParams.getParams();
            }

            if (CollectionUtils.isNotEmpty(dialogParams.getInput())) {
                paramsStr = dialogParams.getInput().get(0);
            }

            if (paramsStr == null) {
                return;
            }
            // Both kinds of token are matched here, so this works whether selectedPackages holds
            // names or packages.
            List<String> packageNames = new ArrayList<>();
            for (AppInfo appInfo : appInfos) {
                if (selectedPackages.contains(appInfo.getAppName()) ||
                    selectedPackages.contains(appInfo.getPackageName())) {
                    packageNames.add(appInfo.getPackageName());
                }
            }
            // Apps are reloaded from their packages to get current names, and empty names and
            // packages are dropped from both lists.
            List<AppInfo> appInfo = AppInfoLoader.loadAppInfos(packageNames, AppContext.getContext());
            List<String> appNames = ListStream.of(appInfo).map(AppInfo::getAppName)
                .filter(tmpAppName -> !TextUtils.isEmpty(tmpAppName)).collect(ListCollector.toList());
            List<String> packageNameList = ListStream.of(appInfo).map(AppInfo::getPackageName)
                .filter(tmpPackageName -> !TextUtils.isEmpty(tmpPackageName)).collect(ListCollector.toList());
            // With flowParams, "app" gets the joined names and "clientName" the joined packages.
            // The object is stored back if either path could be set.
            if (flowParamsStr != null) {
                // 更新FlowParams,展示appName,clientName为packageName
                JsonObject flowParamsObject = GsonUtils.toJsonTree(flowParamsStr).getAsJsonObject();
                JsonPath jsonPath = JsonPath.from("app");
                JsonPath packageNamePath = JsonPath.from("clientName");
                boolean val = jsonPath.setValue(flowParamsObject, joinNames(appNames));
                boolean thr = packageNamePath.setValue(flowParamsObject, joinNames(packageNameList));
                if (val || thr) {
                    dialogParams.setFlowParams(flowParamsObject);
                }
            } else {
                JsonObject paramsObject = GsonUtils.toJsonTree(paramsStr).getAsJsonObject();
                // 处理Params
                JsonPath jsonPath = JsonPath.from(dialogParams.getParamsKey());
                // For "AppDialog" the params key gets packages, and input is replaced with the
                // updated object. Otherwise it gets names; if the key cannot be set, dialogParams
                // is left unchanged.
                if ("AppDialog".equals(source) && jsonPath.setValue(paramsObject, joinNames(packageNameList))) {
                    dialogParams.setParams(paramsObject);
                    dialogParams.setInput(Collections.singletonList(paramsObject));
                } else if (jsonPath.setValue(paramsObject, joinNames(appNames))) {
                    dialogParams.setParams(paramsObject);
                } else {
                    FindBugs.nop();
                }
            }
            GenericParams.GenericParamsBuilder builder;
            builder = GenericParams.builder().position(dialogParams.getPosition()).index(dialogParams.getIndex())
                .actions(dialogParams.getActions()).flowParams(dialogParams.getFlowParams())
                .params(dialogParams.getParams()).input(dialogParams.getInput());
            builder = ResponseLogger.applyDialogParams(dialogParams, builder);
            // The label uses at most the first two names, with "、" as the separator in Chinese and
            // "," otherwise.
            StringBuilder showVal = new StringBuilder();
            int number = 0;
            for (String appName : appNames) {
                if (number == 2) {
                    break;
                }
                String appendName = appName;
                if ("ZH".equals(LanguageProvider.getLanguage())) {
                    showVal.append(appendName).append("、");
                } else {
                    showVal.append(appendName).append(",");
                }
                number++;
            }

            String showName;
            // With no names the generic "specific applications" text is shown.
            if (showVal.length() == 0) {
                showName = getString(R.string.hiscenario_specific_applications);
            } else {
                // Drops the trailing separator. For example, names [A, B, C] outside Chinese give
                // "A,B," and then "A,B", and because there are more than two names the plural text
                // for 3 is appended.
                showName = SafeString.substring(showVal.toString(), 0, showVal.length() - 1);
                if (appNames.size() > 2) {
                    String format =
                        AppContext.getContext().getResources().getQuantityString(R.plurals.hiscenario_apps_with_number,
                        appNames.size());
                    showName = ResponseLogger.newBuilder(showName, " ")
                        .append(String.format(Locale.ROOT, format, appNames.size())).toString();
                }
            }
            GenericParams params = builder.showVal(showName).build();
            // The callback receives the built parameters before the sheet closes.
            callback.onParamsSelected(params);
            dismiss();
        }
    }

    /**
     * Sorts by upper-cased pinyin. Outside Chinese every key is "", so all comparisons give 0 and
     * the stable Collections.sort keeps the load order.
     */
    private int compareByPinyin(AppInfo info1, AppInfo info2) {
        String name1 = info1.getAppName();
        String name2 = info2.getAppName();
        return toPinyin(name1).compareTo(toPinyin(name2));
    }

    /**
     * Expands the sheet when the visible frame's bottom lies more than 200 pixels above the root
     * view's height and the sheet is not already expanded.
     */
    private void adjustSheetOnLayout(View root) {
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        int screenHeight = root.getRootView().getHeight();
        if (screenHeight - rect.bottom > 200 && sheetBehavior != null
            && sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Returns the value it stores, so the select-all listener can set the flag and pass it to the
     * adapter in one expression.
     */
    public static boolean setSelectAll(LocalAppDialog dialog, boolean selectAll) {
        dialog.selectAll = selectAll;
        return selectAll;
    }

    /**
     * Joins non-empty entries with commas; for example ["a", "", "b"] gives "a,b". An empty or
     * all-empty list gives an empty string.
     */
    public final String joinNames(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String item : list) {
            if (!TextUtils.isEmpty(item)) {
                builder.append(item).append(",");
            }
        }
        if (builder.length() == 0) {
            return builder.toString();
        }
        return SafeString.substring(builder.toString(), 0, builder.length() - 1);
    }

    /**
     * Clears displayItems in place, keeping the instance the adapter holds, and replaces
     * selectableApps with a new map. The adapter only sees that new map after setupAdapter calls
     * updateData.
     */
    public final void refreshList() {
        displayItems.clear();
        selectableApps = new LinkedHashMap<>();
        // Sorting reorders appInfos itself, not just the rows.
        Collections.sort(appInfos, this::compareByPinyin);
        for (AppInfo app : appInfos) {
            selectableApps.put(app.getAppName(), app);
            Map<String, String> params = new HashMap<>();
            // The "packageName" key holds the app name, which is also the selectableApps key;
            // getAppInfo and the filter rely on this.
            params.put("packageName", app.getAppName());
            displayItems.add(params);
        }
    }

    /**
     * Returns "" for an empty name or a non-Chinese language; otherwise the upper-cased pinyin
     * from the indexer's utility.
     */
    public final String toPinyin(String str) {
        if (TextUtils.isEmpty(str) || !"ZH".equals(LanguageProvider.getLanguage())) {
            return "";
        }
        return HwTextPinyinUtil.getInstance().getPinyin(str).toUpperCase(Locale.ROOT);
    }

    /**
     * Only marks apps as selected and never clears a selection. It does nothing when there are no
     * earlier choices.
     */
    public final void applyInitialSelection() {
        if (CollectionUtils.isEmpty(selectedPackages)) {
            return;
        }
        CollectionUtils.forEach(selectedPackages, this::selectMatching);
    }

    /**
     * Empty tokens, such as the one from a trailing comma, are skipped. A token matches on either
     * app name or package.
     */
    private void selectMatching(String token) {
        CollectionUtils.forEach(appInfos, tmpAppInfo -> {
            if (!TextUtils.isEmpty(token) && (token.equals(tmpAppInfo.getAppName())
                || token.equals(tmpAppInfo.getPackageName()))) {
                tmpAppInfo.setSelected(true);
            }
        });
    }

    /**
     * requireActivity throws if the fragment is not attached, so this is called from
     * onViewCreated.
     */
    public final void observeLayoutChanges() {
        View rootView = requireActivity().getWindow().getDecorView();
        layoutListener = () -> adjustSheetOnLayout(rootView);
        // The listener runs on every global layout of the activity's decor view until the view is
        // destroyed.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The removal needs the activity's decor view; without an activity the listener is left in
        // place.
        if (layoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    /**
     * Keeps an unfiltered snapshot in allItems and filters into displayItems, which is the same
     * list object the dialog built. appMap is keyed by app name.
     */
    public static class AppListAdapter extends HwSortedTextListAdapter implements Filterable {

        public Map<String, AppInfo> appMap;

        public List<Map<String, String>> allItems;

        public List<Map<String, String>> displayItems;

        public List<Map<String, String>> filteredItems;

        /**
         * Read by getView for highlighting. It is empty until the search view reports text.
         */
        public String keyword = "";

        public ItemClickListener itemClickListener;

        public interface ItemClickListener {
            void onItemClick(int position, AppInfo item, List<Map<String, String>> data);
        }

        /**
         * The click handler captures the item at bind time; getView binds again on each call, so a
         * recycled row acts on its current app.
         */
        public abstract class BaseItemHolder {
            public void bindClickListener(View itemView, final AppInfo item) {
                itemView.setOnClickListener((view) -> {
                    onItemClicked(item, view);
                });
            }

            private void onItemClicked(AppInfo item, View itemView) {
                if (itemClickListener != null) {
                    // Passes the item's type where the listener expects a position; the dialog's
                    // onItemClick switches on that value.
                    itemClickListener.onItemClick(item.getType(), item, displayItems);
                }
            }
        }

        /**
         * Holder for type 2 rows, which show a radio button.
         */
        public class AddSingleViewHolder extends BaseItemHolder {
            public HwImageView icon;

            public HwTextView title;

            public RadioButton radio;

            public View divider;

            public AddSingleViewHolder(@NonNull View itemView) {
                divider = itemView.findViewById(R.id.app_add_divider);
                icon = itemView.findViewById(R.id.imageview);
                title = itemView.findViewById(R.id.textview);
                radio = itemView.findViewById(R.id.item_dialog_radiobox);
            }
        }

        /**
         * Holder for type 0 rows, which show a checkbox.
         */
        public class AddLocalViewHolder extends BaseItemHolder {
            public HwImageView icon;

            public HwTextView title;

            public HwCheckBox checkBox;

            public View divider;

            public AddLocalViewHolder(@NonNull View itemView) {
                divider = itemView.findViewById(R.id.app_add_divider);
                icon = itemView.findViewById(R.id.imageview);
                title = itemView.findViewById(R.id.textview);
                checkBox = itemView.findViewById(R.id.item_dialog_checkbox);
            }
        }

        /**
         * Holder for the type 1 "more apps" row, which only shows text.
         */
        public class MoreViewHolder extends BaseItemHolder {
            public HwTextView moreTitle;

            public MoreViewHolder(@NonNull View itemView) {
                moreTitle = itemView.findViewById(R.id.textview_more_app);
            }
        }

        public AppListAdapter(@NonNull Context context, int resource,
                              int labelKey, List<Map<String, String>> list,
                              String contentKey, boolean showAlphaSections,
                              Map<String, AppInfo> appMap) {
            // The caller's list is kept by reference as displayItems and also copied into
            // allItems, so later filtering does not lose rows.
            super(context, resource, labelKey, list, contentKey, showAlphaSections);
            this.allItems = new ArrayList<>();
            this.appMap = appMap;
            this.filteredItems = new ArrayList<>();
            this.displayItems = list;
            this.allItems.addAll(displayItems);
        }

        /**
         * Looks up the row's app name in appMap. A row whose name is not in the map is ignored.
         */
        private void updateItemSelection(boolean selected, Map map) {
            String packageName = CollectionUtils.getOrDefault(map, "packageName", "");
            if (appMap.containsKey(packageName)) {
                AppInfo appInfo = appMap.get(packageName);
                appInfo.setSelected(selected);
            }
        }

        public final AppInfo getAppInfo(int position) {
            // An out-of-range position gives a new empty AppInfo instead of null, so callers can
            // read it without a null check.
            if (position >= 0 && position < displayItems.size()) {
                Map<String, String> map = displayItems.get(position);
                // 根据position获取packageName
                String packageName = CollectionUtils.getOrDefault(map, "packageName", "");
                return appMap.get(packageName);
            } else {
                return new AppInfo();
            }
        }


        @Override
        public int getCount() {
            return this.displayItems.size();
        }

        @Override
        public int getViewTypeCount() {
            // Matches the three row types 0, 1 and 2 handled in getView.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return getAppInfo(position).getItemType();
        }

        /**
         * Per the Filter contract, performFiltering runs off the main thread and publishResults
         * runs on it.
         */
        public class AppFilter extends Filter {
            /**
             * Returns a partial copy holding only name and type, enough for the isAppItem check.
             */
            public final AppInfo findAppInfo(String packageName) {
                if (appMap.containsKey(packageName)) {
                    return AppInfo.builder()
                            .appName(appMap.get(packageName).getAppName())
                            .type(appMap.get(packageName).getType())
                            .build();
                }
                return FindBugs.nullRef();
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                List<Map<String, String>> filteredItems = new ArrayList<>();
                String filterPattern = constraint.toString();
                // An empty query restores every row. Otherwise it keeps app rows whose name
                // contains the query, ignoring case; for example "ma" keeps "Maps" and "Gmail".
                if (filterPattern.isEmpty()) {
                    //搜索字符为空，展示所有应用
                    filteredItems.addAll(allItems);
                } else {
                    //筛选出包含有搜索字符的集合
                    for (Map<String, String> map : allItems) {
                        String packageName = CollectionUtils.getOrDefault(map, "packageName", "");
                        AppInfo appInfo = findAppInfo(packageName);
                        if (appInfo != null && appInfo.isAppItem()
                                && packageName.toLowerCase(Locale.ENGLISH).contains(
                                filterPattern.toLowerCase(Locale.ENGLISH))) {
                            filteredItems.add(map);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Refills the shared list in place, so the dialog's displayItems also holds only
                // the filtered rows afterwards.
                displayItems.clear();

                Object values = results.values;
                FindBugs.cast(values);
                List<Map<String, String>> appInfos = (List<Map<String, String>>) values;
                displayItems.addAll(appInfos);

                notifyDataSetChanged();
            }
        }

        @Override
        public Filter getFilter() {
            return new AppFilter();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView hands back only a convertView of the same view type, so the stored tag can
            // be cast to the holder for that case.
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    AddLocalViewHolder addLocalViewHolder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_dialog_app_add_local, parent, false);
                        addLocalViewHolder = new AddLocalViewHolder(convertView);
                        convertView.setTag(addLocalViewHolder);
                    } else {
                        Object tag = convertView.getTag();
                        FindBugs.cast(tag);
                        addLocalViewHolder = (AddLocalViewHolder) tag;
                    }
                    // setValue
                    AppInfo appInfo1 = getAppInfo(position);
                    addLocalViewHolder.checkBox.setChecked(appInfo1.isSelected());
                    addLocalViewHolder.icon.setImageDrawable(appInfo1.getImage());
                    // Highlighting needs a non-blank keyword and the flag form of Html.fromHtml,
                    // which exists from Android N.
                    if (!keyword.trim().isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String name = appInfo1.getAppName();
                        String value = keyword;
                        StringBuilder tab = new StringBuilder();
                        String par1 = "<font color = '";
                        String par2 = "#007DFF";
                        String par3 = "'>";
                        String par5 = "</font>";
                        // start is where the keyword's first character first appears in the name
                        // and lastPos where its last character first appears. For "Gmail" with
                        // "ma" they are 1 and 2, giving "G", a coloured "ma" and "il".
                        int start = name.toLowerCase(Locale.ENGLISH).indexOf(
                                value.toLowerCase(Locale.ENGLISH).charAt(0));
                        int lastPos = name.toLowerCase(Locale.ENGLISH).indexOf(
                                value.toLowerCase(Locale.ENGLISH).charAt(value.length() - 1));
                        if (name.length() > 0) {
                            // app names are escaped so that they are shown as plain text
                            tab.append(TextUtils.htmlEncode(SafeString.substring(name, 0, start)))
                                    .append(par1).append(par2).append(par3)
                                    .append(TextUtils.htmlEncode(SafeString.substring(name, start, lastPos + 1)))
                                    .append(par5)
                                    .append(TextUtils.htmlEncode(SafeString.substring(name, lastPos + 1)));
                        }
                        Spanned spanned = Html.fromHtml(tab.toString(), Html.FROM_HTML_MODE_LEGACY);
                        addLocalViewHolder.title.setText(spanned);
                    } else {
                        addLocalViewHolder.title.setText(appInfo1.getAppName());
                    }

                    // The first row has no divider above it.
                    if (position == 0) {
                        addLocalViewHolder.divider.setVisibility(View.GONE);
                    } else {
                        addLocalViewHolder.divider.setVisibility(View.VISIBLE);
                    }
                    // Binding again on each draw keeps recycled rows tied to the app now at this
                    // position.
                    addLocalViewHolder.bindClickListener(convertView, getAppInfo(position));
                    break;
                case 1:
                    MoreViewHolder moreViewHolder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_dialog_app_more, parent, false);
                        moreViewHolder = new MoreViewHolder(convertView);
                        convertView.setTag(moreViewHolder);
                    } else {
                        Object tag = convertView.getTag();
                        FindBugs.cast(tag);
                        moreViewHolder = (MoreViewHolder) tag;
                    }
                    // setValue
                    AppInfo appInfo2 = getAppInfo(position);
                    // The "more" row shows its display text and uses the same click path, which
                    // arrives in onItemClick as type 1.
                    moreViewHolder.moreTitle.setText(appInfo2.getAppName());
                    moreViewHolder.bindClickListener(convertView, getAppInfo(position));
                    break;
                case 2:
                    AddSingleViewHolder addSingleViewHolder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_dialog_app_add_single, parent, false);
                        addSingleViewHolder = new AddSingleViewHolder(convertView);
                        convertView.setTag(addSingleViewHolder);
                    } else {
                        Object tag = convertView.getTag();
                        FindBugs.cast(tag);
                        addSingleViewHolder = (AddSingleViewHolder) tag;
                    }
                    // setValue
                    AppInfo appInfo = getAppInfo(position);
                    // The radio button follows the app's selected flag; in single mode onItemClick
                    // clears the other apps first.
                    addSingleViewHolder.radio.setChecked(appInfo.isSelected());
                    addSingleViewHolder.icon.setImageDrawable(appInfo.getImage());
                    if (!keyword.trim().isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String name = appInfo.getAppName();
                        String value = keyword;
                        StringBuilder tab = new StringBuilder();
                        String par1 = "<font color = '";
                        String par2 = "#007DFF";
                        String par3 = "'>";
                        String par5 = "</font>";
                        int start = name.toLowerCase(Locale.ENGLISH).indexOf(
                            value.toLowerCase(Locale.ENGLISH).charAt(0));
                        int lastPos = name.toLowerCase(Locale.ENGLISH).indexOf(
                            value.toLowerCase(Locale.ENGLISH).charAt(value.length() - 1));
                        if (name.length() > 0) {
                            // app names are escaped so that they are shown as plain text
                            tab.append(TextUtils.htmlEncode(SafeString.substring(name, 0, start)))
                                .append(par1).append(par2).append(par3)
                                .append(TextUtils.htmlEncode(SafeString.substring(name, start, lastPos + 1)))
                                .append(par5)
                                .append(TextUtils.htmlEncode(SafeString.substring(name, lastPos + 1)));
                        }
                        Spanned spanned = Html.fromHtml(tab.toString(), Html.FROM_HTML_MODE_LEGACY);
                        addSingleViewHolder.title.setText(spanned);
                    } else {
                        addSingleViewHolder.title.setText(appInfo.getAppName());
                    }
                    if (position == 0) {
                        addSingleViewHolder.divider.setVisibility(View.GONE);
                    } else {
                        addSingleViewHolder.divider.setVisibility(View.VISIBLE);
                    }
                    addSingleViewHolder.bindClickListener(convertView, getAppInfo(position));
                    break;
                default:
                    return FindBugs.nullRef();
            }
            return convertView;
        }

        /**
         * Call this before filtering so that the rows redrawn by publishResults use the new
         * keyword.
         */
        public void setKeyword(String keyword1) {
            this.keyword = keyword1;
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * Takes the new map and row list and rebuilds the unfiltered snapshot from them, so
         * filtering starts from the current data.
         */
        public void updateData(List<Map<String, String>> newDisplayItems, Map<String, AppInfo> newAppMap) {
            this.appMap = newAppMap;
            this.displayItems = newDisplayItems;
            this.allItems.clear();
            this.allItems.addAll(displayItems);
            notifyDataSetChanged();
        }

        /**
         * selectAll matching apps
         *
         * @param selectAllFlag set true to select all or false to unselect all
         */
        public void selectAll(boolean selectAllFlag) {
            // Changes only the rows now displayed; with a search active, apps hidden by the filter
            // keep their state.
            if (CollectionUtils.isNotEmpty(displayItems)) {
                CollectionUtils.forEach(displayItems, i -> updateItemSelection(selectAllFlag, i));
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The callback is taken from the parent fragment, then from the activity; if both
        // implement it, the activity wins. With neither, confirmSelection neither notifies nor
        // dismisses.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof AppSelectCallback) {
            callback = FindBugs.nonNullCast(parentFragment);
        }
        if (getActivity() instanceof AppSelectCallback) {
            callback = FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Cancel closes the sheet and resets the bubble click flag; confirm runs confirmSelection,
        // which closes the sheet after notifying the callback.
        if (viewId == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        } else if (viewId == R.id.hiscenario_ib_confirm) {
            confirmSelection();
        } else {
            FindBugs.nop();
        }
    }

    @Override
    public void setSlideListener() {
        // Collapsing the sheet hides the soft input, and the title divider is shown in every state
        // except fully expanded.
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    CollectionUtils.hideSoftInput(getView(), getActivity());
                }
                generalTitleView.setDividerVisible(newState != BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                // empty
            }
        });
    }
}
