/*
 * Shows a bottom sheet for picking apps. The apps come from the device's launcher apps and from an
 * optional list of recommended apps, and the choice is written back into the dialog parameters.
 * The constructor reads the previous choice from flowParams, input[0] or params. onResume loads
 * launcher apps on a worker thread when PermissionHelper allows, then loadData builds the
 * recommended rows, drops uninstalled app items and calls setupAdapter, which lays out a
 * recommended title, the recommended rows, an installed title and the installed rows in one
 * AppListAdapter. Row taps toggle selection on AppInfo objects shared by every map, or in single
 * mode select one app and confirm at once; confirmSelection rewrites flowParams or params and
 * hands GenericParams to the ResultCallback2 found in onAttach before dismissing.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AppInfoLoader;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.PrefixedStringBuilder;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.bean.AppShowVal;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.ui.view.CustomRadioButton;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.MapX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.AppMarketHelper;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.common.util.KeyBoardUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.util.CloudGeneralSettingsUtil;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwalphaindexerlistview.utils.HwTextPinyinUtil;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwQuickIndexController;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwSortedTextListAdapter;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Selection state lives on the AppInfo objects themselves: allAppMap, recommendAppMap and the
 * adapter's appInfoMap all hold the same instances, so a selected flag set through one is seen by
 * the others and by confirmSelection.
 */
public class LocalAppDialog extends RecyclerViewBottomSheetDialogFragment {
    /**
     * Set by the constructor; onAttach falls back to the attach context only when none was passed,
     * as with the no-argument constructor.
     */
    public Context context;
    public DialogParams dialogParams;

    public View appsView;

    public ResultCallback2 callback;

    /**
     * Starts as the previous choice from parseSelectedApps, which markSelectedAllApps matches
     * against both app name and package name; confirmSelection later refills it from the installed
     * rows.
     */
    public ArrayList<String> selectedApps;

    /**
     * Filled by parseSelectedApps too, so a previously chosen package also pre-selects a matching
     * recommended row; confirmSelection refills it from the recommended rows.
     */
    public ArrayList<String> selectedRecommendApps;

    public String dialogType;

    /**
     * 0 for multi-select with checkboxes and 2 for single-select with radio buttons; copied into
     * each app's AppInfo type, which onItemClick branches on.
     */
    public int selectMode = 0;

    public boolean showRecommend;

    public HwAlphaIndexerListView indexerListView;

    public ListView listView;

    /**
     * Installed launcher apps after filtering. It starts as an empty CopyOnWriteArrayList and is
     * replaced by a plain list when queryLauncherApps finishes.
     */
    public List<AppInfo> allApps = new CopyOnWriteArrayList<>();

    /**
     * One single-key map per app, {"packageName": "appName,packageName"}, in allApps order; the
     * adapter reads each row through that key.
     */
    public ArrayList<Map<String, String>> allAppEntries = new ArrayList();

    /**
     * Same keys as allAppEntries mapped to the AppInfo objects; rebuilt by refreshAppMaps whenever
     * allApps changes.
     */
    public LinkedHashMap<String, AppInfo> allAppMap = new LinkedHashMap<>();

    public AppListAdapter appAdapter;

    public boolean allSelected;

    public View loadingView;

    /**
     * Parsed from recommendApps.apps in input[0] or params; stays null when showRecommend is false
     * and may be null or empty when nothing parses.
     */
    public List<AppInfo> recommendApps;

    public ArrayList<Map<String, String>> recommendAppEntries = new ArrayList();

    /**
     * Keyed like allAppMap at first; setupAdapter puts "#####2" in front of each key so
     * recommended rows stay distinct from installed rows for the same app once both maps are
     * merged.
     */
    public LinkedHashMap<String, AppInfo> recommendAppMap;

    public HwSearchView searchView;

    public LinearLayout emptyView;

    /**
     * Latest query text; the keyboard listener shows the overlay only while this is empty.
     */
    public String searchText;

    /**
     * Overlay shown while the keyboard is up and no query is typed; touching it hides the keyboard
     * and the overlay.
     */
    public ImageView backgroundView;

    /**
     * Maps the "selectMode" option to selectMode; "multi" and "default" give 0, "single" gives 2.
     */
    public static final Map<String, Integer> selectModeMap = new ArrayMap<>();

    static {
        selectModeMap.put("multi", 0);
        selectModeMap.put("single", 2);
        selectModeMap.put("default", 0);
    }

    /**
     * Public no-argument constructor needed by the fragment framework; it sets no dialog
     * parameters, selection lists or context, and onAttach supplies the context.
     */
    public LocalAppDialog() {}

    /**
     * Both selection lists come from parseSelectedApps, so dialogParams must be non-null here.
     * Example: options {"selectMode": "single"} give selectMode 2, while an unknown value such as
     * "grid" leaves 0.
     */
    public LocalAppDialog(Context context, DialogParams dialogParams, Map options, boolean showRecommend) {
        this.context = context;
        this.dialogParams = dialogParams;
        selectedApps = parseSelectedApps();
        selectedRecommendApps = parseSelectedApps();
        dialogType = "AppDialog";
        selectMode = 0;
        this.showRecommend = showRecommend;
        String mode = (String) options.get("selectMode");
        if (!TextUtils.isEmpty(mode) && selectModeMap.get(mode) != null) {
            selectMode = selectModeMap.get(mode);
        }
    }

