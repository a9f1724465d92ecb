/*
 * Runs a dialog fragment in which the user picks apps from a caller-supplied candidate list.
 * Previous choices are restored from the dialog's flow params or plain params, and the new choice
 * is reported to a parent callback. onViewCreated loads app details for the candidates, marks
 * restored selections, and calls showAppList, which shows either the list (possibly ending in a
 * type 1 "find more" entry) or an empty state. onResume drops uninstalled apps and adds newly
 * installed candidates, then rebuilds the list. Search runs through AppFilter, which rewrites the
 * shared displayApps list. On confirm, the picks are written back into the params JSON as
 * comma-joined strings and handed to the callback with a short summary.
 */
package com.huawei.wisescenario.dialog.application;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AppInfoLoader;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.LanguageProvider;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.SearchQueryListener;
import com.huawei.hiscenario.SelectAllClickListener;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.view.CustomRadioButton;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.dialog.GenericUIBaseDialog;
import com.huawei.wisescenario.dialog.application.bean.AppInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.wisescenario.fragment.create.SelectDownloadAppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AppDialog
 */
public class AppDialog extends GenericUIBaseDialog implements Filterable {
    public static final Logger LOGGER = LoggerFactory.getLogger(AppDialog.class);

    public List<AppInfo> displayApps; // 表示显示到appRecyclerView上的选项
    public List<AppInfo> allApps; // 表示未经搜索过滤的全部选项
    public List<AppInfo> filteredApps; // 由用户搜索决定，表示显示名称和用户搜索内容匹配的应用
    public LinearLayout noAppLayout;

    public boolean selectAll; // true表示全选，false表示全不选
    /**
     * Set in onViewCreated, so it stays null until the view exists; showEmptyState and
     * jumpToSelectApp read it.
     */
    public Context context;
    /**
     * Taken from dialogParams in the constructor; when non-null it wins over params, both when
     * restoring the last selection and when writing the result in onClick.
     */
    public Object flowParams;
    public Object params;
    public DialogParams dialogParams;
    /**
     * Assigned in onAttach only when the parent fragment or activity implements AppSelectCallback;
     * while null, confirm returns without dismissing.
     */
    public AppSelectCallback callback;
    public RelativeLayout selectAllColumn;
    public HwTextView subTitleText;
    public HwTextView selectAllButton;
    public HwSearchView searchView;
    public HwRecyclerView appRecyclerView;
    /**
     * Recreated by every showAppList call and bound to the displayApps list object itself, so
     * changes to displayApps appear after notifyDataSetChanged.
     */
    public AppAdapter2 appAdapter;
    /**
     * Holds app labels, package names or both, depending on callerTag and on the restored strings;
     * onClick and onAppItemChildClick match either form.
     */
    public List<String> selectedNames;
    /**
     * The caller's candidate list; its size is compared with displayApps to decide whether a "find
     * more" entry belongs at the end.
     */
    public List<AppInfo> sourceApps;
    public HwImageView noAppImage;
    public HwTextView noAppText;
    public HwTextView findSupportedAppsText;

    // 区分调用当前Dialog的来源
    public String callerTag;

    /**
     * Rebuilds the previous selection from one comma-separated string: the "app" key of flowParams
     * if present, otherwise the key named by the bubble bean in params. For example, "Music,Maps"
     * yields ["Music", "Maps"]. A non-String value leaves the list empty, and an empty string
     * yields one empty entry, which the later isEmpty checks skip.
     */
    public AppDialog(DialogParams dialogParams, List<AppInfo> sourceApps, String tag) {
        this.dialogParams = dialogParams;
        this.sourceApps = sourceApps;
        flowParams = dialogParams.getFlowParams();
        params = dialogParams.getParams();
        List<String> lastSelectedName = new ArrayList<>();
        // flowParams is checked first, so when both are set, params is not read.
        if (flowParams != null || params != null) {
            if (!(flowParams == null)) {
                LOGGER.debug("lastSelectedApp from flowParams");
                JsonObject jsonObject = GsonUtils.toJsonTree(flowParams).getAsJsonObject();
                Object o = JsonPath.from("app").getValue(jsonObject);
                if (o instanceof String) {
                    lastSelectedName.addAll(Arrays.asList(((String) FindBugs.nonNullCast(o)).split(",")));
                }
            } else {
                LOGGER.debug("lastSelectedApp from params");
                JsonObject jsonObject = GsonUtils.toJsonTree(params).getAsJsonObject();
                Object o = JsonPath.from(dialogParams.getBubbleBean().getParamsKey()).getValue(jsonObject);
                if (o instanceof String) {
                    lastSelectedName.addAll(Arrays.asList(((String) FindBugs.nonNullCast(o)).split(",")));
                }
            }
        }
        selectedNames = lastSelectedName;
        callerTag = tag;
    }

