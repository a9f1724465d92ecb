/*
 * Shows a picker that lets the user choose supported apps from a list with checkboxes, a search
 * box and a select-all control, then returns the choice through a callback. The constructor reads
 * previously chosen apps from the stored params, onViewCreatedImpl loads app details for the given
 * packages and marks earlier choices, and showAllApps builds the adapter and may add a trailing
 * "find more" entry of type 1. onResume reconciles the list with what is installed now and
 * rebuilds it. The selectedApps list is shared: row clicks update it through updateSelectedApp,
 * and confirm matches allApps against it, writes the joined names into a copy of the params and
 * passes a GenericParams to the ResultCallback2 found in onAttach. AppFilter narrows appList, the
 * list the adapter shows, from the allApps snapshot.
 */
package com.huawei.hiscenario.create.basecapability.selectapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.ui.view.CustomRadioButton;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.AppInfoLoader;
import com.huawei.hiscenario.PrefixedStringBuilder;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class AppDialog extends GenericUIBaseDialog implements Filterable {
    /**
     * Supported apps handed in by the caller; their count decides whether the "find more" entry is
     * shown, and the whole list is passed to the download screen.
     */
    public final List<AppInfo> installedApps;
    public final DialogParams dialogParams;
    public final JsonObject flowParams;
    public final JsonObject paramsJson;
    public LinearLayout noAppLayout;
    public HwRecyclerView recyclerView;
    public HwImageView emptyImage;
    public HwTextView emptyText, findAppsText, subTitleText;
    public AppListAdapter adapter;
    /**
     * Entries the adapter displays; replaced in onViewCreatedImpl, then changed in place by
     * onResume and by the filter.
     */
    public ArrayList<AppInfo> appList;
    public Context context;
    public ResultCallback2 resultCallback;
    /**
     * Holds app names or package names, since values read back from the params may be either;
     * later clicks add names only.
     */
    public final ArrayList<String> selectedApps;
    public RelativeLayout selectAllColumn;
    public boolean selectAllChecked;
    public HwTextView selectAllButton;
    public HwSearchView searchView;
    /**
     * Scratch list that filterApps fills and publishResults copies into appList.
     */
    public ArrayList<AppInfo> filteredApps;
    /**
     * Snapshot of appList taken in showAllApps; it is the source for both searching and
     * confirming, so a filtered view does not drop hidden selections.
     */
    public ArrayList<AppInfo> allApps;
    public final String dialogType;

    /**
     * flowParams and paramsJson must be assigned before loadSelectedApps runs, because it reads
     * both fields.
     */
    public AppDialog(String dialogType, DialogParams dialogParams, List<AppInfo> applicationsList) {
        this.dialogParams = dialogParams;
        this.installedApps = applicationsList;
        flowParams = dialogParams.getFlowParams();
        paramsJson = dialogParams.getParams();
        selectedApps = loadSelectedApps();
        this.dialogType = dialogType;
    }

    /**
     * Hides the list and shows the empty-state picture and texts; tapping the prompt opens the
     * download screen with the full installedApps list.
     */
    public final void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyImage.setBackground(context.getDrawable(R.drawable.hiscenario_empty_application));
        emptyText.setText(R.string.hiscenario_no_apps_available);
        findAppsText.setText(R.string.hiscenario_find_supported_apps);
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        findAppsText.setVisibility(View.VISIBLE);
        findAppsText.setOnClickListener(
            v -> startSelectDownloadActivity(
                getString(R.string.hiscenario_find_supported_apps), installedApps, context));
    }

    public final void showAllApps() {
        // Type 1 marks the trailing "find more apps" entry, which alone counts as an empty list
        if (appList.size() == 0 || (appList.size() == 1 && appList.get(appList.size() - 1).getType() == 1)) {
            showEmptyState();
            return;
        }
        // The last entry is checked because the "find more" entry, when present, is always
        // appended at the end.
        boolean hasMoreAppItem = false;
        if (appList.get(appList.size() - 1).getType() == 1) {
            hasMoreAppItem = true;
        }
        // Example: with 5 installed apps and 3 loaded entries the "find more" entry is added,
        // giving 4; with 5 installed and 6 entries including it, it is removed. Otherwise the list
        // is left as it is.
        if (!hasMoreAppItem && appList.size() < installedApps.size()) {
            AppInfo bean = AppInfo.builder().appName(getString(R.string.hiscenario_find_more_supported_apps))
                .type(1)
                .build();
            appList.add(bean);
        } else if (hasMoreAppItem && appList.size() > installedApps.size()) {
            appList.remove(appList.size() - 1);
        } else {
            FindBugs.nop();
        }
        // Indices are renumbered so that the adapter hides the divider above the first row only.
        int index = 0;
        for (AppInfo item : appList) {
            item.setIndex(index);
            index++;
        }
        allApps.clear();
        allApps.addAll(appList);
        // A new adapter over appList is built on every call, so click handling always refers to
        // the current list.
        setupAdapterListeners();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) FindBugs.cast(recyclerView.getLayoutParams());
        params.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        params.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.drawable.hiscenario_recycler_view_bg_no_bottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setPadding(0, SizeUtils.dp2px(4f), 0, 0);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        findAppsText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        selectAllColumn.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        subTitleText.setText(R.string.hiscenario_device_filter_all);
        selectAllButton.setText(R.string.hiscenario_select_all);
        // Select-all starts unchecked each time the list is rebuilt.
        selectAllChecked = false;
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        searchView.setOnQueryTextListener(new SearchQueryTextListener(this));
    }

    /**
     * Parses a comma-separated string, e.g. "Mail,Maps" gives ["Mail","Maps"]. flowParams wins
     * over params: it is read at path "app", params at the key taken from the bubble bean. A
     * missing or non-string value leaves the list empty. Both branches read from a Gson tree copy.
     */
    public final ArrayList<String> loadSelectedApps() {
        ArrayList<String> apps = new ArrayList<>();
        if (flowParams == null && paramsJson == null) {
            return apps;
        }
        if (flowParams != null) {
            FastLogger.debug("lastSelectedApp from flowParams");
            JsonObject cloneFlowParams = GsonUtils.toJsonTree(flowParams).getAsJsonObject();
            Object contactValue = JsonPath.from("app").getValue(cloneFlowParams);
            if (contactValue instanceof String) {
                String[] strings = ((String) FindBugs.nonNullCast(contactValue)).split(",");
                apps.addAll(Arrays.asList(strings));
            }
        } else {
            FastLogger.debug("lastSelectedApp from params");
            JsonObject cloneParamsJson = GsonUtils.toJsonTree(paramsJson).getAsJsonObject();
            Object contactValue =
                JsonPath.from(dialogParams.getBubbleBean().getParamsKey()).getValue(cloneParamsJson);
            if (contactValue instanceof String) {
                apps.addAll(Arrays.asList(((String) FindBugs.nonNullCast(contactValue)).split(",")));
            }
        }
        return apps;
    }

    /**
     * Only taps on the app_add and textview_more_app views are reported. A type 1 row opens the
     * download screen, other non-app rows are ignored. For an app row the selected flag is
     * flipped, the visible checkbox is toggled directly so the row updates without a rebind, and
     * selectedApps is brought in line.
     */
    public final void setupAdapterListeners() {
        adapter = new AppListAdapter(appList);
        adapter.addChildClickViewIds(R.id.app_add);
        adapter.addChildClickViewIds(R.id.textview_more_app);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            AppInfo deviceInfo = appList.get(position);
            if (deviceInfo == null || !deviceInfo.isAppItem()) {
                if (deviceInfo == null || deviceInfo.getType() != 1) {
                    FindBugs.nop();
                    return;
                }
                startSelectDownloadActivity(
                    getString(R.string.hiscenario_find_more_supported_apps), installedApps, context);
                return;
            }

            deviceInfo.setSelected(!deviceInfo.isSelected());
            View childView = adapter.getViewByPosition(position, R.id.item_dialog_checkbox);
            if (childView instanceof HwCheckBox) {
                HwCheckBox checkbox = (HwCheckBox) childView;
                checkbox.setChecked(!checkbox.isChecked());
            }
            updateSelectedApp(deviceInfo);
        });
    }

    @Override
    public final Filter getFilter() {
        return new AppFilter();
    }

    /**
     * The callback is looked up on the parent fragment first, then on the activity. If neither
     * implements ResultCallback2 it stays null and confirm does nothing.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof ResultCallback2) {
            resultCallback = (ResultCallback2) FindBugs.nonNullCast(getParentFragment());
        } else if (getActivity() instanceof ResultCallback2) {
            resultCallback = (ResultCallback2) FindBugs.nonNullCast(getActivity());
        } else {
            FindBugs.nop();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public final void onClick(View v) {
        // Cancel only dismisses. Confirm with no callback returns without dismissing.
        if (v.getId() == R.id.hiscenario_ib_cancel) {
            this.dismiss();
        } else if (v.getId() == R.id.hiscenario_ib_confirm) {
            if (resultCallback == null) {
                return;
            }
            List<String> selectedAppList, selectedPackageList;
            ArrayList<String> tempList = new ArrayList<>();
            // Entries from allApps are matched by name or by package, because selectedApps may
            // hold either form, and only their package names are kept.
            for (AppInfo application : allApps) {
                if (selectedApps.contains(application.getAppName()) || selectedApps
                    .contains(application.getPackageName())) {
                    tempList.add(application.getPackageName());
                }
            }
            // App details are reloaded for the chosen packages, so the returned names come from
            // the loader and not from the list entries.
            Collection<AppInfo> selectAppInfo = AppInfoLoader.loadAppInfos(AppContext.getContext(), tempList);
            selectedAppList = selectAppInfo.stream().map(AppInfo::getAppName).collect(Collectors.toList());
            selectedPackageList = selectAppInfo.stream().map(AppInfo::getPackageName).collect(Collectors.toList());
            if (this.flowParams != null) {
                JsonObject cloneFlowParams = GsonUtils.toJsonTree(
                    flowParams).getAsJsonObject();
                JsonPath pathRaw = JsonPath.from("app");
                JsonPath pathShow = JsonPath.from("clientName");
                // Joined names go under "app" and joined package names under "clientName" in a
                // copy. The copy replaces the flow params only if at least one path was written.
                boolean hasSetRaw = pathRaw.setValue(cloneFlowParams, joinAppNames(selectedAppList));
                boolean hasSetShow = pathShow.setValue(cloneFlowParams, joinAppNames(selectedPackageList));
                if (hasSetRaw || hasSetShow) {
                    dialogParams.setFlowParams(cloneFlowParams);
                }
                GenericParams.GenericParamsBuilder resultParamsBuilder = GenericParams
                    .builder()
                    .position(dialogParams.getPosition())
                    .childPosition(dialogParams.getChildPosition())
                    .index(dialogParams.getIndex())
                    .actions(dialogParams.getActions())
                    .flowParams(dialogParams.getFlowParams())
                    .params(dialogParams.getParams())
                    .input(dialogParams.getInput());
                // The display text is built from the reloaded names, for example "Mail, Maps".
                GenericParams genericParams = ParamsBuilderHelper
                    .fillBuilder(dialogParams, resultParamsBuilder)
                    .showVal(buildDisplayText(selectedAppList))
                    .build();
                resultCallback.onResult(genericParams);
            } else {
                // Without flow params the joined names are written into a copy of params at the
                // dialog's params key, and the copy is kept only if the write succeeded.
                JsonObject cloneParamsJson = GsonUtils
                    .toJsonTree(paramsJson).getAsJsonObject();
                boolean hasSet = JsonPath.from(dialogParams.getParamsKey()).setValue(cloneParamsJson,
                    joinAppNames(selectedAppList));
                if (hasSet) {
                    dialogParams.setParams(cloneParamsJson);
                } else {
                    FindBugs.nop();
                }
                GenericParams.GenericParamsBuilder resultParamsBuilder = GenericParams
                    .builder()
                    .position(dialogParams.getPosition())
                    .childPosition(dialogParams.getChildPosition())
                    .index(dialogParams.getIndex())
                    .actions(dialogParams.getActions())
                    .params(dialogParams.getParams())
                    .input(dialogParams.getInput());
                GenericParams genericParams = ParamsBuilderHelper
                    .fillBuilder(dialogParams, resultParamsBuilder)
                    .showVal(buildDisplayText(selectedAppList))
                    .build();
                resultCallback.onResult(genericParams);
            }
            dismiss();
        } else {
            FindBugs.nop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Drop apps that were uninstalled while the dialog was in the background
        for (int index = appList.size() - 1; index >= 0; index--) {
            AppInfo deviceInfo = appList.get(index);
            if (deviceInfo != null
                && deviceInfo.getPackageName() != null
                && deviceInfo.isAppItem()
                && !AppUtils.isApkInstalled(deviceInfo.getPackageName())) {
                appList.remove(index);
            }
        }
        // Package names already listed, used below so that no app is added twice.
        ArrayList<String> list = new ArrayList<>();
        for (AppInfo applicationItem : appList) {
            list.add(applicationItem.getPackageName());
        }
        // Add supported apps that have been installed in the meantime
        for (AppInfo item : installedApps) {
            if (item != null
                && item.getPackageName() != null
                && !list.contains(item.getPackageName())
                && AppUtils.isApkInstalled(item.getPackageName())) {
                PackageManager pm = AppUtils.getAppContext()
                    .getPackageManager();
                // Apps whose icon cannot be loaded are skipped, and lookup failures are logged and
                // skipped, so one bad package does not stop the loop.
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(item.getPackageName(), 16384);
                    if (packageInfo.applicationInfo.loadIcon(pm) == null) {
                        continue;
                    }
                    AppInfo applicationItem = new AppInfo();
                    applicationItem.setPackageName(packageInfo.packageName);
                    applicationItem
                        .setImage(packageInfo.applicationInfo.loadIcon(pm));
                    CharSequence info = packageInfo.applicationInfo.loadLabel(pm);
                    applicationItem.setAppName(info.toString());
                    applicationItem.setType(0);
                    // New entries are preselected by app name only.
                    if (selectedApps.contains(applicationItem.getAppName())) {
                        applicationItem.setSelected(true);
                    }
                    // Newly found apps are put at the top of the list.
                    appList.add(0, applicationItem);
                } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                    FastLogger.info("get package failed");
                }
            }
        }
        // This rebuild also runs right after onViewCreatedImpl on first display, since onResume
        // follows view creation in the fragment lifecycle.
        showAllApps();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // With no context the method returns before any views or lists are set up.
        context = getContext();
        if (context == null) {
            return;
        }
        setTitle(getString(R.string.hiscenario_please_choose_app));
        titleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);

        noAppLayout = view.findViewById(R.id.no_app_available_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyImage = view.findViewById(R.id.no_app_available_pic);
        emptyText = view.findViewById(R.id.no_app_available);
        findAppsText = view.findViewById(R.id.find_supported_apps);
        selectAllColumn = view.findViewById(R.id.device_select_all_column);
        subTitleText = view.findViewById(R.id.create_scene_device_select_sub_title);
        selectAllButton = view.findViewById(R.id.hiscenario_all_select_btn);
        searchView = view.findViewById(R.id.search_view);
        List<AppInfo> applicationItems = installedApps;
        appList = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        for (AppInfo item : applicationItems) {
            list.add(item.getPackageName());
        }
        // appList is replaced by the loader's result for the given package names, so entries it
        // does not return are not shown.
        appList = AppInfoLoader.loadAppInfos(context, list);
        int index = 0;
        for (AppInfo item : appList) {
            item.setIndex(index);
            index++;
        }
        // Earlier choices are matched by name or by package name; empty stored entries never
        // match.
        if (!CollectionUtils.isEmpty(selectedApps)) {
            for (int i = 0; i < selectedApps.size(); i++) {
                String selectedApp = selectedApps.get(i);
                for (int j = 0; j < appList.size(); j++) {
                    AppInfo app = appList.get(j);
                    if (app != null && !TextUtils.isEmpty(selectedApp) && (selectedApp.equals(
                        app.getAppName()) || selectedApp.equals(app.getPackageName()))) {
                        appList.get(j).setSelected(true);
                    }
                }
            }
        }
        // Both lists must exist before showAllApps, which clears allApps and fills it.
        filteredApps = new ArrayList<>();
        allApps = new ArrayList<>();
        showAllApps();
        // This vertically offsets the empty-state block within half the dialog height. For
        // example, with maxHeight 2000, an 80dp offset of 240px and a height of 200, margin = (1000
        // - 240 - 200) / 2 = 280. It runs once the layout has been measured.
        noAppLayout.post(() -> {
            int maxHeight = getMaxHeight() / 2;
            int offset = SizeUtils.dp2px(80f);
            int height = noAppLayout.getHeight();
            int margin = (maxHeight - offset - height) / 2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, margin, 0, 0);
            noAppLayout.setLayoutParams(layoutParams);
        });
    }

    /**
     * Selecting adds the app name only if it is not present, so repeated clicks make no
     * duplicates. Deselecting removes both name and package, because values read from the params
     * may use either form.
     */
    public final void updateSelectedApp(AppInfo appInfo) {
        if (appInfo.isSelected() && !selectedApps.contains(appInfo.getAppName())) {
            selectedApps.add(appInfo.getAppName());
        } else if (!appInfo.isSelected()) {
            selectedApps.remove(appInfo.getAppName());
            selectedApps.remove(appInfo.getPackageName());
        } else {
            FastLogger.debug("already selected");
        }
    }

    /**
     * The list is sent as JSON in the "appInfoList" extra. The intent is built with the dialog's
     * context field but started with the context argument; a missing activity or denied start is
     * only logged.
     */
    public final void startSelectDownloadActivity(String titleType,
        List<AppInfo> appInfoList, Context context) {
        Intent intent = new Intent(this.context, SelectDownloadAppActivity.class);
        intent.putExtra("appInfoList", GsonUtils.toJson(appInfoList));
        intent.putExtra("titleType",titleType);
        try {
            FastLogger.info("start jump to SelectDownloadAppActivity");
            SafeIntentUtils.safeStartActivity(context, intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            FastLogger.info("jumpActivity not find");
        }
    }


    /**
     * Empty entries are skipped and the trailing comma is cut off, e.g. ["A","","B"] gives "A,B".
     * An empty or all-empty list gives an empty string.
     */
    public static String joinAppNames(List<String> tempList) {
        StringBuilder sb = new StringBuilder();
        for (String element : tempList) {
            if (TextUtils.isEmpty(element)) {
                continue;
            }
            sb.append(element).append(",");
        }
        return sb.length() == 0 ? sb.toString() : SafeString.substring(sb.toString(), 0, sb.length() - 1);
    }

    /**
     * The counter rises for every element, empty ones too, and the loop stops at 2, so at most the
     * first two names appear. Each name gets a two-character separator (the ZH one is also two
     * characters), and the last two characters are trimmed.
     */
    public final String buildDisplayText(List<String> selectedApps) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (String item : selectedApps) {
            if (!TextUtils.isEmpty(item)) {
                if (count == 2) {
                    break;
                }
                if ("ZH".equals(LanguageUtils.getLanguage())) {
                    sb.append(item).append("\u3001 ");
                } else {
                    sb.append(item).append(", ");
                }
            }
            count++;
        }

        // With no name collected, a generic text is returned, the games variant when dialogType is
        // "GameDialog".
        if (sb.length() == 0) {
            return "GameDialog".equals(dialogType) ? getString(R.string.hiscenario_specific_games) : getString(
                R.string.hiscenario_specific_applications);
        }
        String result = SafeString.substring(sb.toString(), 0, sb.length() - 2);
        // Above two selections a plural count is appended, e.g. ["A","B","C"] gives "A, B"
        // followed by the template formatted with 3.
        if (selectedApps.size() > 2) {
            String template = AppContext
                .getContext()
                .getResources()
                .getQuantityString(R.plurals.hiscenario_apps_with_number, selectedApps.size());
            String resultAppend = String.format(Locale.ROOT, template, selectedApps.size());
            result = PrefixedStringBuilder.of(result, " ").append(resultAppend).toString();
        }
        return result;
    }

    /**
     * Maps item type 0 to a multi-select row with a checkbox, type 2 to a single-choice row with a
     * radio button, and type 1 to the "find more" row.
     */
    public static final class AppListAdapter extends BaseMultiItemQuickAdapter<AppInfo, BaseViewHolder> {
        public AppListAdapter(ArrayList<AppInfo> appList) {
            super(appList);
            addItemType(0, R.layout.item_dialog_app_add);
            addItemType(2, R.layout.item_dialog_app_add_single);
            addItemType(1, R.layout.item_dialog_app_more);
        }

        @Override
        public final void convert(@NonNull BaseViewHolder helper, AppInfo item) {
            switch (helper.getItemViewType()) {
                case 0:
                    helper.setText(R.id.textview, item.getAppName());
                    helper.setImageDrawable(R.id.imageview, item.getImage());
                    HwCheckBox toggleButton = helper.getView(R.id.item_dialog_checkbox);
                    toggleButton.setChecked(item.isSelected());

                    // Only the row with index 0 hides its divider, which relies on the renumbering
                    // done in showAllApps.
                    int index = item.getIndex();
                    View view = helper.getView(R.id.app_add_divider);
                    if (index == 0) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    helper.setText(R.id.textview_more_app, item.getAppName());
                    break;
                case 2:
                    helper.setText(R.id.textview, item.getAppName());
                    helper.setImageDrawable(R.id.imageview, item.getImage());
                    CustomRadioButton toggle = helper.getView(R.id.item_dialog_radiobox);
                    toggle.setChecked(item.isSelected());

                    index = item.getIndex();
                    view = helper.getView(R.id.app_add_divider);
                    if (index == 0) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An empty query restores every entry, including the "find more" row. Otherwise only type 0
     * items whose name contains the query, ignoring case in the English locale, are kept; e.g.
     * "cam" matches "Camera".
     */
    public static void filterApps(AppDialog dialog, String query) {
        dialog.filteredApps.clear();
        if (query.isEmpty()) {
            dialog.filteredApps.addAll(dialog.allApps);
        } else {
            for (AppInfo item : dialog.allApps) {
                if (item != null && item.getItemType() == 0) {
                    boolean addApp = item.getAppName().toLowerCase(Locale.ENGLISH)
                        .contains(query.toLowerCase(Locale.ENGLISH));
                    if (addApp) {
                        dialog.filteredApps.add(item);
                    }
                }
            }
        }
    }

    public final class AppFilter extends Filter {
        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            // The lists are shared with the main thread, so filtering is done in publishResults.
            return new FilterResults();
        }

        @Override
        public final void publishResults(CharSequence constraint, FilterResults results) {
            String filterString = constraint.toString();
            AppDialog.filterApps(AppDialog.this, filterString);
            appList.clear();
            appList.addAll(filteredApps);
            if (appList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