    /**
     * Must run after backgroundView is bound because it registers on it; onViewCreatedImpl calls
     * it last.
     */
    public final void setupKeyboardListener() {
        View rootView = requireActivity().getWindow().getDecorView();
        // Runs on every global layout of the decor view. Keypad height is the root height minus
        // the bottom of the visible frame, e.g. a 2400 px root with a visible bottom of 1500 gives
        // 900, above the 300 px threshold, so the overlay appears when no query is typed.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int keypadHeight = rootView.getRootView().getHeight() - rect.bottom;
            if (keypadHeight > 300 && TextUtils.isEmpty(searchText)) {
                backgroundView.setVisibility(View.VISIBLE);
                backgroundView.setFocusable(true);
            } else {
                backgroundView.setVisibility(View.GONE);
                backgroundView.setFocusable(false);
            }
            // Expands the sheet whenever the keyboard is reported shown and the sheet is not
            // already expanded.
            if (keypadHeight != 0 && KeyBoardUtils.keyBoardIsShow(getContext())
                    && behavior != null && behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Removes the global layout listener once the overlay leaves the window, so the decor view
        // stops calling into this dialog after it closes.
        backgroundView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                FindBugs.nop();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
    }

    /**
     * onAttach
     * @param context context
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context from the constructor is kept; the attach context is used only when none was
        // passed.
        if (this.context == null) {
            FastLogger.error("mContext is null");
            this.context = context;
        }
        Fragment targetFragment = getParentFragment();
        if (targetFragment instanceof ResultCallback2) {
            callback = (ResultCallback2) FindBugs.nonNullCast(targetFragment);
        }
        // Checked after the parent fragment, so an activity implementing ResultCallback2 replaces
        // a parent fragment that also does.
        if (getActivity() instanceof ResultCallback2) {
            callback = (ResultCallback2) FindBugs.nonNullCast(getActivity());
        }
    }

    /**
     * onClick
     * @param view view
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Cancel dismisses and resets the shared BubbleTextView click flag; confirm goes through
        // confirmSelection, which dismisses only after delivering a result.
        if (id == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        } else if (id == R.id.hiscenario_ib_confirm) {
            confirmSelection();
        } else {
            FindBugs.nop();
        }
    }

    /**
     * onResume
     */
    @Override
    public final void onResume() {
        // Hides the list and shows the loading view on every resume, then rebuilds everything.
        // With permission, loadInstalledApps queries on a worker thread and loadData then runs on
        // the UI thread; without it, loadData runs at once on whatever allApps holds, which is
        // empty on a first show.
        super.onResume();
        appsView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (PermissionHelper.hasPermission(context)) {
            loadInstalledApps(value -> HiScenario.INSTANCE.runOnUiThread(this::loadData));
        } else {
            loadData();
        }
    }

    /**
     * onViewCreatedImpl
     * @param view view
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // In single mode a row tap confirms at once, so the title shows only a back button; multi
        // mode needs cancel and confirm.
        OptionalX.ofNullable(generalTitleView).ifPresent(generalTitle -> {
            generalTitle.setTitle(context.getString(R.string.hiscenario_add_more_apps));
            if (selectMode == 2) {
                generalTitle.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
            } else {
                generalTitle.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
            }
        });
        searchView = view.findViewById(R.id.search_view);
        listView = view.findViewById(R.id.lv_app_list);
        indexerListView = view.findViewById(R.id.hw_alpha_indexer);
        loadingView = view.findViewById(R.id.loading_img);
        appsView = view.findViewById(R.id.apps);
        emptyView = view.findViewById(R.id.select_empty_scene);
        backgroundView = view.findViewById(R.id.select_list_view_background);
        // Returning true consumes the touch so it does not reach the list underneath; hiding the
        // keyboard and clearing focus ends search input.
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.hideKeyBoard(LocalAppDialog.this.getView(), LocalAppDialog.this.getActivity());
                backgroundView.setVisibility(View.GONE);
                searchView.clearFocus();
                return true;
            }
        });
        EditText searchEditText = view.findViewById(R.id.search_src_text);
        // On the keyboard search key a blank query only shows a toast and leaves the keyboard up,
        // while a non-blank one hides the keyboard. Returning true for that action stops the
        // default handling; other actions return false.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchQuery = searchEditText.getText().toString().trim();
                    if (StringUtils.isBlankOrEmpty(searchQuery)) {
                        ToastHelper.showToast(context.getString(R.string.hiscenario_search_no_text));
                    } else {
                        KeyBoardUtils.hideKeyBoard(LocalAppDialog.this.getView(), LocalAppDialog.this.getActivity());
                    }
                    return true;
                }
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // filterText is set before filtering so rebound rows highlight the current query.
                // Clearing the query brings the overlay back and hides the empty view; typing
                // hides the overlay so the results can be touched.
                if (null != appAdapter) {
                    appAdapter.filterText = newText;
                    appAdapter.getFilter().filter(newText);
                    if (!TextUtils.isEmpty(newText)) {
                        backgroundView.setVisibility(View.GONE);
                    } else {
                        backgroundView.setVisibility(View.VISIBLE);
                        backgroundView.setFocusable(true);
                        emptyView.setVisibility(View.GONE);
                    }
                    // Stored only when the adapter exists, so text typed before the list loads is
                    // not remembered.
                    searchText = newText;
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (null != appAdapter) {
                    appAdapter.filterText = query;
                    appAdapter.getFilter().filter(query);
                }
                return false;
            }
        });
        setupKeyboardListener();
    }

    @Override
    public final int getHeightMode() {
        return 1;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hiscenario_dialog_app_select;
    }

    @Override
    public final void setSlideListener() {
        // Hides the keyboard whenever the sheet collapses, then lets the base callback update the
        // title view.
        behavior.addBottomSheetCallback(new BottomSheetTitleCallback(getContext(), generalTitleView) {
            @Override
            public final void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    KeyBoardUtils.hideKeyBoard(LocalAppDialog.this.getView(), LocalAppDialog.this.getActivity());
                }
                super.onStateChanged(bottomSheet, newState);
            }
        });
    }

    /**
     * Must run on the UI thread because it touches views and replaces the adapter. Recommended
     * apps are read from input[0] when it is present, else from params; each gets the current
     * selectMode as type and dataType 0, which keeps it out of select-all.
     */
    public final void loadData() {
        if (showRecommend) {
            recommendApps = new ArrayList<>();
            recommendAppEntries = new ArrayList<>();
            JsonObject params = dialogParams.getParams();
            List<JsonObject> inputs = dialogParams.getInput();
            if (params == null && CollectionUtils.isEmpty(inputs)) {
                FastLogger.error(" params and input is null");
            } else {
                if (CollectionUtils.isNotEmpty(inputs) && inputs.get(0) != null) {
                    recommendApps = parseRecommendApps(inputs.get(0));
                } else {
                    recommendApps = parseRecommendApps(params);
                }
                if (CollectionUtils.isEmpty(recommendApps)) {
                    FastLogger.error("recommendAppList is empty");
                } else {
                    for (AppInfo info : recommendApps) {
                        info.setType(selectMode);
                        info.setDataType(0);
                    }
                    recommendAppEntries.clear();
                    recommendAppMap = new LinkedHashMap();
                    for (AppInfo appInfo : recommendApps) {
                        // Key is "appName,packageName", e.g. "Clock,com.example.clock";
                        // setupAdapter later adds its prefix.
                        recommendAppMap.put(appInfo.getAppName() + ',' + appInfo.getPackageName(), appInfo);
                        Map<String, String> item = new HashMap();
                        item.put("packageName", appInfo.getAppName() + ',' + appInfo.getPackageName());
                        recommendAppEntries.add(item);
                    }
                    // Marks the previous choice on the same AppInfo objects now held by
                    // recommendAppMap.
                    markSelectedRecommendApps();
                }
            }
        }

        /*
        * 设备未安装apk过滤
        */
        removeUninstalledApps();

        setupAdapter();
        appAdapter.notifyDataSetChanged();
        // The list is revealed only after the new adapter is set, replacing the loading view shown
        // by onResume.
        loadingView.setVisibility(View.GONE);
        appsView.setVisibility(View.VISIBLE);
    }

    /**
     * Filters a copy and then replaces allApps' contents, removing app items whose package is set
     * but not installed; entries with a null package or that are not app items stay.
     * refreshAppMaps runs even when allApps is empty, so the maps always match the list.
     */
    public final void removeUninstalledApps() {
        ArrayList<AppInfo> tempApps = new ArrayList<>(allApps);
        if (CollectionUtils.isNotEmpty(tempApps)) {
            IterableX.removeIf(tempApps, x -> (x.getPackageName() != null && x.isAppItem()
                    && !AppUtils.isApkInstalled(x.getPackageName())));
            allApps.clear();
            allApps.addAll(tempApps);
        }
        refreshAppMaps();
    }

    /**
     * Builds rows in this order: recommended title, recommended rows, installed title, installed
     * rows; the recommended part is left out when there are no recommended apps. itemInfos maps
     * every row key to its AppInfo, with built AppInfos for the two title rows.
     */
    public final void setupAdapter() {
        if(CollectionUtils.isNotEmpty(recommendApps)) {
            // The prefix check makes repeated calls leave keys alone, e.g.
            // "Clock,com.example.clock" becomes "#####2Clock,com.example.clock" once and keeps
            // that form on the next resume.
            for (Map<String, String> item : recommendAppEntries) {
                String packageName = item.get("packageName");
                if(!packageName.contains("#####2")) {
                    item.put("packageName", "#####2" + packageName);
                }
            }
            LinkedHashMap<String, AppInfo> map = new LinkedHashMap<>();
            for (Map.Entry<String, AppInfo> entry : recommendAppMap.entrySet()) {
                String key = entry.getKey();
                AppInfo value = entry.getValue();
                if(!key.contains("#####2")) {
                    key = "#####2" + key;
                }
                map.put(key, value);
            }
            // Refilled in place with the prefixed keys; values stay the same AppInfo objects.
            recommendAppMap.clear();
            recommendAppMap.putAll(map);
        }
        ArrayList<Map<String, String>> items = new ArrayList();
        if (CollectionUtils.isNotEmpty(recommendApps)) {
            Map<String, String> recommendTitle = new HashMap();
            recommendTitle.put("packageName", "#####1recommendAppTitle");
            items.add(recommendTitle);
            items.addAll(recommendAppEntries);
        }
        Map<String, String> allLauncherAppTitle = new HashMap();
        allLauncherAppTitle.put("packageName", "#####3allAppTitle");
        items.add(allLauncherAppTitle);
        items.addAll(buildAppEntries());
        LinkedHashMap<String, AppInfo> itemInfos = new LinkedHashMap();
        if (CollectionUtils.isNotEmpty(recommendApps)) {
            // Title rows get their own AppInfo so getAppInfo finds them; types 3 and 4 make
            // onItemClick only log a tap on them, since bindClick passes getType.
            itemInfos.put("#####1recommendAppTitle", AppInfo.builder().type(3).dataType(0).build());
            itemInfos.putAll(recommendAppMap);
        }
        itemInfos.put("#####3allAppTitle", AppInfo.builder().type(4).dataType(1).build());
        // Installed keys carry no prefix, so a recommended app that is also installed gets two
        // rows backed by two different AppInfo objects; syncRecommendSelection and
        // syncAllAppSelection keep their selection in step.
        itemInfos.putAll(allAppMap);
        appAdapter = new AppListAdapter(items, itemInfos);
        listView.setAdapter(appAdapter);
        appAdapter.setOnItemClickListener(this::onItemClick);
        // The indexer is rebuilt for the current orientation every time the adapter is replaced.
        boolean isLandscape = AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        indexerListView.buildIndexer(isLandscape, false);
        HwQuickIndexController quickIndexController = new HwQuickIndexController(listView, indexerListView);
        quickIndexController.setOnListen();
        // A new adapter starts with nothing bulk-selected, so the select-all toggle next selects.
        allSelected = false;
    }

    /**
     * Outside English the entries come back unchanged. In English an entry whose first character
     * is Chinese is replaced by a new map with "#####4" in front of its key; decodeEntries strips
     * it again for the visible rows, while the base adapter receives the prefixed form. An entry
     * with an empty key is rewritten in place to "".
     */
    public final List<Map<String, String>> buildAppEntries() {
        boolean isEn = "EN".equals(LanguageUtils.getLanguage());
        return StreamX.stream(allAppEntries).map(item -> {
            String packageName = item.get("packageName");
            if (TextUtils.isEmpty(packageName)) {
                item.put("packageName", "");
                return item;
            }
            if (!isEn) {
                return item;
            }
            if (HwTextPinyinUtil.isChinaString(SafeString.substring(packageName, 0, 1))) {
                Map<String, String> map = new HashMap<>();
                map.put("packageName", "#####4" + packageName);
                return map;
            } else {
                return item;
            }
        }).collect(Collectors.toList());
    }

    /**
     * itemType is the tapped AppInfo's type: 0 toggles one row in multi mode, 2 picks exactly one
     * app in single mode and confirms at once, and the title types only log.
     */
    public final void onItemClick(int itemType, AppInfo persistedAppInfo, List<Map<String, String>> appInfos) {
        if (itemType == 0) {
            boolean selected = !persistedAppInfo.isSelected();
            persistedAppInfo.setSelected(selected);
            appAdapter.notifyDataSetChanged();
            // The same app can appear as a recommended row and an installed row with separate
            // AppInfo objects, so both get the new state.
            syncRecommendSelection(persistedAppInfo, selected);
            syncAllAppSelection(persistedAppInfo, selected);
        } else if (itemType == 2) {
            // Clears every selection in both lists first, so the result holds only the tapped app.
            if (allAppMap != null) {
                for (Map.Entry<String, AppInfo> entry1 : allAppMap.entrySet()) {
                    AppInfo value1 = entry1.getValue();
                    if (value1.isAppItem() && value1.isSelected()) {
                        value1.setSelected(false);
                    }
                }
            }
            if (recommendAppMap != null) {
                for (Map.Entry<String, AppInfo> entry2 : recommendAppMap.entrySet()) {
                    AppInfo value2 = entry2.getValue();
                    if (value2.isAppItem()  && value2.isSelected()) {
                        value2.setSelected(false);
                    }
                }
            }
            // setAllSelected also flips the dialog's allSelected flag whenever rows are visible.
            appAdapter.setAllSelected(false);
            persistedAppInfo.setSelected(true);
            appAdapter.notifyDataSetChanged();
            syncRecommendSelection(persistedAppInfo, true);
            syncAllAppSelection(persistedAppInfo, true);
            confirmSelection();
        } else {
            FastLogger.warn("click on recommend app title or all app title");
        }
    }

    /**
     * Finds the first recommended row whose key ends with the app's package and updates that row's
     * AppInfo in the adapter map. The package is the text after the last comma, e.g.
     * "#####2Clock,com.example.clock" gives "com.example.clock". It returns on the first package
     * match, whether or not the adapter map held that key.
     */
    public final void syncRecommendSelection(AppInfo appInfo, boolean selected) {
        for (Map<String, String> item : recommendAppEntries) {
            for (Map.Entry<String, String> entry : item.entrySet()) {
                String value = entry.getValue();
                String[] split = value.split(",");
                String packageName = "";
                if (split.length - 1 >= 0) {
                    packageName = split[split.length - 1];
                }
                if (appInfo.getPackageName().equals(packageName)) {
                    AppListAdapter adapter = appAdapter;
                    if (adapter.appInfoMap.containsKey(value)) {
                        adapter.appInfoMap.get(value).setSelected(selected);
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Each list is rebuilt from the current selection when it is present. Entries hold package names when dialogType
     * is "AppDialog", otherwise app names.
     */
    public final void confirmSelection() {
        // Rebuilt from allAppMap only, so earlier entries for apps no longer listed are dropped.
        if (selectedApps == null) {
            FastLogger.error("selectedList is null");
        } else {
            selectedApps.clear();
            if (allAppMap != null) {
                for (Map.Entry<String, AppInfo> entry1 : allAppMap.entrySet()) {
                    AppInfo appInfo1 = entry1.getValue();
                    if (appInfo1.isAppItem() && appInfo1.isSelected()) {
                        if ("AppDialog".equals(dialogType)) {
                            selectedApps.add(appInfo1.getPackageName());
                        } else {
                            selectedApps.add(appInfo1.getAppName());
                        }
                    }
                }
            }
        }
        if (selectedRecommendApps == null) {
            FastLogger.error("selectedRecommendList is null");
        } else {
            selectedRecommendApps.clear();
            if (recommendAppMap != null) {
                for (Map.Entry<String, AppInfo> entry2 : recommendAppMap.entrySet()) {
                    AppInfo appInfo2 = entry2.getValue();
                    if (appInfo2.isAppItem() && appInfo2.isSelected()) {
                        if ("AppDialog".equals(dialogType)) {
                            selectedRecommendApps.add(appInfo2.getPackageName());
                        } else {
                            selectedRecommendApps.add(appInfo2.getAppName());
                        }
                    }
                }
            }
        }
        // Without a callback nothing is delivered and the sheet stays open.
        if (callback != null) {
            JsonObject flowParams = dialogParams.getFlowParams();
            JsonObject params = dialogParams.getParams();
            // input[0] takes precedence over params whenever input is non-empty. When neither source
            // is present the method returns without calling back or dismissing.
            if (dialogParams.getParams() != null) {
                params = dialogParams.getParams();
            }
            if (CollectionUtils.isNotEmpty(dialogParams.getInput())) {
                params = dialogParams.getInput().get(0);
            }
            if (params == null) {
                return;
            }
            // Matches on either field because the lists hold package names or app names depending
            // on dialogType.
            ArrayList<AppInfo> appInfoList = new ArrayList();
            for (AppInfo info : allApps) {
                if (selectedApps.contains(info.getAppName()) || selectedApps.contains(info.getPackageName())) {
                    appInfoList.add(info);
                }
            }
            ArrayList<AppShowVal> recommendAppShowList = new ArrayList();
            if (CollectionUtils.isNotEmpty(recommendApps)) {
                for (AppInfo info : recommendApps) {
                    if (selectedRecommendApps.contains(info.getAppName()) || selectedRecommendApps.contains(info.getPackageName())) {
                        recommendAppShowList.add(AppShowVal.builder().appName(info.getAppName()).packageName(info.getPackageName()).build());
                    }
                }
            }
            // Display values drop rows without an app name, while names and packageNames each drop
            // only their own empty values, so the three lists can differ in length.
            List<AppShowVal> appShowsForInputs = StreamX.stream(appInfoList).map(item ->
                    AppShowVal.builder().appName(item.getAppName())
                            .packageName(item.getPackageName())
                            .build())
                    .filter(item -> !TextUtils.isEmpty(item.getAppName()))
                    .collect(Collectors.toList());
            List<String> names = StreamX.stream(appInfoList).map(AppInfo::getAppName)
                    .filter(name -> !TextUtils.isEmpty(name))
                    .collect(Collectors.toList());
            List<String> packageNames = StreamX.stream(appInfoList).map(AppInfo::getPackageName)
                    .filter(name -> !TextUtils.isEmpty(name))
                    .collect(Collectors.toList());
            // Built from the installed and recommended selections before any parameters change;
            // buildResultJson keeps one entry per package.
            JsonObject titleJson = buildResultJson(appShowsForInputs, recommendAppShowList);
            // With flowParams, the joined app names go to "app" and the joined package names to
            // "clientName", e.g. names [Clock, Mail] give "Clock,Mail"; params, title params and
            // input stay as they were.
            if (flowParams != null) {
                JsonObject flowParamObj = GsonUtils.toJsonTree(flowParams).getAsJsonObject();
                JsonPath appPath = JsonPath.from("app");
                JsonPath packagePath = JsonPath.from("clientName");
                boolean replaced = appPath.setValue(flowParamObj, joinPackageNames(names));
                boolean appended = packagePath.setValue(flowParamObj, joinPackageNames(packageNames));
                if (replaced || appended) {
                    dialogParams.setFlowParams(flowParamObj);
                }
            } else {
                JsonObject paramObj = GsonUtils.toJsonTree(params).getAsJsonObject();
                JsonPath keyPath = JsonPath.from(dialogParams.getParamsKey());
                boolean applied = false;
                // For "AppDialog" the value written under paramsKey is the union of the selected
                // installed packages and the selected recommended entries. Empty values are
                // skipped and duplicates merge in the HashSet, so the order is the set's iteration
                // order. Example: installed [a, b] and recommended [b, c] give a, b and c joined
                // by commas, with the trailing comma cut.
                if ("AppDialog".equals(dialogType)) {
                    List<String> selectedRecommendListTemp = selectedRecommendApps;
                    Set<String> recommendAndAllAppsWithZj = new HashSet<>();
                    StringBuilder builder = new StringBuilder();
                    for (String appItem : packageNames) {
                        if (TextUtils.isEmpty(appItem)) {
                            continue;
                        }
                        recommendAndAllAppsWithZj.add(appItem);
                    }
                    for (String appItem : selectedRecommendListTemp) {
                        if (TextUtils.isEmpty(appItem)) {
                            continue;
                        }
                        recommendAndAllAppsWithZj.add(appItem);
                    }
                    for (String appItem : recommendAndAllAppsWithZj) {
                        builder.append(appItem).append(",");
                    }
                    String result = (builder.length() == 0) ? builder.toString() :
                            SafeString.substring(builder.toString(), 0, builder.length() - 1);
                    // Title params and input are replaced only when the value was written; input
                    // becomes a one-element list holding the updated params, and parseSelectedApps
                    // prefers input on the next show.
                    if (keyPath.setValue(paramObj, result)) {
                        dialogParams.setParams(paramObj);
                        dialogParams.setTitleParams(titleJson);
                        dialogParams.setInput(Collections.singletonList(paramObj));
                        applied = true;
                    }
                }
                // Falls back to the app names when the package-name value could not be set
                if (!applied) {
                    if (keyPath.setValue(paramObj, joinPackageNames(names))) {
                        dialogParams.setParams(paramObj);
                    } else {
                        FindBugs.nop();
                    }
                }
            }
            // Built from dialogParams after the updates above, so the callback sees the rewritten
            // params, flow params, title params and input.
            GenericParams.GenericParamsBuilder builder = GenericParams.builder()
                    .position(dialogParams.getPosition())
                    .childPosition(dialogParams.getChildPosition())
                    .index(dialogParams.getIndex())
                    .actions(dialogParams.getActions())
                    .titleParams(dialogParams.getTitleParams())
                    .flowParams(dialogParams.getFlowParams())
                    .params(dialogParams.getParams())
                    .input(dialogParams.getInput());
            GenericParams params2 = ParamsBuilderHelper.applyDialogParams(dialogParams, builder)
                    .additionalConditionsFlag(dialogParams.getBubbleBean().isConditionFlag())
                    .showVal(buildTitle(appShowsForInputs, recommendAppShowList))
                    .build();
            callback.onResult(params2);
            // Dismisses only after the callback returns.
            dismiss();
        }
    }

    /**
     * Expects params.recommendApps.apps to be a JSON array and turns it into AppInfo objects by
     * serializing and deserializing it with GsonUtils. A missing level or a GsonUtilException logs
     * and returns FindBugs.nullRef() instead of a list; every caller checks the result with
     * CollectionUtils before use.
     */
    public static List<AppInfo> parseRecommendApps(JsonObject params) {
        JsonObject recommendAppsArray = null;
        if (params == null) {
            FastLogger.error(" json do not contains recommendApps");
            return FindBugs.nullRef();
        } else {
            try {
                if (params.has("recommendApps")) {
                    recommendAppsArray = GsonUtils.getJsonObject(params, "recommendApps");
                }
                if (recommendAppsArray == null) {
                    FastLogger.error(" json do not contains recommendApps");
                    return FindBugs.nullRef();
                } else if (!recommendAppsArray.has("apps")) {
                    FastLogger.error(" params do not contains apps");
                    return FindBugs.nullRef();
                } else {
                    JsonElement recommendApps = GsonUtils.getJsonArray(recommendAppsArray, "apps");
                    if (recommendApps.isJsonNull()) {
                        FastLogger.error("recommendAppsArray parsed is null");
                        return FindBugs.nullRef();
                    } else {
                        return GsonUtils.fromJson(GsonUtils.toJson(recommendApps), new TypeToken<List<AppInfo>>() {
                        }.getType());
                    }
                }
            } catch (GsonUtilException e) {
                FastLogger.error("getJsonArray from recommendArray is null");
                return FindBugs.nullRef();
            }
        }
    }

    /**
     * The consumer is called on the UI thread after the app lists are replaced.
     */
    public final void loadInstalledApps(Consumer<Object> consumer) {
        // AsyncTask.execute moves the PackageManager query and icon loading off the UI thread.
        AsyncTask.execute(() -> {
            queryLauncherApps(consumer);
        });
    }

    /**
     * Queries on the worker thread, then replaces allApps, allAppEntries and allAppMap with fresh
     * collections on the UI thread.
     * Only launcher activities with a String label, an activityInfo, an icon and a non-empty
     * package are kept.
     */
    public final void queryLauncherApps(Consumer<Object> consumer) {
        List<AppInfo> loadedApps = new ArrayList<>();
        Map<String, AppInfo> temp = new HashMap<>();
        PackageManager pm = AppContext.getContext().getPackageManager();
        Intent intentFilter = new Intent(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flags 0 list every activity that handles MAIN with LAUNCHER, so an app with several
        // launcher activities yields several entries here.
        List<ResolveInfo> appList = pm.queryIntentActivities(intentFilter, 0);
        List<AppInfo> appInfoList = new ArrayList<>();
        for (ResolveInfo resolveInfo : appList) {
            CharSequence charSequence = resolveInfo.loadLabel(pm);
            // Labels that load as some other CharSequence type, such as a styled label, are
            // skipped, as are entries without activityInfo.
            if (charSequence instanceof String && null != resolveInfo.activityInfo) {
                Drawable iconDrawable = resolveInfo.loadIcon(pm);
                if(iconDrawable == null) {
                    continue;
                }
                String packageName = resolveInfo.activityInfo.packageName;
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                AppInfo mAppInfo = new AppInfo();
                mAppInfo.setAppName(String.valueOf(charSequence));
                mAppInfo.setImage(iconDrawable);
                mAppInfo.setPackageName(packageName);
                appInfoList.add(mAppInfo);
            }
        }
        // Keying by package collapses an app with several launcher activities into one entry,
        // keeping the last one seen; HashMap iteration then gives loadedApps no fixed order.
        for (AppInfo appInfo : appInfoList) {
            appInfo.setType(selectMode);
            appInfo.setDataType(1);
            temp.put(appInfo.getPackageName(), appInfo);
        }

        // Apps whose package name appears in the cloud-configured black list are not shown
        String blackAppLists = CloudGeneralSettingsUtil.getInstance().getDataIntentKey("black-app-list", "black-app-list");
        for (Map.Entry<String, AppInfo> temp1 : temp.entrySet()) {
            String currentPackageName = temp1.getKey();
            // A package is left out when its name occurs anywhere in the configured string; an
            // empty or missing list keeps every app.
            if (TextUtils.isEmpty(blackAppLists) || !blackAppLists.contains(currentPackageName)) {
                AppInfo currentAppInfo = temp1.getValue();
                loadedApps.add(currentAppInfo);
            }
        }
        // All app fields are replaced together on the UI thread, where loadData and the adapter
        // read them; markSelectedAllApps then reapplies the previous choice to the new AppInfo
        // objects.
        HiScenario.INSTANCE.runOnUiThread(() -> {
            allApps = loadedApps;
            allAppEntries = new ArrayList<>();
            refreshAppMaps();
            markSelectedAllApps();
            if (consumer != null) {
                consumer.accept(null);
            }
        });
    }

    /**
     * Keys are "appName,packageName", e.g. "Clock,com.example.clock". Two apps producing the same
     * key keep one map entry but two list entries. Synchronized; queryLauncherApps calls it
     * from a task posted to the UI thread.
     */
    public final synchronized void refreshAppMaps() {
        // allAppEntries is cleared in place while allAppMap gets a new instance; setupAdapter
        // copies both into the next adapter.
        allAppEntries.clear();
        allAppMap = new LinkedHashMap<>();
        for (AppInfo appInfo : allApps) {
            allAppMap.put(appInfo.getAppName() + ',' + appInfo.getPackageName(), appInfo);
            Map<String, String> item = new HashMap<>();
            item.put("packageName", appInfo.getAppName() + ',' + appInfo.getPackageName());
            allAppEntries.add(item);
        }
    }

    /**
     * Only sets selected to true, never clears. Each non-empty stored value is compared with every
     * app's name and package, so "Clock" and "com.example.clock" select the same app.
     */
    public final void markSelectedAllApps() {
        if (CollectionUtils.isEmpty(selectedApps)) {
            return;
        }
        IterableX.forEach(selectedApps, name -> IterableX.forEach(allApps, info -> {
            if (!TextUtils.isEmpty(name) && (name.equals(info.getAppName()) || name.equals(info.getPackageName()))) {
                info.setSelected(true);
            }
        }));
    }

    /**
     * Same matching as markSelectedAllApps, applied to recommendApps; loadData calls it after
     * creating the recommended AppInfo objects.
     */
    public final void markSelectedRecommendApps() {
        if (CollectionUtils.isEmpty(selectedRecommendApps)) {
            return;
        }
        IterableX.forEach(selectedRecommendApps, name -> IterableX.forEach(recommendApps, info -> {
            if (!TextUtils.isEmpty(name) && (name.equals(info.getAppName()) || name.equals(info.getPackageName()))) {
                info.setSelected(true);
            }
        }));
    }

    /**
     * Merges installed and recommended display values, drops equal duplicates with List.contains
     * and sorts with compareAppShowVals. None gives a fixed string resource and one gives its
     * name; two give both names joined by the language's separator, and more give the first two
     * names followed by a plural count, e.g. Alpha, Beta, Gamma in English give "Alpha,Beta"
     * followed by the plural text formatted with 3.
     */
    public final String buildTitle(List<AppShowVal> appNameList, ArrayList<AppShowVal> recommendAppList) {
        ArrayList<AppShowVal> showVals = new ArrayList<>();
        ArrayList<AppShowVal> mergeVals = new ArrayList<>();
        showVals.addAll(appNameList);
        showVals.addAll(recommendAppList);
        StreamX.stream(showVals).forEach(val -> {
            if (!mergeVals.contains(val)) {
                mergeVals.add(val);
            }
        });
        Collections.sort(mergeVals, this::compareAppShowVals);
        if (mergeVals.size() == 0){
            return context.getString(R.string.hiscenario_specific_applications);
        } else if (mergeVals.size() == 1) {
            return mergeVals.get(0).getAppName();
        } else {
            StringBuilder resultBuilder = new StringBuilder();
            if (mergeVals.size() == 2) {
                appendAppNames(mergeVals, resultBuilder);
                // appendAppNames leaves a trailing separator, which the substring removes.
                return SafeString.substring(resultBuilder.toString(), 0, resultBuilder.length() - 1);
            } else {
                appendAppNames(mergeVals, resultBuilder);
                String appNamesString = SafeString.substring(resultBuilder.toString(), 0, resultBuilder.length() - 1);
                String apps = AppContext.getContext().getResources().getQuantityString(R.plurals.hiscenario_apps_with_number, mergeVals.size());
                return PrefixedStringBuilder.create(appNamesString, " ")
                        .append(String.format(Locale.ROOT, apps, mergeVals.size())).toString();
            }
        }
    }

    /**
     * buildResultJson
     * Builds {bubbleName: [{"text": appName, "id": {"pkg": packageName}}]}, one entry per package.
     * @param appNameList app name list
     * @param recommendAppList recommend app list
     * @return title params json
     */
    public final JsonObject buildResultJson(List<AppShowVal> appNameList, ArrayList<AppShowVal> recommendAppList) {
        ArrayList<AppShowVal> mergeVals = new ArrayList<>();
        mergeVals.addAll(appNameList);
        mergeVals.addAll(recommendAppList);
        // Returns FindBugs.nullRef() when both lists are empty; in the "AppDialog" path
        // confirmSelection stores that as title params.
        if (CollectionUtils.isEmpty(mergeVals)) {
            FastLogger.error("appNameList && recommendAppList is null");
            return FindBugs.nullRef();
        }
        // Sorting comes first, so when two values share a package the one whose name sorts first
        // is kept.
        Collections.sort(mergeVals, this::compareAppShowValsByName);
        JsonArray jsonArray = new JsonArray();
        for (AppShowVal appShow : mergeVals) {
            boolean exist = false;
            // Linear scan of the entries already added, reading pkg from each stored id object.
            for (JsonElement element: jsonArray) {
                if (!(element instanceof JsonObject)) {
                    continue;
                }
                String pkg = ((JsonObject) element).get("id").getAsJsonObject().get("pkg").getAsString();
                if (!TextUtils.isEmpty(pkg) && TextUtils.equals(pkg, appShow.getPackageName())) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                continue;
            }
            JsonObject app = new JsonObject();
            GsonUtils.put(app,"text", appShow.getAppName());
            JsonObject idValue = new JsonObject();
            GsonUtils.put(idValue,"pkg", appShow.getPackageName());
            GsonUtils.put(app, "id", idValue);
            jsonArray.add(app);
        }
        // The array is stored under the bubble name taken from dialogParams' bubble bean.
        String bubbleName = dialogParams.getBubbleBean().getBubbleName();
        JsonObject json = new JsonObject();
        json.add(bubbleName, jsonArray);
        return json;
    }

    /**
     * In Chinese the names are compared by upper-cased pinyin, with an empty name treated as "" so
     * it sorts first. Other languages use String.compareTo on the raw names, which is
     * case-sensitive, so "Zoo" sorts before "apple".
     */
    public final int compareAppShowValsByName(AppShowVal val1, AppShowVal val2) {
        String appName1 = val1.getAppName();
        String appName2 = val2.getAppName();
        if ("ZH".equals(LanguageUtils.getLanguage())) {
            String pinyin1 = !TextUtils.isEmpty(appName1) ? HwTextPinyinUtil.getInstance().getPinyin(appName1).toUpperCase(Locale.ROOT) : "";
            String pinyin2 = !TextUtils.isEmpty(appName2) ? HwTextPinyinUtil.getInstance().getPinyin(appName2).toUpperCase(Locale.ROOT) : "";
            return pinyin1.compareTo(pinyin2);
        } else {
            return appName1.compareTo(appName2);
        }
    }

    /**
     * Same ordering as compareAppShowValsByName; buildTitle uses this one and buildResultJson the
     * other.
     */
    public final int compareAppShowVals(AppShowVal val1, AppShowVal val2) {
        String appName1 = val1.getAppName();
        String appName2 = val2.getAppName();
        if ("ZH".equals(LanguageUtils.getLanguage())) {
            String pinyin1 = !TextUtils.isEmpty(appName1) ? HwTextPinyinUtil.getInstance().getPinyin(appName1).toUpperCase(Locale.ROOT) : "";
            String pinyin2 = !TextUtils.isEmpty(appName2) ? HwTextPinyinUtil.getInstance().getPinyin(appName2).toUpperCase(Locale.ROOT) : "";
            return pinyin1.compareTo(pinyin2);
        } else {
            return appName1.compareTo(appName2);
        }
    }

    /**
     * Appends at most the first two names, each followed by the ideographic comma in Chinese or a
     * plain comma otherwise; callers remove the last character.
     */
    public static void appendAppNames(ArrayList<AppShowVal> mergeVals, StringBuilder resultBuilder) {
        int i = 0;
        for (AppShowVal appShowVal : mergeVals) {
            if (i == 2) {
                break;
            } else {
                if ("ZH".equals(LanguageUtils.getLanguage())) {
                    resultBuilder.append(appShowVal.getAppName()).append("、");
                } else {
                    resultBuilder.append(appShowVal.getAppName()).append(",");
                }
                i++;
            }
        }
    }

    /**
     * Precedence is flowParams, then input[0], then params. Each value is split on commas (the
     * package names confirmSelection writes). On the first show only,
     * recommended package names are pre-selected and the flag is then cleared.
     */
    public final ArrayList<String> parseSelectedApps() {
        ArrayList<String> selectedApps = new ArrayList<>();
        JsonObject flowParams = dialogParams.getFlowParams();
        JsonObject params = dialogParams.getParams();
        List<JsonObject> inputs = dialogParams.getInput();
        // With no source at all the list is empty and the first-show flag is left alone.
        if (flowParams == null && params == null && CollectionUtils.isEmpty(inputs)) {
            return selectedApps;
        }
        if (flowParams != null) {
            JsonObject json = GsonUtils.toJsonTree(flowParams).getAsJsonObject();
            JsonPath appPath = JsonPath.from("app");
            Object appObj = appPath.getValue(json);
            if (appObj instanceof String) {
                String appStr = (String) FindBugs.nonNullCast(appObj);
                // "a,b" gives [a, b], while an empty value gives one empty string, which the
                // markSelected methods skip.
                selectedApps.addAll(Arrays.asList(appStr.split(",")));
            }
        } else if (CollectionUtils.isNotEmpty(inputs) && inputs.get(0) != null) {
            JsonObject json = GsonUtils.toJsonTree(inputs.get(0)).getAsJsonObject();
            // input[0] is read at dialogParams' own paramsKey, while the params branch below uses
            // the bubble bean's paramsKey.
            JsonPath appPath = JsonPath.from(dialogParams.getParamsKey());
            Object appObj = appPath.getValue(json);
            if (appObj instanceof String) {
                String appStr = (String) FindBugs.nonNullCast(appObj);
                selectedApps.addAll(Arrays.asList(appStr.split(",")));
                JsonObject recommendJsonObject = inputs.get(0);
                if (SpUtils.shouldAppDialogFirstShow()) {
                    List<AppInfo> recommendApps = parseRecommendApps(recommendJsonObject);
                    if (CollectionUtils.isNotEmpty(recommendApps)) {
                        for(AppInfo appInfo : recommendApps) {
                            selectedApps.add(appInfo.getPackageName());
                        }
                    }
                    SpUtils.setAppDialogFirstShow(false);
                }
            }
        } else {
            JsonObject json = GsonUtils.toJsonTree(params).getAsJsonObject();
            JsonPath appPath = JsonPath.from(dialogParams.getBubbleBean().getParamsKey());
            Object appObj = appPath.getValue(json);
            if (appObj instanceof String) {
                String appStr = (String) FindBugs.nonNullCast(appObj);
                selectedApps.addAll(Arrays.asList(appStr.split(",")));
                if (SpUtils.shouldAppDialogFirstShow()) {
                    List<AppInfo> recommendAppList = parseRecommendApps(params);
                    if (CollectionUtils.isNotEmpty(recommendAppList)) {
                        for (AppInfo appInfo : recommendAppList) {
                            selectedApps.add(appInfo.getPackageName());
                        }
                    }
                    SpUtils.setAppDialogFirstShow(false);
                }
            }
        }
        return selectedApps;
    }

    /**
     * Joins non-empty values with commas and no trailing comma, e.g. [a, "", b] gives "a,b"; an
     * empty or all-empty list gives "". confirmSelection also uses it for app names.
     */
    public static String joinPackageNames(List<String> packageNames) {
        StringBuilder builder = new StringBuilder();
        for (String packageName : packageNames) {
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            builder.append(packageName).append(",");
        }
        if (builder.length() == 0) {
            return builder.toString();
        }
        return SafeString.substring(builder.toString(), 0, builder.length() - 1);
    }

    /**
     * Mirror of syncRecommendSelection over the installed rows, whose keys carry no prefix, e.g.
     * "Clock,com.example.clock".
     */
    public final void syncAllAppSelection(AppInfo appInfo, boolean selected) {
        for (Map<String, String> item : allAppEntries) {
            for (Map.Entry<String, String> entry : item.entrySet()) {
                String value = entry.getValue();
                String[] split = value.split(",");
                String packageName = "";
                if (split.length - 1 >= 0) {
                    packageName = split[split.length - 1];
                }
                if (appInfo.getPackageName().equals(packageName)) {
                    AppListAdapter adapter = appAdapter;
                    if (adapter.appInfoMap.containsKey(value)) {
                        adapter.appInfoMap.get(value).setSelected(selected);
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Hands the full row list to HwSortedTextListAdapter under the "packageName" key, but serves
     * rows from its own visibleEntries, which AppFilter replaces; each row key is looked up in
     * appInfoMap to get its AppInfo.
     */
    public final class AppListAdapter extends HwSortedTextListAdapter implements Filterable {

        public ItemClickListener itemClickListener;

        /**
         * Current query, read by the holders to highlight matches; blank means plain names.
         */
        public String filterText = "";

        /**
         * The map built by setupAdapter; its AppInfo objects are shared with the dialog's maps, so
         * selection changes here reach confirmSelection.
         */
        public final Map<String, AppInfo> appInfoMap;

        public final LinkedHashMap<String, AppInfo> appMap = new LinkedHashMap<>();

        /**
         * Unfiltered rows, decoded once at construction; AppFilter always starts from this list.
         */
        public final ArrayList<Map<String, String>> allEntries = new ArrayList<>();

        /**
         * Rows shown now; getCount, getAppInfo, setAllSelected and the holders' divider logic read
         * it.
         */
        public final ArrayList<Map<String, String>> visibleEntries = new ArrayList<>();

        public final ArrayList<Map<String, String>> filteredEntries = new ArrayList<>();

        public AppListAdapter(ArrayList<Map<String, String>> items, LinkedHashMap<String, AppInfo> itemInfos) {
            // The dialog's sheet layout id is passed as the base adapter's resource with
            // R.id.textview as the text field, while getView inflates its own row layouts.
            super(getDialogContext(LocalAppDialog.this), LocalAppDialog.this.getLayoutId(), R.id.textview, items, "packageName", false);
            appInfoMap = itemInfos;
            visibleEntries.addAll(decodeEntries(items));
            allEntries.addAll(visibleEntries);
        }

        public static LinkedHashMap<String, AppInfo> getAppMap(AppListAdapter adapter) {
            return adapter.appMap;
        }

        /**
         * Only in English: removes the "#####4" prefix that buildAppEntries added, so visible keys
         * match appInfoMap keys again. Other languages return the same list instance.
         */
        public static List<Map<String, String>> decodeEntries(ArrayList<Map<String, String>> entries) {
            if (!"EN".equals(LanguageUtils.getLanguage())) {
                return entries;
            }
            return StreamX.stream(entries).map(e -> {
                String value = e.get("packageName");
                if (!TextUtils.isEmpty(value) && value.startsWith("#####4")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("packageName", StringUtils.safeSplitStr(value, "#####4", 1));
                    return map;
                }
                return e;
            }).collect(Collectors.toList());
        }

        /**
         * ListView requires getItemViewType to return a value from 0 to 4 with this count.
         */
        @Override
        public final int getViewTypeCount() {
            return 5;
        }

        @Override
        public final int getItemViewType(int position) {
            AppInfo appInfo = getAppInfo(position);
            return appInfo.getItemType();
        }

        @Override
        public final int getCount() {
            return visibleEntries.size();
        }

        @Override
        public final Filter getFilter() {
            return new AppFilter();
        }

        /**
         * Each branch reuses convertView through its own holder class, relying on ListView
         * recycling views per view type. Title rows bind only the click handler, and an unknown
         * type returns FindBugs.nullRef().
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            AppInfo appInfo = getAppInfo(position);
            int itemType = appInfo.getItemType();
            if (itemType == 0) {
                MultiItemHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_recommend_app_dialog_add_multi_item, parent, false);
                    holder = new MultiItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (MultiItemHolder) FindBugs.cast(convertView.getTag());
                }
                holder.bind(appInfo, position);
                holder.bindClick(convertView, getAppInfo(position));
                return convertView;

            } else if (itemType == 2) {
                SingleItemHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_recommend_app_dialog_add_single_item, parent, false);
                    holder = new SingleItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (SingleItemHolder) FindBugs.cast(convertView.getTag());
                }
                holder.bind(appInfo, position);
                holder.bindClick(convertView, getAppInfo(position));
                return convertView;

            } else if (itemType == 4) {
                AllAppTitleHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_all_app_title, parent, false);
                    holder = new AllAppTitleHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (AllAppTitleHolder) FindBugs.cast(convertView.getTag());
                }
                holder.bindClick(convertView, getAppInfo(position));
                return convertView;

            } else if (itemType == 3) {
                RecommendTitleHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_recommend_app_title, parent, false);
                    holder = new RecommendTitleHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (RecommendTitleHolder) FindBugs.cast(convertView.getTag());
                }
                holder.bindClick(convertView, getAppInfo(position));
                return convertView;
            }
            return FindBugs.nullRef();
        }

        /**
         * An out-of-range position gives a fresh empty AppInfo; an in-range key missing from
         * appInfoMap gives null from Map.get.
         */
        public final AppInfo getAppInfo(int position) {
            if (position >= 0 && position < visibleEntries.size()) {
                String packageName = MapX.getOrDefault(visibleEntries.get(position), "packageName", "");
                return appInfoMap.get(packageName);
            }
            return new AppInfo();
        }

        /**
         * Only visible rows with dataType 1, the installed ones, change, so recommended rows and
         * rows hidden by a filter keep their state. The dialog's allSelected flag flips on every
         * call with visible rows, whatever the argument; callers pass !allSelected so the flag
         * then matches the new state.
         */
        public final void setAllSelected(boolean isSelectedAll) {
            if (CollectionUtils.isNotEmpty(visibleEntries)) {
                IterableX.forEach(visibleEntries, item -> {
                    String packageName = MapX.getOrDefault(item, "packageName", "");
                    if (appInfoMap.containsKey(packageName) && appInfoMap.get(packageName).getDataType() == 1) {
                        appInfoMap.get(packageName).setSelected(isSelectedAll);
                    }
                });
                notifyDataSetChanged();
                allSelected = !allSelected;
            }
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        public final class AllAppTitleHolder extends BaseItemHolder {
            public final HwTextView selectAllTv;

            /**
             * The select-all link is shown only in multi mode. Example: with allSelected false a
             * click calls setAllSelected(true), which selects the visible installed rows and flips
             * the flag to true, so the link switches to the cancel label.
             */
            public AllAppTitleHolder(@NonNull View itemView) {
                selectAllTv = itemView.findViewById(R.id.tv_select_all);
                selectAllTv.setVisibility(getSelectMode(LocalAppDialog.this) == 0 ? View.VISIBLE : View.GONE);
                selectAllTv.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
                    @Override
                    public final void onEffectiveClick(View view) {
                        LocalAppDialog dialog = LocalAppDialog.this;
                        if (dialog.appAdapter == null) {
                            return;
                        }
                        dialog.appAdapter.setAllSelected(!dialog.allSelected);
                        AllAppTitleHolder holder = AllAppTitleHolder.this;
                        TextView tvSelectAll = holder.selectAllTv;
                        tvSelectAll.setText(dialog.allSelected
                                ? dialog.context.getString(R.string.hiscenario_cancel_select_all)
                                : dialog.context.getString(R.string.hiscenario_select_all));
                    }
                });
            }
        }


        /**
         * Filtering builds a new list from allEntries; publishing copies it into visibleEntries
         * and shows the empty view when nothing matched.
         */
        public final class AppFilter extends Filter {
            @Override
            public final FilterResults performFiltering(CharSequence constraint) {
                // An empty query restores every row, titles included. Otherwise only app rows
                // stay, matched case-insensitively on the text before the first comma, e.g. "cl"
                // keeps "Clock,com.example.clock"; title rows and keys missing from appInfoMap are
                // dropped.
                ArrayList<Map<String, String>> filteredEntries = new ArrayList<>();
                String keyword = constraint.toString();
                if (keyword.isEmpty()) {
                    filteredEntries.addAll(allEntries);
                } else {
                    for (Map<String, String> item : allEntries) {
                        String value = MapX.getOrDefault(item, "packageName", "");
                        String sortName = StringUtils.safeSplitStr(value, ",", 0);
                        // A throwaway AppInfo with only name and type is built to ask isAppItem.
                        AppInfo appInfo = appInfoMap.containsKey(value) ? AppInfo.builder()
                                .appName(appInfoMap.get(value).getAppName())
                                .type(appInfoMap.get(value).getType())
                                .build() : (AppInfo) FindBugs.nullRef();
                        if ((appInfo != null) && appInfo.isAppItem()) {
                            if (sortName.toLowerCase(Locale.ENGLISH).contains(keyword.toLowerCase(Locale.ENGLISH))) {
                                filteredEntries.add(item);
                            }
                        }
                    }
                }
                Filter.FilterResults results = new Filter.FilterResults();
                // results.values is a fresh list built by this filtering pass.
                results.values = filteredEntries;
                return results;
            }

            @Override
            public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Filter delivers results on the UI thread, where visibleEntries can be replaced
                // before the list is notified.
                visibleEntries.clear();
                List saveAppList = (List) FindBugs.cast(results.values);
                visibleEntries.addAll(saveAppList);
                if (saveAppList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Radio-button row for single mode; bind resets every part of the row because views are
         * recycled.
         */
        public final class SingleItemHolder extends BaseItemHolder {
            public final View dividerView;
            public final HwImageView imageView;
            public final HwButton downloadButton;
            public final HwTextView titleView;
            public final CustomRadioButton radioButton;

            public SingleItemHolder(@NonNull View convertView) {
                dividerView = convertView.findViewById(R.id.app_add_divider);
                imageView = convertView.findViewById(R.id.imageview);
                downloadButton = convertView.findViewById(R.id.go_download);
                titleView = convertView.findViewById(R.id.textview);
                radioButton = convertView.findViewById(R.id.item_dialog_radiobox);
            }

            /**
             * Installed apps carry a Drawable from PackageManager; rows without one load imageUrl
             * through GlideUtils with a placeholder.
             */
            public final void bind(AppInfo appInfo, int position) {
                radioButton.setChecked(appInfo.isSelected());
                if (appInfo.getImage() == null) {
                    GlideUtils.loadWithPlaceholder(appInfo.getImageUrl(), imageView, R.drawable.hiscenario_default_person_image);
                } else {
                    imageView.setImageDrawable(appInfo.getImage());
                }
                if (!filterText.trim().isEmpty()) {
                    Spanned spanned = AppInfoLoader.highlightKeyword(appInfo.getAppName(), filterText);
                    titleView.setText(spanned);
                } else {
                    titleView.setText(appInfo.getAppName());
                }
                AppListAdapter appListAdapter = AppListAdapter.this;
                // The divider is hidden on the last visible row and, when recommended apps exist,
                // at position recommendApps.size() + 1; with three recommended apps that is
                // position 4.
                if (LocalAppDialog.this.recommendApps != null) {
                    // 最后一个元素的行为
                    if (position == appListAdapter.visibleEntries.size()-1
                            || position == recommendApps.size() + 1) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 最后一个元素的行为
                    if (position == appListAdapter.visibleEntries.size()-1) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
                // The download button shows only when the package is not installed and opens an
                // app-market search by app name.
                downloadButton.setVisibility(AppUtils.isApkInstalled(appInfo.getPackageName()) ? View.GONE : View.VISIBLE);
                downloadButton.setOnClickListener(view -> {
                    AppMarketHelper.searchAppFromAppMarket(AppContext.getContext(), appInfo.getAppName());
                });
            }
        }

        /**
         * Checkbox row for multi mode; binds like SingleItemHolder.
         */
        public final class MultiItemHolder extends BaseItemHolder {
            public final View dividerView;
            public final HwImageView imageView;
            public final HwButton downloadButton;
            public final HwTextView titleView;
            public final HwCheckBox checkBox;

            public MultiItemHolder(@NonNull View convertView) {
                dividerView = convertView.findViewById(R.id.app_add_divider);
                imageView = convertView.findViewById(R.id.imageview);
                downloadButton = convertView.findViewById(R.id.go_download);
                titleView = convertView.findViewById(R.id.textview);
                checkBox = convertView.findViewById(R.id.item_dialog_checkbox);
            }

            public final void bind(AppInfo appInfo, int position) {
                // The checked state comes from isSelected on the shared AppInfo, so toggles made
                // in onItemClick appear once the adapter is notified.
                checkBox.setChecked(appInfo.isSelected());
                if (appInfo.getImage() == null) {
                    GlideUtils.loadWithPlaceholder(appInfo.getImageUrl(), imageView, R.drawable.hiscenario_default_person_image);
                } else {
                    imageView.setImageDrawable(appInfo.getImage());
                }
                if (!filterText.trim().isEmpty()) {
                    Spanned spanned = AppInfoLoader.highlightKeyword(appInfo.getAppName(), filterText);
                    titleView.setText(spanned);
                } else {
                    titleView.setText(appInfo.getAppName());
                }
                AppListAdapter appListAdapter = AppListAdapter.this;
                if (LocalAppDialog.this.recommendApps != null) {
                    // 最后一个元素的行为
                    if (position == appListAdapter.visibleEntries.size()-1 || position == recommendApps.size() + 1) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 最后一个元素的行为
                    if (position == appListAdapter.visibleEntries.size()-1) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
                downloadButton.setVisibility(AppUtils.isApkInstalled(appInfo.getPackageName()) ? View.GONE : View.VISIBLE);
                downloadButton.setOnClickListener(view -> {
                    AppMarketHelper.searchAppFromAppMarket(AppContext.getContext(), appInfo.getAppName());
                });
            }
        }

        /**
         * Shows the description block when getAppMap returns a map and hides it otherwise.
         */
        public final class RecommendTitleHolder extends BaseItemHolder {
            public RecommendTitleHolder(@NonNull View convertView) {
                RelativeLayout recommendRlDes = convertView.findViewById(R.id.recommend_rl_des);
                recommendRlDes.setVisibility(getAppMap(AppListAdapter.this) == null ? View.GONE : View.VISIBLE);
            }
        }

        public abstract class BaseItemHolder {
            /**
             * Makes the whole row the click target and passes the row's type, its AppInfo and the
             * current visible rows to the listener. The listener is read at click time, so one set
             * after binding still gets clicks.
             */
            public final void bindClick(View itemView, AppInfo appInfo) {
                itemView.setOnClickListener(view -> {
                    ItemClickListener listener = itemClickListener;
                    if (listener != null) {
                        listener.onItemClick(appInfo.getType(), appInfo, visibleEntries);
                    }
                });
            }
        }
    }

    /**
     * Static accessors let the inner adapter and holders reach the dialog's context and
     * selectMode.
     */
    public static Context getDialogContext(LocalAppDialog dialog) {
        return dialog.context;
    }

    public static int getSelectMode(LocalAppDialog dialog) {
        return dialog.selectMode;
    }

    /**
     * Implemented by the dialog's onItemClick, set on the adapter in setupAdapter.
     */
    public interface ItemClickListener {
        void onItemClick(int itemType, AppInfo appInfo, List<Map<String, String>> items);
    }

}
