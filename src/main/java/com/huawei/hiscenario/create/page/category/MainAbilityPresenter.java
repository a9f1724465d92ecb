/*
 * Loads the capabilities a user can pick when adding an event, condition or action, and exposes
 * them as a left column of categories and a right column of rows. initRecyclerView reads the
 * intent extras and calls loadMainData. On a background task, loadMainData shows a per-type cached
 * category list if there is one, prunes uninstalled apps from it and then refreshes from the
 * cloud; with no cache it queries the cloud directly. Cloud categories are flattened by
 * getCapabilitiesFromCategories into title rows and capability rows, and app categories are
 * filtered against installed launcher apps, blocking on a CountDownLatch until that filtering and
 * any shortcut-app query finish. The shared lists are changed on the UI thread and views are told
 * to refresh through LifeCycleBus events. getAbilityDecoration must be called before loading
 * completes, because the loaders call setDataList on it.
 */
package com.huawei.hiscenario.create.page.category;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.BasePresenter2;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SafeList;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.EcaMutualExclusionBean;
import com.huawei.hiscenario.create.bean.ShortcutBean;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.hiscenario.create.page.category.adapter.CreateCapabilityAdapter;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.HeaderProvider;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.HWMusicUtil;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class MainAbilityPresenter extends BasePresenter2 {
    /**
     * Event published on LifeCycleBus after categoryList and capabilityList have been refilled or
     * pruned, so the view can refresh its adapters.
     */
    public static final String CREATE_NOTIFY_DATA_CHANGED = "create_notify_data_changed";

    public static final String CREATE_CATEGORY_ITEM_CLICK = "create_category_item_click";

    public static final int MAX_QUERY_NUM_OF_SHORTCUT = 500;

    /**
     * Sub type sent with the capability-list query in loadMainDataFromCloud; the shortcut query
     * uses sub type 5 instead.
     */
    public static final int QUERY_CAPABILITY_LIST_SUB_TYPE = 6;

    /**
     * Left-column categories. The same instance backs categoryAdapter, so it is cleared and
     * refilled in place, never reassigned.
     */
    private List<CreateCapabilityBean> categoryList = new ArrayList<>();

    /**
     * Flattened right-column rows: for each non-empty category, a title row (item type 3) followed
     * by its capability rows (item type 0). Each row's categoryPosition indexes categoryList. The
     * instance is shared with capabilityAdapter and, through setDataList, with abilityDecoration.
     */
    private List<CreateCapabilityBean> capabilityList = new ArrayList<>();

    private CreateCapabilityAdapter categoryAdapter;

    private CreateCapabilityAdapter capabilityAdapter;

    /**
     * Read from the "ecaType" extra and compared with AddModuleType values. It selects the cache
     * key, the query type, the title and whether shortcut apps are loaded.
     */
    private int ecaType;

    private int conditionType;

    /**
     * Copied into every capability whose english name is "eventTime" while rows are grouped.
     */
    private int eventNum;

    /**
     * Package name to launcher icon for installed apps that were kept or added. It is shared with
     * capabilityAdapter, and the beans added from shortcuts have their own icon set to null once
     * it is stored here.
     */
    private Map<String, Drawable> localExistAppIconMap = new HashMap<>();

    /**
     * Passed to MutualExclusionHelper when deciding whether each capability is enabled.
     */
    private boolean isManualCreate;

    /**
     * Stays null until getAbilityDecoration runs; every loading path calls setDataList on it
     * without a null check.
     */
    private AbilityDecoration abilityDecoration;

    /**
     * Both adapters wrap the presenter's own lists, so in-place changes show up after
     * notifyDataSetChanged. Only the capability adapter receives the icon map.
     */
    public MainAbilityPresenter(MainAbilityActivity activity) {
        categoryAdapter = new CreateCapabilityAdapter(activity, categoryList, null);

        capabilityAdapter = new CreateCapabilityAdapter(activity, capabilityList, localExistAppIconMap);
    }

    /**
     * Returns true when pos cannot index capabilityList, and scrollLeftCheck gives up on true.
     * With 5 rows, -1 and 5 give true, and 0 to 4 give false.
     */
    private boolean checkCapabilityPosLegal(int pos) {
        return pos < 0 || pos >= capabilityList.size();
    }

    /**
     * Prepares every category for the left column (unchecked, item type 2; empty ones disabled and
     * given no rows) and builds the right-column rows. Each non-empty category at index i yields a
     * title row carrying its label, english name and i, then its grouped capabilities. For
     * categories A(2 items), B(empty), C(1) the rows are titleA, a1, a2, titleC, c1, and titleC
     * has categoryPosition 2.
     */
    private List<CreateCapabilityBean> getCapabilitiesFromCategories(final List<CreateCapabilityBean> categories,
            final List<EcaMutualExclusionBean> existCapabilityList, final Consumer<CreateCapabilityBean> iConsumer) {
        List<CreateCapabilityBean> result = new ArrayList<>();
        for (int i = 0; i < categories.size(); ++i) {
            CreateCapabilityBean category = categories.get(i);
            category.setChecked(false);
            category.setItemType(2);
            if (CollectionUtils.isEmpty(category.getBean())) {
                category.setEnabled(false);
                continue;
            }
            CreateCapabilityBean ability = new CreateCapabilityBean();
            ability.setItemType(3);
            ability.setLabel(category.getLabel());
            ability.setCategoryEnName(category.getEName());
            ability.setCategoryPosition(i);
            ability.setCategory("title");
            result.add(ability);

            // The consumer runs before grouping, so app filtering and shortcut additions it makes
            // to the category's beans are reflected in the rows built next.
            if (iConsumer != null) {
                iConsumer.accept(category);
            }

            result.addAll(groupCapabilityList(category, i, existCapabilityList));
        }
        // The first category is checked as the default selection, even when it is disabled. Both
        // callers pass only non-empty lists; get(0) would throw on an empty one.
        categories.get(0).setChecked(true);
        return result;
    }

    /**
     * Builds a map from package name to a fresh bean for each launcher activity that
     * PackageManager reports. The bean gets the label as label and english name, the icon, ecaType
     * as a string type and sub type 4. When one package has several launcher activities, the later
     * entry replaces the earlier one under the same key.
     */
    private Map<String, CreateCapabilityBean> getLocalAppData() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);

        Map<String, CreateCapabilityBean> localAppMap = new HashMap<>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            CharSequence label = resolveInfo.loadLabel(pm);
            // A label that is not a plain String instance, such as a styled CharSequence, drops
            // the entry, as does a missing activityInfo.
            if (!(label instanceof String) || resolveInfo.activityInfo == null) {
                continue;
            }
            Drawable appIcon = resolveInfo.loadIcon(pm);
            if (appIcon == null) {
                continue;
            }
            String pkgName = resolveInfo.activityInfo.packageName;
            if (TextUtils.isEmpty(pkgName)) {
                continue;
            }
            CreateCapabilityBean localApp = new CreateCapabilityBean();
            localApp.setLabel(String.valueOf(label));
            localApp.setEName(String.valueOf(label));
            localApp.setAppIcon(appIcon);
            localApp.setType(ecaType + "");
            localApp.setSubType(4);
            localApp.setPackageName(pkgName);
            localAppMap.put(pkgName, localApp);
        }
        return localAppMap;
    }

    /**
     * Stamps each item with item type 0, the category name and position, eventNum for "eventTime",
     * the condition type when adding conditions, and its enabled state. It then regroups the items
     * so those sharing getCategory() become adjacent. LinkedHashMap keeps groups in order of first
     * appearance, so relate names x, y, x come out as x1, x2, y1.
     */
    private List<CreateCapabilityBean> groupCapabilityList(final CreateCapabilityBean category, final int categoryPosition,
            final List<EcaMutualExclusionBean> existList) {
        List<CreateCapabilityBean> categoryAndCapabilities = new ArrayList<>();
        Map<String, List<CreateCapabilityBean>> relateMap = new LinkedHashMap<>();
        for (CreateCapabilityBean item : category.getBean()) {
            if ("eventTime".equals(item.getEName())) {
                item.setEventNum(eventNum);
            }
            if (ecaType == AddModuleType.ADD_CONDITION.getType()) {
                item.setConditionType(conditionType);
            }
            item.setItemType(0);
            item.setCategoryEnName(category.getEName());
            item.setCategoryPosition(categoryPosition);
            MutualExclusionHelper.checkCapabilityEnable(ecaType, item, existList, isManualCreate);
            String relateName = item.getCategory();
            if (relateMap.containsKey(relateName)) {
                relateMap.get(relateName).add(item);
            } else {
                List<CreateCapabilityBean> group = new ArrayList<>();
                group.add(item);
                relateMap.put(relateName, group);
            }
        }

        for (Map.Entry<String, List<CreateCapabilityBean>> entry : relateMap.entrySet()) {
            List<CreateCapabilityBean> relateList = entry.getValue();
            if (CollectionUtils.isEmpty(relateList)) {
                continue;
            }
            categoryAndCapabilities.addAll(relateList);
        }
        return categoryAndCapabilities;
    }

    /**
     * Filters the app category down to installed apps, using the given map or a fresh
     * PackageManager query. For actions, it hands the latch to the shortcut query, whose callbacks
     * count it down. For other types it counts down here. processMainDataFromCloud waits on this
     * latch, so every path must count it down once.
     */
    private void handleAppData(CreateCapabilityBean appCategory, CountDownLatch downLatch,
            Map<String, CreateCapabilityBean> appDataMap) {
        FastLogger.info("start to handle app data");
        Map<String, CreateCapabilityBean> localAppMap = appDataMap;
        if (appDataMap == null) {
            localAppMap = getLocalAppData();
        }
        List<CreateCapabilityBean> abilityApps = appCategory.getBean();
        FastLogger.info("abilityApps size: " + abilityApps.size());

        // Receives the caller's map as given; when that is null, removeUnInstalledApp builds its
        // own map. Passing true makes it examine every item in the category, not only rows
        // recognised as apps.
        removeUnInstalledApp(abilityApps, appDataMap, true);

        FastLogger.info("abilityApps size: " + abilityApps.size());
        if (ecaType != AddModuleType.ADD_ACTION.getType()) {
            downLatch.countDown();
        } else {
            loadShortcutFromCloud(localAppMap, appCategory, downLatch);
        }
    }

    /**
     * packageNames is a fresh list from loadShortcutFromCloud, so removing from it is local.
     * Shortcuts whose package already appears among the category's apps are dropped first; this
     * relies on ShortcutBean equality matching a bean built with an empty description.
     */
    private void handleShortcutCapabilityList(Map<String, CreateCapabilityBean> localAppMap,
            List<ShortcutBean> packageNames, CreateCapabilityBean appCategory) {
        if (CollectionUtils.isEmpty(packageNames)) {
            return;
        }
        List<CreateCapabilityBean> abilityApps = appCategory.getBean();
        HashMap<String, String> versionNameMap = readRepeatPkgNameMap();
        StreamX.streamNullable(abilityApps).forEach(capability -> {
            String pkgName = capability.getPackageName();
            ShortcutBean shortcutBean = new ShortcutBean(pkgName, "");
            if (packageNames.contains(shortcutBean)) {
                packageNames.remove(shortcutBean);
            }
        });
        for (ShortcutBean packageName : packageNames) {
            // Package names with no alias are added only when installed, and they carry the cloud
            // description. The icon moves to localExistAppIconMap and is cleared on the bean.
            if (!versionNameMap.containsKey(packageName.getPkgName())) {
                if (localAppMap.containsKey(packageName.getPkgName())) {
                    CreateCapabilityBean appCapability = localAppMap.get(packageName.getPkgName());
                    appCapability.setDescription(packageName.getDescription());
                    abilityApps.add(appCapability);
                    localExistAppIconMap.put(packageName.getPkgName(), appCapability.getAppIcon());
                    appCapability.setAppIcon(null);
                }
                continue;
            }
            // For an alias key, the installed original name is preferred. For example, if key K
            // maps to V and only V is installed, V's bean is added and its icon stored under V.
            // Neither alias branch copies the cloud description.
            if (localAppMap.containsKey(packageName.getPkgName())) {
                CreateCapabilityBean appCapability = localAppMap.get(packageName.getPkgName());
                abilityApps.add(appCapability);
                localExistAppIconMap.put(packageName.getPkgName(), appCapability.getAppIcon());
                appCapability.setAppIcon(null);
            } else if (localAppMap.containsKey(versionNameMap.get(packageName.getPkgName()))) {
                String repeatPkgName = versionNameMap.get(packageName.getPkgName());
                CreateCapabilityBean appCapability = localAppMap.get(repeatPkgName);
                abilityApps.add(appCapability);
                localExistAppIconMap.put(repeatPkgName, appCapability.getAppIcon());
                appCapability.setAppIcon(null);
            }
        }
    }

    /**
     * Carries the checked category from the old list to a freshly loaded one by matching labels,
     * so a cloud refresh keeps the user's selection. Every updated item is set checked or
     * unchecked, overriding the default first-category check. It does nothing while either list is
     * empty, as on a first load with no cache.
     */
    private void inheritChoosen(final List<CreateCapabilityBean> originData,
            final List<CreateCapabilityBean> updateData) {
        if (CollectionUtils.isEmpty(originData) || CollectionUtils.isEmpty(updateData)) {
            return;
        }
        CreateCapabilityBean choosenItem = StreamX.stream(originData)
                .filter(CreateCapabilityBean::isChecked).findFirst().get();
        if (choosenItem == null) {
            return;
        }
        StreamX.stream(updateData).forEach(createCapabilityBean -> createCapabilityBean
                .setChecked(Objects.equals(createCapabilityBean.getLabel(), choosenItem.getLabel())));
    }

    /**
     * Matches both an app category bean (by its own english name) and the capability rows inside
     * it (by their categoryEnName), for any of the three app names.
     */
    private boolean isApp(CreateCapabilityBean item) {
        return "eventApp".equals(item.getEName()) || "actionApp"
                .equals(item.getEName()) || "conditionApp"
                .equals(item.getEName()) || "eventApp"
                .equals(item.getCategoryEnName()) || "actionApp"
                .equals(item.getCategoryEnName()) || "conditionApp"
                        .equals(item.getCategoryEnName());
    }

    /**
     * Runs off the UI thread. The cache key has ecaType appended, so each type caches separately,
     * and the progress indicator is shown only when there is no cache.
     */
    private void loadMainData(List<EcaMutualExclusionBean> existCapabilityList) {
        AsyncTask.execute(() -> {
            String cache = DataStore.getInstance()
                    .getString("STORAGE_CATEGORY_LIST_KEY" + ecaType);
            if (!TextUtils.isEmpty(cache)) {
                loadMainDataFromCache(cache, existCapabilityList);
            } else {
                LifeCycleBus.getInstance().publish("PROGRESS_SHOW", "");
                loadMainDataFromCloud(existCapabilityList, null);
            }
        });
    }

    /**
     * Shows cached categories without app handling (null consumer), then lets showAppFromCache
     * prune uninstalled apps and trigger the cloud refresh. If the cache cannot be parsed, it goes
     * straight to the cloud.
     */
    private void loadMainDataFromCache(final String cache, final List<EcaMutualExclusionBean> existCapabilityList) {
        try {
            List<CreateCapabilityBean> cacheList = GsonUtils.fromJson(cache, new TypeToken<List<CreateCapabilityBean>>() {
            }.getType());
            // An empty cached list gives null rows, which leaves the displayed lists untouched
            // while still notifying.
            List<CreateCapabilityBean> capabilities = CollectionUtils.isNotEmpty(cacheList)
                    ? getCapabilitiesFromCategories(cacheList, existCapabilityList, null) : null;
            // The lists are mutated on the UI thread because the adapters and the decoration read
            // the same instances.
            HiScenario.INSTANCE.runOnUiThread(() -> {
                if (capabilities != null) {
                    categoryList.clear();
                    categoryList.addAll(cacheList);
                    capabilityList.clear();
                    capabilityList.addAll(capabilities);
                }
                abilityDecoration.setDataList(capabilityList);
                LifeCycleBus.getInstance().publish(CREATE_NOTIFY_DATA_CHANGED, "");
            });
            // showAppFromCache reads installed apps here, on the background thread, before posting
            // its own UI work.
            showAppFromCache(existCapabilityList);
        } catch (GsonUtilException e) {
            FastLogger.error("storage parse error");
            loadMainDataFromCloud(existCapabilityList, null);
        }
    }

    /**
     * localAppMap is null on the no-cache path and is the map from showAppFromCache after a cached
     * display, which saves a second PackageManager query. Both the failure callback and a non-OK
     * response hide the progress indicator.
     */
    private void loadMainDataFromCloud(List<EcaMutualExclusionBean> existCapabilityList,
            Map<String, CreateCapabilityBean> localAppMap) {
        FastLogger.info("start query ability");
        GetAbilityInfoReqBean scopeType = new GetAbilityInfoReqBean();
        scopeType.setSubType(QUERY_CAPABILITY_LIST_SUB_TYPE);
        scopeType.setType(ecaType);
        FgcModel.instance().queryCapabilityList(scopeType).enqueue(new NetResultCallback<List<CreateCapabilityBean>>() {
            @Override
            public void onFailure(final Throwable throwable) {
                FastLogger.error("query ability failure");
                LifeCycleBus.getInstance().publish("PROGRESS_HIDE", "");
            }

            @Override
            public void onNetResponse(final Response<List<CreateCapabilityBean>> response) {
                if (response.isOK()) {
                    List<CreateCapabilityBean> origin = response.getBody();
                    FastLogger.info("query ability list success, type is: {} , size is : {}", ecaType,
                            origin == null ? "null" : origin.size());
                    processMainDataFromCloud(response.getBody(), existCapabilityList, localAppMap);
                } else {
                    FastLogger.error("query ability not ok");
                    LifeCycleBus.getInstance().publish("PROGRESS_HIDE", "");
                }
            }
        });
    }

    /**
     * Queries cloud shortcut apps for the fixed package list below, with sub type 5 and type 2.
     * The installed version of one app is added as a request header, or an empty string when that
     * package is missing or the lookup throws. Each callback counts the latch down once, including
     * on empty or error responses, so the waiting thread always resumes.
     */
    private void loadShortcutFromCloud(final Map<String, CreateCapabilityBean> localAppMap,
            final CreateCapabilityBean appCategory, final CountDownLatch downLatch) {
        FastLogger.info("start loadShortcutData");
        String[] packageNames;

        packageNames = new String[] {"cbs.chaboshi", "cmccwm.mobilemusic", "cn.com.sina.finance",
                "cn.dictcn.android.digitize.oxford_learnerdict_17204", "cn.dictcn.android.digitize.wys_lwddxscd_8213",
                "cn.wondershare.filmorago", "com.android.dazhihui", "com.android.icredit",
                "com.anjuke.android.app", "com.benqu.wuta", "com.bertadata.qxb", "com.bilibili.studio",
                "com.china3s.android", "com.dingtai.wxhn.activity", "com.flightmanager.view", "com.greatid.qcccredit",
                "com.guosen.android", "com.hesh.five", "com.imoblife.now", "com.jsb.gov.cn2", "com.komect.hysmartzone",
                "com.zaltatro.android", "com.lizard.schedule", "com.quchaogu.dxw", "com.Qunar", "com.shangri_la",
                "com.tencent.qqmusic", "com.tianyancha.skyeye", "com.yiche.autoeasy", "com.yinxiang", "enfc.metro",
                "pro.cubox.androidapp" };
        HeaderProvider headerProvider = HeaderProvider.getInstance();
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        String versionName;
        try {
            versionName = packageManager.getPackageInfo("com.huawei.appmarket", 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            FastLogger.error("read APPMarket error");
            versionName = "";
        }
        headerProvider.addHeader("x-appgallery-version", versionName);
        GetAbilityInfoReqBean getAbilityInfoReqBean = GetAbilityInfoReqBean.builder()
                .subType(5).type(2).pkgNames(Arrays.asList(packageNames))
                .build();
        FgcModel.instance().queryShortCutApps(getAbilityInfoReqBean)
                .enqueue(new NetResultCallback<JsonObject>() {
                    @Override
                    public void onFailure(final Throwable throwable) {
                        FastLogger.error("query app from cloud failure");
                        downLatch.countDown();
                    }

                    @Override
                    public void onNetResponse(final Response<JsonObject> response) {
                        if (response.isOK()) {
                            List<ShortcutBean> packageNames = parseShortCutPackageNames(response);
                            if (CollectionUtils.isEmpty(packageNames)) {
                                FastLogger.error("SELECT SHORTCUT APPS is empty");
                            } else {
                                FastLogger.debug("cloud shortcut size: " + packageNames.size());
                                // Duplicates are removed through a HashSet, which depends on
                                // ShortcutBean equality. The result is copied into a mutable list
                                // because handleShortcutCapabilityList removes entries from it.
                                Set<ShortcutBean> shortcutBeanSet = new HashSet<>(packageNames);
                                List<ShortcutBean> shortcutBeanList = new ArrayList<>(shortcutBeanSet);
                                handleShortcutCapabilityList(localAppMap, shortcutBeanList, appCategory);
                            }
                        } else {
                            FastLogger.error("loadShortcutData failed. errorCode:{}", response.getCode());
                            // The error body is read only for logging; an IOException leaves it
                            // null and nothing extra is logged.
                            byte[] errorMSG = null;
                            try {
                                errorMSG = response.getErrorBody().bytes();
                            } catch (IOException ioException) {
                                FastLogger.error("error parse fail ", ioException.getMessage());
                            }
                            if (errorMSG != null) {
                                FastLogger.error("loadShortcutData failed, errorMSG:{}",
                                        new String(errorMSG, StandardCharsets.UTF_8));
                            }
                        }
                        downLatch.countDown();
                    }
                });
    }

    /**
     * Returns the "shortcuts" array parsed as ShortcutBean objects. The result is an empty
     * immutable list when the body is null, lacks the key or fails to parse, so callers must not
     * modify it directly.
     */
    private List<ShortcutBean> parseShortCutPackageNames(final Response<JsonObject> response) {
        JsonObject body = response.getBody();
        if (body != null) {
            try {
                if (body.has("shortcuts")) {
                    return GsonUtils.fromJson(GsonUtils.toJson(GsonUtils.getJsonArray(body, "shortcuts")),
                            TypeToken.getParameterized(List.class, ShortcutBean.class).getType());
                }
            } catch (GsonUtilException e) {
                FastLogger.error("parse packNames error");
            }
        }
        return Collections.emptyList();
    }

    /**
     * An empty cloud result only hides progress and leaves the current display and cache as they
     * are. Otherwise, for each app category, the consumer blocks until handleAppData and any
     * shortcut query count the latch down, so app rows are settled before grouping. The UI thread
     * then swaps in the data.
     */
    private void processMainDataFromCloud(final List<CreateCapabilityBean> origin,
            final List<EcaMutualExclusionBean> existCapabilityList, final Map<String, CreateCapabilityBean> localAppMap) {
        if (CollectionUtils.isEmpty(origin)) {
            FastLogger.info("processMainDataFromCloud origin is null");
            LifeCycleBus.getInstance().publish("PROGRESS_HIDE", "");
            return;
        }
        FastLogger.info("start processMainDataFromCloud");
        List<CreateCapabilityBean> capabilities = getCapabilitiesFromCategories(origin, existCapabilityList,
                item -> {
                    if (isApp(item)) {
                        CountDownLatch downLatch = new CountDownLatch(1);
                        handleAppData(item, downLatch, localAppMap);
                        try {
                            // If interrupted, the error is logged and processing continues with
                            // whatever app handling had completed.
                            downLatch.await();
                        } catch (InterruptedException e) {
                            FastLogger.error("process app data error");
                        }
                    }
                });
        HiScenario.INSTANCE.runOnUiThread(() -> {
            // Must run before categoryList.clear(), since it reads the previous selection from the
            // list about to be emptied.
            inheritChoosen(categoryList, origin);
            categoryList.clear();
            capabilityList.clear();
            categoryList.addAll(origin);
            capabilityList.addAll(capabilities);
            abilityDecoration.setDataList(capabilityList);
            LifeCycleBus.getInstance().publish(CREATE_NOTIFY_DATA_CHANGED, "");
            LifeCycleBus.getInstance().publish("PROGRESS_HIDE", "");
            // The cache is written after display, so the next open of the same ecaType shows this
            // list at once.
            DataStore.getInstance().putString(
                    "STORAGE_CATEGORY_LIST_KEY" + ecaType, GsonUtils.toJson(origin));
        });
    }

    /**
     * Builds a fresh map on each call. Each key is a package name as the cloud data gives it, and
     * its value is an alternative package name that is tried only when the key itself is not
     * installed.
     */
    private HashMap<String, String> readRepeatPkgNameMap() {
        HashMap<String, String> repeatPkgNameMap = new HashMap<>();
        repeatPkgNameMap.put("com.huawei.music", "com.android.mediacenter");
        repeatPkgNameMap.put("com.huawei.deskclock", "com.android.deskclock");
        repeatPkgNameMap.put("com.huawei.calendar", "com.android.calendar");
        repeatPkgNameMap.put("com.huawei.contacts", "com.android.contacts");
        repeatPkgNameMap.put("com.huawei.notepad", "com.example.android.notepad");
        return repeatPkgNameMap;
    }

    /**
     * remove applications that are not installed locally.
     *
     * @param abilityApps application capability list
     * @param appDataMap local app capability list
     * @param initialApp whether every item is checked, not only app items
     */
    private void removeUnInstalledApp(List<CreateCapabilityBean> abilityApps,
            Map<String, CreateCapabilityBean> appDataMap, boolean initialApp) {
        // Falls back to querying installed apps when no map is supplied.
        Map<String, CreateCapabilityBean> localAppMap = appDataMap;
        if (appDataMap == null) {
            localAppMap = getLocalAppData();
        }
        Map<String, CreateCapabilityBean> finalLocalAppMap = localAppMap;
        // Returning true removes the item. With initialApp false (the cached whole-row list),
        // non-app rows and title rows are kept untouched. An alias item K→V is kept if K is
        // installed; otherwise it is rewritten to V and kept if V is installed, and removed if
        // neither is. Any other item is kept with its icon recorded if installed, and removed if
        // not.
        IterableX.removeIf(abilityApps, (abilityApp) -> {
            if (!initialApp && (!isApp(abilityApp) || abilityApp.getItemType() == 3)) {
                return false;
            }
            String packageName = abilityApp.getPackageName();
            // Items without a package name, and the two named english names, are kept whether or
            // not anything is installed.
            if (TextUtils.isEmpty(packageName) || Objects.equals(abilityApp.getEName(), "controllApp") || Objects
                    .equals(abilityApp.getEName(), "petaltravel")) {
                return false;
            }
            HashMap<String, String> repeatPkgNameMap = readRepeatPkgNameMap();
            if (repeatPkgNameMap.containsKey(packageName)) {
                if (finalLocalAppMap.containsKey(packageName)) {
                    CreateCapabilityBean localAbilityApp = finalLocalAppMap.get(packageName);
                    localExistAppIconMap.put(packageName, localAbilityApp.getAppIcon());
                    return false;
                } else if (finalLocalAppMap.containsKey(repeatPkgNameMap.get(packageName))) {
                    String repeatKeyName = repeatPkgNameMap.get(packageName);
                    CreateCapabilityBean localAbilityApp = finalLocalAppMap.get(repeatKeyName);
                    // update local pkgName
                    abilityApp.setPackageName(repeatPkgNameMap.get(packageName));
                    localExistAppIconMap.put(repeatKeyName, localAbilityApp.getAppIcon());
                    return false;
                }
                return true;
            } else {
                if (finalLocalAppMap.containsKey(packageName)) {
                    CreateCapabilityBean localAbilityApp = finalLocalAppMap.get(packageName);
                    localExistAppIconMap.put(packageName, localAbilityApp.getAppIcon());
                } else {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reads installed apps on the calling background thread, then, on the UI thread, prunes
     * uninstalled app rows from the displayed cache. Only capabilityList is pruned, so a category
     * whose apps are all gone keeps its left item and title row. The same map is reused by the
     * cloud refresh.
     */
    private void showAppFromCache(List<EcaMutualExclusionBean> existCapabilityList) {
        Map<String, CreateCapabilityBean> localAppMap = getLocalAppData();
        HiScenario.INSTANCE.runOnUiThread(() -> {
            removeUnInstalledApp(capabilityList, localAppMap, false);
            abilityDecoration.setDataList(capabilityList);
            LifeCycleBus.getInstance().publish(CREATE_NOTIFY_DATA_CHANGED, "");
            loadMainDataFromCloud(existCapabilityList, localAppMap);
        });
    }

    /**
     * Fills the first input of the pending static music action with the content name, id and exec
     * URI parsed from action, then passes the serialized action to consumer. The action is cleared
     * afterwards, so it is used only once. On a parse error nothing is sent and the pending action
     * stays.
     */
    public void backFillHwLocalMusic(final String action, final Consumer<String> consumer) {
        OptionalX.ofNullable(HWMusicUtil.hwMusicAction).map(ScenarioAction::getInput).map((input) -> {
            return SafeList.get(input, 0).get();
        }).ifPresent((param) -> {
            try {
                JsonObject musicAction = GsonUtils.fromJson(action, JsonObject.class);
                String name = GsonUtils.getString(musicAction, "contentName");
                String id = GsonUtils.getString(musicAction, "contentLocalId");
                String execUri = GsonUtils.getString(musicAction, "execUri");
                param.addProperty("name", name);
                param.addProperty("id", id);
                param.addProperty("execUri", execUri);
                // String.replace changes every "=" in the title; for example, "Play =" with name
                // "Song" becomes "Play =Song".
                HWMusicUtil.hwMusicAction.setTitle(HWMusicUtil.hwMusicAction.getTitle()
                        .replace("=", "=" + name));
                consumer.accept(GsonUtils.toJson(HWMusicUtil.hwMusicAction));
                HWMusicUtil.hwMusicAction = null;
            } catch (GsonUtilException e) {
                FastLogger.error("hw music action parse error");
            }
        });
    }

    public void capabilityNotifyData() {
        capabilityAdapter.notifyDataSetChanged();
    }

    public CreateCapabilityAdapter getCapabilityAdapter() {
        return capabilityAdapter;
    }

    /**
     * Any ecaType other than the three AddModuleType values gives an empty title.
     */
    public String getTitleStr(Context context) {
        if (ecaType == AddModuleType.ADD_EVENT.getType()) {
            return context.getResources().getString(R.string.hiscenario_create_title_addTrigger);
        } else if (ecaType == AddModuleType.ADD_CONDITION.getType()) {
            return context.getResources().getString(R.string.hiscenario_additional_conditions_status);
        } else if (ecaType == AddModuleType.ADD_ACTION.getType()) {
            return context.getResources().getString(R.string.hiscenario_create_title_addAction);
        }
        return "";
    }

    public void categoryNotifyData() {
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the category, then finds the first row whose label equals the category label, which
     * is its title row because titles copy the label and precede their capabilities. It publishes
     * that row's index so the view can scroll to it. A disabled empty category has no title row,
     * so no event is sent.
     */
    public void categoryClick(int position) {
        CreateCapabilityBean categoryItem = setLeftItemChecked(position);
        if (categoryItem == null) {
            return;
        }
        for (int index = 0; index < capabilityList.size(); ++index) {
            CreateCapabilityBean curItem = capabilityList.get(index);
            if (curItem == null || TextUtils.isEmpty(curItem.getLabel()) || !curItem.getLabel()
                    .equals(categoryItem.getLabel())) {
                continue;
            }
            LifeCycleBus.getInstance().publish("CLICK_LEFT_RIGHT_SMOOTH", index);
            return;
        }
    }

    /**
     * Makes the category at position the only checked one and refreshes the left column. A
     * position past the end returns null and changes nothing.
     */
    public CreateCapabilityBean setLeftItemChecked(int position) {
        if (position >= categoryList.size()) {
            return null;
        }
        for (CreateCapabilityBean curCategory : categoryList) {
            curCategory.setChecked(false);
        }

        CreateCapabilityBean category = categoryList.get(position);
        category.setChecked(true);
        categoryAdapter.notifyDataSetChanged();
        return category;
    }

    /**
     * All fields are set before loadMainData starts the background work that reads them. The
     * existing-capability list stays null when the extra is absent or unparsable, and it is passed
     * on as is.
     */
    public void initRecyclerView(Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        ecaType = safeIntent.getIntExtra("ecaType", 0);
        conditionType = safeIntent.getIntExtra("conditionType", 0);
        isManualCreate = safeIntent.getBooleanExtra("isManual", false);
        String capabilityJSON = safeIntent.getStringExtra("EXIST_CAPABILITY");

        List<EcaMutualExclusionBean> existCapabilityList = null;
        if (!TextUtils.isEmpty(capabilityJSON)) {
            try {
                existCapabilityList = GsonUtils.fromJson(capabilityJSON,
                        new TypeToken<List<EcaMutualExclusionBean>>() {}.getType());
            } catch (GsonUtilException e) {
                FastLogger.error("exist capability parse error");
            }
        }
        eventNum = safeIntent.getIntExtra("intent_key_event_num", 0);
        loadMainData(existCapabilityList);
    }

    /**
     * Keeps the left column in step with scrolling: the first visible row's categoryPosition picks
     * the single checked category. For example, first row 4 with categoryPosition 1 checks
     * categoryList[1]. An out-of-range row returns null and leaves the selection unchanged.
     */
    public CreateCapabilityBean scrollLeftCheck(int firstItemPosition) {
        if (checkCapabilityPosLegal(firstItemPosition)) {
            return null;
        }

        for (CreateCapabilityBean category : categoryList) {
            category.setChecked(false);
        }
        int categoryPosition = capabilityList.get(firstItemPosition).getCategoryPosition();
        CreateCapabilityBean category = categoryList.get(categoryPosition);
        category.setChecked(true);
        categoryAdapter.notifyDataSetChanged();
        return category;
    }

    public LinearLayoutManager getLayoutManager(Context context) {
        LinearLayoutManager manager;
        // Pads and unfolded screens get a two-column grid; GridLayoutManager extends
        // LinearLayoutManager, so one return type covers both cases.
        if (DensityUtils.isPad(context) || DensityUtils.isScreenSpreaded(context)) {
            manager = new GridLayoutManager(context, 2);
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions outside capabilityList get span 0.
                    if (position < 0 || position >= capabilityList.size()) {
                        return 0;
                    }
                    // title items span both columns
                    return capabilityList.get(position).getItemType() == 3
                            ? 2
                            : 1;
                }
            });
        } else {
            manager = new LinearLayoutManager(context);
        }
        return manager;
    }

    public AbilityDecoration getAbilityDecoration() {
        // Each call creates a new decoration and makes it the one the loaders update, so a
        // decoration obtained earlier no longer receives data lists.
        abilityDecoration = new AbilityDecoration();
        return abilityDecoration;
    }

    public CreateCapabilityAdapter getCategoryAdapter() {
        return categoryAdapter;
    }
}