    /**
     * Builds the visible list and requires displayApps, allApps and the views from onViewCreated.
     * It first decides on the "find more" entry, then renumbers indices, refreshes allApps,
     * creates a new adapter, switches from empty state to list view and resets the select-all
     * state. Each call replaces the adapter and both listeners.
     */
    public final void showAppList() {
        // An empty list, or a list holding only the type 1 "find more" entry, has no real app to
        // show.
        if (displayApps.size() == 0 || (displayApps.size() == 1 && displayApps.get(displayApps.size() - 1).getType() == 1)) {
            showEmptyState();
            return;
        }
        // 判断是否有查看更多项
        boolean isExistMore = (displayApps.get(displayApps.size() - 1).getType() == 1);
        // AppDialog 不需要查看更多项
        if (!isExistMore && displayApps.size() < sourceApps.size() && !"AppDialog".equals(callerTag)) {
            // 说明最后一个是有正常选项应用而不是有查看更多项,需要添加查看更多选项
            AppInfo findMore = AppInfo.builder().appName(getString(R.string.hiscenario_find_more_supported_apps)).type(1).build();
            // Example: 3 installed apps out of 5 candidates, for a caller other than "AppDialog",
            // gives 4 entries, with "find more" at index 3.
            displayApps.add(findMore);
        } else if (isExistMore && displayApps.size() > sourceApps.size()) {
            // 说明最后一个是查看更多项,不能有查看更多了
            displayApps.remove(displayApps.size() - 1);
        } else {
            FindBugs.nop();
        }

        // 更新索引,判断查看更多位置的时候需要用到
        int index = 0;
        // Index 0 hides the row divider in AppAdapter2.convert, so renumbering after adding or
        // removing entries keeps only the top row without a divider.
        for (AppInfo app : displayApps) {
            app.setIndex(index);
            index += 1;
        }
        // 将displayApps列表的数据加入到allApps列表中
        allApps.clear();
        // allApps is the source for AppFilter's snapshot and for the selection scan on confirm, so
        // it must be refreshed after the "find more" entry changes.
        allApps.addAll(displayApps);
        // 初始化adapter,绑定数据
        initAdapter();
        // 设置布局参数
        ViewGroup.LayoutParams layoutParams = appRecyclerView.getLayoutParams();
        FindBugs.cast(layoutParams);
        // The cast assumes the recycler's parent is a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        // mAutoScreenColumn comes from the base dialog and supplies the card side margins.
        params.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        params.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        // 滑动RecyclerView不出现回弹
        appRecyclerView.enableOverScroll(false);
        // 关闭惯性滑动
        appRecyclerView.enablePhysicalFling(false);
        appRecyclerView.setAdapter(appAdapter);
        appRecyclerView.setBackgroundResource(R.drawable.hiscenario_recycler_view_bg_no_bottom);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext());
        appRecyclerView.setLayoutManager(gridLayoutManager);
        appRecyclerView.setPadding(0, CollectionUtils.dp2px(4.0F),
            0, 0);

        // Undoes showEmptyState, which may have run earlier when the list was empty.
        noAppImage.setVisibility(View.GONE);
        noAppText.setVisibility(View.GONE);
        findSupportedAppsText.setVisibility(View.GONE);
        appRecyclerView.setVisibility(View.VISIBLE);
        selectAllColumn.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);

        subTitleText.setText(R.string.hiscenario_device_filter_all);
        selectAllButton.setText(R.string.hiscenario_select_all);
        // The select-all state always restarts as "select all" whenever the list is rebuilt.
        selectAll = false;

        selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
    }

    /**
     * Resyncs the list with what is installed, for example after returning from the download
     * screen. It walks displayApps backwards so that removing index i does not shift entries not
     * yet visited. For example, removing index 3 of 5 leaves indices 0 to 2 in place. Null,
     * package-less and non-app entries such as "find more" are kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 手动删除已经卸载的应用
        if (displayApps.size() > 0) {
            // 倒着循环删除AppInfo
            for (int i = displayApps.size() - 1; i >= 0; i--) {
                AppInfo appInfo = displayApps.get(i);
                if (appInfo == null
                    || appInfo.getPackageName() == null
                    || !appInfo.isAppItem()) {
                    continue;
                }
                if (!AppUtils.isApkInstalled(appInfo.getPackageName())) {
                    displayApps.remove(i);
                }
            }
        }
        List<String> displayAppPackageNames = new ArrayList<>();
        for (AppInfo appInfo : displayApps) {
            // The "find more" entry adds a null package name here; source entries with null
            // packages are skipped below, so it never matches.
            displayAppPackageNames.add(appInfo.getPackageName());
        }
        // A candidate that is installed but not shown is treated as newly installed and inserted
        // at the top. It is preselected only when its label is in selectedNames.
        for (AppInfo appInfo : sourceApps) {
            if (appInfo == null
                || appInfo.getPackageName() == null
                || displayAppPackageNames.contains(appInfo.getPackageName())) {
                continue;
            }
            // displayApps 以外的数据
            if (AppUtils.isApkInstalled(appInfo.getPackageName())) {
                // 在displayApps以外说明是刚刚安装的应用,就需要加到弹框里
                PackageManager pm = AppContext.getContext().getPackageManager();
                try {
                    // Throws NameNotFoundException if the package vanishes after the
                    // isApkInstalled check; that case is logged and skipped.
                    PackageInfo pkgInfo = pm.getPackageInfo(appInfo.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    // Apps whose icon loads as null are not added.
                    if (pkgInfo.applicationInfo.loadIcon(pm) == null) {
                        continue;
                    } else {
                        AppInfo appInfoTemp = new AppInfo();
                        appInfoTemp.setPackageName(pkgInfo.packageName);
                        appInfoTemp.setImage(pkgInfo.applicationInfo.loadIcon(pm));
                        appInfoTemp.setAppName(pkgInfo.applicationInfo.loadLabel(pm).toString());
                        appInfoTemp.setType(0);
                        if (selectedNames.contains(appInfoTemp.getAppName())) {
                            appInfoTemp.setSelected(true);
                        }
                        // 加入开始位置
                        displayApps.add(0, appInfoTemp);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LOGGER.info("get package failed");
                }
            }
        }
        // 显示应用列表
        showAppList();
        // 通知RecyclerView数据源改变
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        if (context == null) {
            return;
        }

        // 设置标题
        setTitle(getString(R.string.hiscenario_please_choose_app));
        titleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);

        noAppLayout = view.findViewById(R.id.no_app_available_layout);
        appRecyclerView = view.findViewById(R.id.recyclerView);
        noAppImage = view.findViewById(R.id.no_app_available_pic);
        noAppText = view.findViewById(R.id.no_app_available);
        findSupportedAppsText = view.findViewById(R.id.find_supported_apps);
        selectAllColumn = view.findViewById(R.id.device_select_all_column);
        subTitleText = view.findViewById(R.id.create_scene_device_select_sub_title);
        selectAllButton = view.findViewById(R.id.hiscenario_all_select_btn);
        searchView = view.findViewById(R.id.search_view);

        List<AppInfo> allAppInfos = sourceApps;
        displayApps = new ArrayList<>();

        // 加载app信息
        List<String> packageNames = new ArrayList<>();
        for (AppInfo appInfo : allAppInfos) {
            packageNames.add(appInfo.getPackageName());
        }
        // Replaces the empty list created above with the loaded entries.
        displayApps = AppInfoLoader.loadAppInfos(packageNames, context);
        // 更新索引,判断查看更多位置的时候需要用到
        int index = 0;
        for (AppInfo app : displayApps) {
            app.setIndex(index);
            index += 1;
        }
        // 恢复上次选中的应用
        if (!CollectionUtils.isEmpty(selectedNames)) {
            for (int nameIndex = 0; nameIndex < selectedNames.size(); nameIndex++) {
                String name = selectedNames.get(nameIndex);
                for (int appInfoIndex = 0; appInfoIndex < displayApps.size(); appInfoIndex++) {
                    AppInfo appInfoTemp = displayApps.get(appInfoIndex);
                    if (appInfoTemp == null || TextUtils.isEmpty(name)) {
                        continue;
                    }
                    if (name.equals(appInfoTemp.getAppName()) || name.equals(appInfoTemp.getPackageName())) {
                        displayApps.get(appInfoIndex).setSelected(true);
                    }
                }
            }
        }
        // allApps must exist before showAppList, which clears and refills it.
        filteredApps = new ArrayList<>();
        allApps = new ArrayList<>();

        // 显示应用列表
        showAppList();

        // Posted so it runs after layout, when noAppLayout has a measured height. The top margin
        // centers the empty-state block in half the max height, less an 80dp title. For example,
        // with a max height of 2000px, an 80dp title of 240px and a layout height of 300px: (1000
        // - 240 - 300) / 2 = 230px.
        noAppLayout.post(() -> {
            int appListTotalHeight = getMaxHeight() / 2;
            int noAppLayoutHeight = noAppLayout.getHeight();
            int titleHeight = CollectionUtils.dp2px(80.0F);
            int noAppLayoutPaddingTop = (appListTotalHeight - titleHeight - noAppLayoutHeight) / 2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, noAppLayoutPaddingTop, 0, 0);
            noAppLayout.setLayoutParams(layoutParams);
        });
    }

    /**
     * position indexes displayApps, which is the adapter's own list. For an app item, it flips the
     * model flag and the visible checkbox directly instead of rebinding, then updates
     * selectedNames. For the type 1 entry, it opens the download screen with all candidates.
     */
    private void onAppItemChildClick(BaseQuickAdapter baseQuickAdapter1, View view1, int position) {
        AppInfo appInfo = displayApps.get(position);
        if (appInfo != null && appInfo.isAppItem()) {
            appInfo.setSelected(!appInfo.isSelected());
            View checkBoxView = baseQuickAdapter1.getViewByPosition(position, R.id.item_dialog_checkbox);
            if (checkBoxView instanceof HwCheckBox) {
                HwCheckBox hwCheckBox = (HwCheckBox) checkBoxView;
                hwCheckBox.setChecked(!hwCheckBox.isChecked());
            }
            updateSelectedName(appInfo);
        } else if (appInfo != null && appInfo.getType() == 1) {
            // 点击了查看更多
            jumpToSelectApp(context, sourceApps, getString(R.string.hiscenario_find_more_supported_apps));
        } else {
            FindBugs.nop();
        }
    }

    /**
     * 设置 all select 功能开关
     *
     * @param appDialog appDialog
     * @param b b
     * @return boolean
     */
    public static boolean setSelectAll(AppDialog appDialog, boolean b) {
        appDialog.selectAll = b;
        return b;
    }

    /**
     * Reached from the empty-state link; it passes a different title string from the "find more"
     * entry.
     */
    private void onFindSupportedAppsClick(View v) {
        jumpToSelectApp(context, sourceApps, getString(R.string.hiscenario_find_supported_apps));
    }

    /**
     * Joins the non-empty strings with commas and trims the trailing comma. For example, ["a", "",
     * "b"] becomes "a,b," and then "a,b". All-empty or empty input returns "". onClick passes both
     * label lists and package lists here.
     */
    public final String joinNames(List<String> selectedPackageNames) {
        StringBuilder sb = new StringBuilder();
        // 依次拼装非空的名称,以逗号分隔
        for (String packageName : selectedPackageNames) {
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            sb.append(packageName);
            sb.append(",");
        }
        if (sb.length() == 0) {
            return sb.toString();
        }
        return SafeString.substring(sb.toString(), 0, sb.length() - 1);
    }

    /**
     * The intent targets the class via the context field but starts from context1. The candidate
     * list goes as JSON under "appInfoList" and the title under "titleType". A launch failure is
     * only logged, and the dialog stays open.
     */
    public final void jumpToSelectApp(Context context1, List<AppInfo> appInfos, String title) {
        Intent intent = new Intent(context, SelectDownloadAppActivity.class);
        intent.putExtra("appInfoList", GsonUtils.toJson(appInfos));
        intent.putExtra("titleType", title);
        try {
            LOGGER.info("start jump to SelectDownloadAppActivity");
            SafeIntentUtils.safeStartActivity(context1, intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            LOGGER.info("jumpActivity not find");
        }
    }

    /**
     * Selecting stores the package name for the "AppDialog" caller and the label for any other
     * caller, skipping the add when the label is already present. Deselecting removes one
     * occurrence of each form, so whichever was stored is dropped. An item that is already
     * selected changes nothing.
     */
    public final void updateSelectedName(AppInfo appInfo) {
        if (appInfo.isSelected() && !selectedNames.contains(appInfo.getAppName())) {
            if ("AppDialog".equals(callerTag)) {
                selectedNames.add(appInfo.getPackageName());
            } else {
                selectedNames.add(appInfo.getAppName());
            }
        } else if (!appInfo.isSelected()) {
            selectedNames.remove(appInfo.getAppName());
            selectedNames.remove(appInfo.getPackageName());
        } else {
            LOGGER.debug("already selected");
        }
    }

    /**
     * Shows at most the first two list positions, each followed by a separator and a space, then
     * cuts the last two characters. Empty names are skipped but still use up one of the two
     * positions. With more than two names, a plural count of the full list size is appended. For
     * example, non-ZH ["Music", "Maps", "Mail"] becomes "Music, Maps" followed by a space and the
     * count text formatted with 3.
     */
    public final String buildSummaryText(List<String> appNames) {
        StringBuilder sb = new StringBuilder();
        // Two characters cover the trailing separator and its space.
        int removeLength = 2;
        // showName仅展示前两个应用的名称,且最多为["特定应用"或"特定游戏"]
        int index = 0;
        for (String lastSelectedName : appNames) {
            if (TextUtils.isEmpty(lastSelectedName)) {
                index += 1;
                continue;
            }
            if (index == 2) {
                break;
            }
            if ("ZH".equals(LanguageProvider.getLanguage())) {
                sb.append(lastSelectedName).append("\u3001").append(" ");
            } else {
                sb.append(lastSelectedName).append(",").append(" ");
            }
            index += 1;
        }
        // 删掉最后一个逗号和空格
        if (sb.length() != 0) {
            // showName仅展示前两个应用的名称
            String showText = SafeString.substring(sb.toString(), 0, sb.length() - removeLength);
            if (appNames.size() > 2) {
                Resources resources = AppContext.getContext().getResources();
                String extraNumText = resources.getQuantityString(R.plurals.hiscenario_apps_with_number, appNames.size());
                showText = ResponseLogger.newBuilder(showText, " ").append(String.format(Locale.ROOT, extraNumText, appNames.size())).toString();
            }
            return showText;
        }
        // showName 为["特定应用"或"特定游戏"]
        return getString(("GameDialog".equals(callerTag) ? R.string.hiscenario_specific_games : R.string.hiscenario_specific_applications));
    }

    /**
     * Hides the list and shows the image, text and link; the select-all row and search view keep
     * their current visibility. It needs the context set in onViewCreated.
     */
    public final void showEmptyState() {
        appRecyclerView.setVisibility(View.GONE);
        noAppImage.setBackground(context.getDrawable(R.drawable.hiscenario_empty_application));
        noAppText.setText(R.string.hiscenario_no_apps_available);
        findSupportedAppsText.setText(R.string.hiscenario_find_supported_apps);
        noAppImage.setVisibility(View.VISIBLE);
        noAppText.setVisibility(View.VISIBLE);
        findSupportedAppsText.setVisibility(View.VISIBLE);
        findSupportedAppsText.setOnClickListener(view -> this.onFindSupportedAppsClick(view));
    }

    /**
     * Clicks on the app row and on the "find more" text are routed to onAppItemChildClick with the
     * adapter position.
     */
    public final void initAdapter() {
        appAdapter = new AppAdapter2(displayApps);
        appAdapter.addChildClickViewIds(R.id.app_add);
        appAdapter.addChildClickViewIds(R.id.textview_more_app);
        // 添加子View的点击事件
        appAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> this.onAppItemChildClick(baseQuickAdapter, view, i));
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter, but every one of them writes the shared displayApps.
        return new AppFilter();
    }

    @Override
    public void onAttach(@NonNull Context context1) {
        super.onAttach(context1);
        Object callbackObject;
        if (getParentFragment() instanceof AppSelectCallback) {
            callbackObject = getParentFragment();
        } else if (getActivity() instanceof AppSelectCallback) {
            callbackObject = getActivity();
        } else {
            FindBugs.nop();
            return;
        }
        // 赋值回调实例
        callback = FindBugs.nonNullCast(callbackObject);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.hiscenario_ib_cancel) {
            // 取消时直接关闭弹框
        } else if (viewId == R.id.hiscenario_ib_confirm) {
            if (callback == null) {
                return;
            }
            // 最后选择的应用包名列表
            List<String> lastSelectedName = new ArrayList<>();
            // Entries are collected from allApps, the unfiltered list. A selectedNames
            // entry may match either the label or the package name, since updateSelectedName
            // stores whichever form the caller uses.
            for (AppInfo appInfo : allApps) {
                if (selectedNames.contains(appInfo.getAppName()) || selectedNames.contains(appInfo.getPackageName())) {
                    lastSelectedName.add(appInfo.getPackageName());
                }
            }
            // 同时获取应用名称和包名
            List<AppInfo> tempAppInfos = AppInfoLoader.loadAppInfos(lastSelectedName, AppContext.getContext());
            List<String> tmpAppNames = tempAppInfos.stream().map(AppInfo::getAppName).collect(Collectors.toList());
            List<String> tmpPackageNames = tempAppInfos.stream().map(AppInfo::getPackageName).collect(Collectors.toList());

            GenericParams.GenericParamsBuilder builder;
            // For flow params, labels go to "app" and packages to "clientName". The JSON replaces
            // flowParams only when at least one of the two keys was set.
            if (flowParams != null) {
                JsonObject jsonObject = GsonUtils.toJsonTree(flowParams).getAsJsonObject();
                JsonPath jsonPath = JsonPath.from("app");
                JsonPath clientJsonPath = JsonPath.from("clientName");
                boolean pathUpdate = jsonPath.setValue(jsonObject, joinNames(tmpAppNames));
                boolean clientPathUpdate = clientJsonPath.setValue(jsonObject, joinNames(tmpPackageNames));
                if (pathUpdate || clientPathUpdate) {
                    dialogParams.setFlowParams(jsonObject);
                }
                builder = GenericParams.builder().position(dialogParams.getPosition()).index(dialogParams.getIndex())
                    .actions(dialogParams.getActions()).flowParams(dialogParams.getFlowParams());
            } else {
                JsonObject jsonObject = GsonUtils.toJsonTree(params).getAsJsonObject();
                JsonPath jsonPath = JsonPath.from(dialogParams.getParamsKey());
                boolean pathUpdate = false;
                if ("AppDialog".equals(callerTag)) {
                    pathUpdate = jsonPath.setValue(jsonObject, joinNames(tmpPackageNames));
                }
                // For the "AppDialog" caller, a successful package write short-circuits the label
                // write. Otherwise labels are written under the same key.
                if (pathUpdate || jsonPath.setValue(jsonObject, joinNames(tmpAppNames))) {
                    dialogParams.setParams(jsonObject);
                } else {
                    FindBugs.nop();
                }
                builder = GenericParams.builder().position(dialogParams.getPosition()).index(dialogParams.getIndex())
                    .actions(dialogParams.getActions());
            }
            GenericParams.GenericParamsBuilder baseBuilder = builder.params(dialogParams.getParams()).input(dialogParams.getInput());
            // The summary shown to the user is built from labels, not package names.
            GenericParams params1 = ResponseLogger.fillBuilder(dialogParams, baseBuilder).showVal(buildSummaryText(tmpAppNames)).build();
            callback.onAppSelected(params1);
        } else {
            FindBugs.nop();
            return;
        }
        dismiss();
    }

    /**
     * 筛选类
     */
    public class AppFilter extends Filter {
        private final List<AppInfo> sourceSnapshot = new ArrayList<>(allApps);

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            String str = charSequence.toString();
            List<AppInfo> result = new ArrayList<>();
            if (str.isEmpty()) {
                result.addAll(sourceSnapshot);
            } else {
                for (AppInfo app : sourceSnapshot) {
                    if (app != null && app.getItemType() == 0 && app.getAppName()
                        .toLowerCase(Locale.ENGLISH)
                        .contains(str.toLowerCase(Locale.ENGLISH))) {
                        result.add(app);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = result;
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            Object values = filterResults.values;
            FindBugs.cast(values);
            List list = (List) values;
            // The results are a separate list, so clearing displayApps before copying keeps the
            // results.
            displayApps.clear();
            displayApps.addAll(list);
            if (displayApps.size() == 0) {
                appRecyclerView.setVisibility(View.GONE);
            } else {
                appRecyclerView.setVisibility(View.VISIBLE);
                appAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 应用列表适配器
     */
    public static class AppAdapter2 extends BaseMultiItemQuickAdapter<AppInfo, BaseViewHolder> {
        public AppAdapter2(List<AppInfo> lists) {
            super(lists);
            // 应用选项
            addItemType(0, R.layout.item_dialog_app_add);
            // 单选应用选项
            addItemType(2, R.layout.item_dialog_app_add_single);
            // 查看更多选项,不提供选中功能
            addItemType(1, R.layout.item_dialog_app_more);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, AppInfo appInfo) {
            View view;
            switch (baseViewHolder.getItemViewType()) {
                case 1:
                    baseViewHolder.setText(R.id.textview_more_app, appInfo.getAppName());
                    return;
                case 2:
                    baseViewHolder.setText(R.id.textview, appInfo.getAppName());
                    baseViewHolder.setImageDrawable(R.id.imageview, appInfo.getImage());

                    CustomRadioButton dialogRadioButton = baseViewHolder.getView(R.id.item_dialog_radiobox);
                    dialogRadioButton.setChecked(appInfo.isSelected());

                    view = baseViewHolder.getView(R.id.app_add_divider);
                    view.setVisibility((appInfo.getIndex() == 0) ? View.GONE : View.VISIBLE);
                    break;
                case 0:
                    baseViewHolder.setText(R.id.textview, appInfo.getAppName());
                    baseViewHolder.setImageDrawable(R.id.imageview, appInfo.getImage());

                    HwCheckBox dialogCheckBox = baseViewHolder.getView(R.id.item_dialog_checkbox);
                    dialogCheckBox.setChecked(appInfo.isSelected());

                    view = baseViewHolder.getView(R.id.app_add_divider);
                    view.setVisibility((appInfo.getIndex() == 0) ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
