/*
 * Loads every device from the HiScenario device query and turns each one into a DeviceInfo, using
 * the HiLink entity or the brief fields depending on which package is running. The sorted list is
 * stored in DataStore as JSON. It then finds the ability string for the current
 * event/condition/action type, either from cache or from the network, and refreshes the list. Each
 * refresh reads the device list from DeviceAbilityHelper and applies the current house, room and
 * category FilterItems through DeviceVoFilter. When there are several houses it groups the results
 * under a header per house before calling refreshUi. Clicking a row either opens multi-select or
 * starts an ability query for that device.
 */
package com.huawei.hiscenario.create.page.ability.deviceselect.logic;

import com.huawei.hiscenario.AbilityQueryCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.hilink.framework.kit.entity.DeviceInfoEntity;
import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.create.helper.DeviceAbilityHelper;
import com.huawei.hiscenario.create.page.ability.deviceselect.devicegroup.DeviceMultiSelectActivity;
import com.huawei.hiscenario.create.page.ability.deviceselect.vo.DeviceInfoVo;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.service.bean.DeviceBriefInfo;
import com.huawei.hiscenario.service.bean.scene.CatalogInfo;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.util.DeviceFilter;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hms.network.httpclient.Response;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sdk内部实现设备选择列表的核心逻辑
 *
 */
public class DeviceSelectLogicImpl extends DeviceSelectBaseLogic implements IDeviceSelectLogic {
    /**
     * Category filter passed to DeviceVoFilter. It is set to the "all" item by init and
     * resetParams, and replaced by changeFilterItem.
     */
    private FilterItem mCurrentCategory;

    /**
     * House filter passed to DeviceVoFilter. It is set together with the room and category
     * filters, never on its own.
     */
    private FilterItem mCurrentHouseName;

    /**
     * Room filter passed to DeviceVoFilter. It starts as the same "all" text as the house filter.
     */
    private FilterItem mCurrentRoomName;

    /**
     * House items rebuilt on each filterDeviceAndRefresh, with the "all" item first.
     * refreshFilteredDeviceVoList uses its size to decide whether to group by house.
     */
    List<FilterItem> mHouseList = new ArrayList<>();

    /**
     * Copy of DeviceAbilityHelper's smart-home device list, taken by init and
     * filterDeviceAndRefresh. It is the source list for every DeviceVoFilter built here.
     */
    private List<DeviceInfo> mDeviceListInCache;

    /**
     * Ability string for mAddEcaType, read from DeviceAbilityHelper's cache. When it is empty, a
     * network query runs before filtering.
     */
    private String mSupportAbilityStr;

    /**
     * Holds the Activity weakly, since it is later used as the Intent context for multi-select.
     * Takes the event/condition/action type from the capability bean, then starts the async device
     * load.
     */
    public DeviceSelectLogicImpl(@NonNull Activity context, @NonNull Handler stopLoading,
            CreateCapabilityBean addEcaAction) {
        super(context, stopLoading);
        mBindActivity = new WeakReference<>(context);
        mAddEcaType = addEcaAction.getType();
        initDeviceInfo();
    }

    /**
     * Holds the Fragment weakly and takes its context for the base class. It starts the same
     * device load as the Activity constructor.
     */
    public DeviceSelectLogicImpl(@NonNull Fragment fragment, @NonNull Handler stopLoading, final Bundle savedInstanceState) {
        super(fragment.getContext(), stopLoading);
        mBindFragment = new WeakReference<>(fragment);
        initDeviceInfo();
    }

    /**
     * @return DeviceInfo
     * @Function 获取hiscenario包的设备实体
     * @Param [deviceInfo]
     */
    private DeviceInfo getDeviceInfoInHiscenario(DeviceBriefInfo deviceInfo) {
        // Prefers the HiLink entity's fields when the brief info carries one and falls back to the
        // brief info's own fields otherwise. Only the entity path sets the member role. Icon URI,
        // MAC and home name always come from the brief info. A device rejected by DeviceFilter
        // gets the FindBugs.nullRef result, and initDeviceInfo's null check drops it.
        DeviceInfo deviceInfoRes = new DeviceInfo();
        if (deviceInfo.getDeviceEntity() != null) {
            // 过滤掉不在智能列表中展示的设备
            if (!DeviceFilter.isDeviceDisplayInIntelligentList(deviceInfo.getDeviceEntity())) {
                FastLogger.info("getDeviceInfoInHiscenario methd filtered deviceid is = {}",
                        SecurityUtils.fuzzyData(deviceInfo.getDeviceId()));
                return (DeviceInfo) FindBugs.nullRef();
            }
            deviceInfoRes.setDeviceName(deviceInfo.getDeviceEntity().getDeviceName());
            deviceInfoRes.setDeviceId(deviceInfo.getDeviceEntity().getDeviceId());
            deviceInfoRes.setDeviceLocation(deviceInfo.getDeviceEntity().getRoomName());
            deviceInfoRes.setDeviceType(deviceInfo.getDeviceEntity().getDeviceType());
            deviceInfoRes.setProdId(deviceInfo.getDeviceEntity().getProductId());
            deviceInfoRes.setStatus(deviceInfo.getDeviceEntity().getStatus());
            deviceInfoRes.setMemberRole(deviceInfo.getDeviceEntity().getRole());
        } else {
            deviceInfoRes.setDeviceName(deviceInfo.getDeviceName());
            deviceInfoRes.setDeviceId(deviceInfo.getDeviceId());
            deviceInfoRes.setDeviceLocation(deviceInfo.getRoomName());
            deviceInfoRes.setDeviceType(deviceInfo.getDeviceType());
            deviceInfoRes.setProdId(deviceInfo.getProdId());
            deviceInfoRes.setStatus(deviceInfo.getStatus());
        }

        deviceInfoRes.setDeviceIcon(deviceInfo.getDeviceUri());
        deviceInfoRes.setMac(deviceInfo.getMac());
        deviceInfoRes.setHouseName(deviceInfo.getMHomeName());
        return deviceInfoRes;
    }

    /**
     * @return DeviceInfo
     * @Function 获取智慧生活设备实体
     * @Param [device]
     */
    private DeviceInfo getDeviceInfoInSmartHome(DeviceBriefInfo device) {
        // Unlike the HiScenario variant, this one reads the entity directly, so it expects
        // getDeviceEntity to be present. It also copies the entity itself, the home id and the
        // manufacturer, which the other variant leaves unset.
        DeviceInfo deviceInfoRes = new DeviceInfo();
        HiLinkDeviceEntity deviceEntity = device.getDeviceEntity();
        // 过滤掉不在智能列表中展示的设备
        if (!DeviceFilter.isDeviceDisplayInIntelligentList(deviceEntity)) {
            return (DeviceInfo) FindBugs.nullRef();
        }
        deviceInfoRes.setDeviceEntity(deviceEntity);
        deviceInfoRes.setDeviceName(deviceEntity.getDeviceName());
        deviceInfoRes.setDeviceId(deviceEntity.getDeviceId());
        deviceInfoRes.setDeviceLocation(deviceEntity.getRoomName());
        deviceInfoRes.setDeviceType(deviceEntity.getDeviceType());
        deviceInfoRes.setProdId(deviceEntity.getProductId());
        deviceInfoRes.setStatus(deviceEntity.getStatus());
        deviceInfoRes.setMemberRole(deviceEntity.getRole());
        deviceInfoRes.setHouseName(device.getMHomeName());
        deviceInfoRes.setHouseId(deviceEntity.getHomeId());
        deviceInfoRes.setManufacture(deviceEntity.getDeviceInfo() == null ? null
                : deviceEntity.getDeviceInfo().getManufacturer());

        // MAC and protocol type default to "" so both stay non-null when the entity has no
        // DeviceInfoEntity or a field in it is null.
        String mac = "";
        String protType = "";
        DeviceInfoEntity deviceInfoEntity = deviceEntity.getDeviceInfo();
        if (deviceInfoEntity != null) {
            mac = deviceInfoEntity.getMac() == null ? "" : deviceInfoEntity.getMac();
            protType = deviceInfoEntity.getProtocolType() == null ? "" : deviceInfoEntity.getProtocolType();
        }
        deviceInfoRes.setProtType(protType);
        deviceInfoRes.setMac(mac);
        deviceInfoRes.setDeviceIcon(device.getDeviceUri());
        return deviceInfoRes;
    }

    private DeviceVoFilter getDeviceVoFilter() {
        // Builds a new filter from the current fields on every call, so it always reflects the
        // latest cache and selections. The default house and room labels become "" once the
        // context has been collected.
        Context context = mContext.get();
        return new DeviceVoFilter.DeviceFilterBuilder(mDeviceListInCache).setFilterRoom(mCurrentRoomName)
                .setFilterHouse(mCurrentHouseName).setAbilityStr(mSupportAbilityStr)
                .setDefaultHouseName(context != null ?
                                context.getString(R.string.hiscenario_device_select_default_house) : "")
                .setDefaultRoomName(context != null ?
                                context.getString(R.string.hiscenario_device_select_default_location) : "")
                .setFilterCategory(mCurrentCategory).setSourceFragment(mSourceFragment).build();
    }

    private void initDeviceInfo() {
        // The checker runs before any device query is attempted.
        AiHomeSceneChecker.check();
        HiScenario hiScenario = HiScenario.INSTANCE;
        // With no query device registered, nothing is loaded and the ability lookup and refresh
        // below never start.
        if (hiScenario.getQueryDevice() == null) {
            FastLogger.error("mQueryDevice is null");
            return;
        }

        // The callback hands its work to AsyncTask, so conversion, sorting and JSON writing run
        // off the callback thread. A non-zero result code or a null list is logged and ends the
        // load there.
        hiScenario.getQueryDevice().queryAllDevice((result, msg, deviceBriefInfos) -> AsyncTask.execute(() -> {
            if (result != 0) {
                FastLogger.error("errorCode = {}", result);
                return;
            }
            if (deviceBriefInfos == null) {
                FastLogger.error("deviceBriefInfos is null");
                return;
            }

            List<DeviceInfo> deviceInfoArrayList = new ArrayList<DeviceInfo>();
            FastLogger.info("devices size is {}", deviceBriefInfos.size());
            for (DeviceBriefInfo tempDevice : deviceBriefInfos) {
                // The package check runs once per device and picks the converter. A null from
                // either converter means the device was filtered out, and it is skipped.
                if (!AppUtils.isHiscenario()) {
                    // 智慧生活包数据源转换
                    DeviceInfo deviceInfo = getDeviceInfoInSmartHome(tempDevice);
                    if (deviceInfo == null) {
                        FastLogger.error("smarthome device filter id is = {}",
                                SecurityUtils.fuzzyData(tempDevice.getDeviceId()));
                        continue;
                    }
                    deviceInfoArrayList.add(deviceInfo);
                } else {
                    // hiscenario包数据转换
                    DeviceInfo deviceInfo = getDeviceInfoInHiscenario(tempDevice);
                    if (deviceInfo == null) {
                        FastLogger.error("hiscenario device filter id is = {}",
                                SecurityUtils.fuzzyData(tempDevice.getDeviceId()));
                        continue;
                    }
                    deviceInfoArrayList.add(deviceInfo);
                }
            }
            FastLogger.info("devices data size is {}", deviceInfoArrayList.size());
            // Sorts by DeviceInfo's natural ordering before the list is persisted.
            Collections.sort(deviceInfoArrayList);
            // Ability resolution runs before the JSON write below. On a cache hit,
            // filterDeviceAndRefresh therefore runs first, and it reads DeviceAbilityHelper's
            // list, not this one.
            initSupAbilityStr();
            DataStore.getInstance().putString("CREATE_SCENE_DEVICE_INFO_KEY_", GsonUtils.toJson(deviceInfoArrayList));
        }));
    }

    private void initSupAbilityStr() {
        // Cache lookup keyed by mAddEcaType. An empty result sends the lookup to the network, and
        // any other value refreshes straight away.
        mSupportAbilityStr = DeviceAbilityHelper.getAbilityCache(mAddEcaType);
        if (TextUtils.isEmpty(mSupportAbilityStr)) {
            queryAbilitiesForFilterDevices();
        } else {
            filterDeviceAndRefresh();
        }
    }

    private void queryAbilitiesForFilterDevices() {
        // Types "0", "1" and "2" choose the event, condition or action product-id key. Any other
        // type leaves the key as "" and the query still runs with it.
        String abilitiesKey = "";
        switch (mAddEcaType) {
            case "0":
                abilitiesKey = "eventAbilitiesProdIds";
                break;
            case "1":
                abilitiesKey = "conditionAbilitiesProdIds";
                break;
            case "2":
                abilitiesKey = "actionAbilitiesProdIds";
                break;
            default:
        }
        // An effectively final copy is needed so the anonymous listener can capture the key.
        String finalAbilitiesKey = abilitiesKey;
        DeviceAbilityHelper.getInstance().getAllDevice(abilitiesKey, new DeviceAbilityHelper.DeviceAbilityListener() {
            @Override
            public void onAbilitySuccess(Response<String> response) {
                // Only an OK response with a non-empty body is stored under the chosen DataStore
                // key. The ability string is then read again through getAbilityCache before
                // refiltering. An empty body, an error code or a thrown failure only logs, and the
                // list is not refreshed.
                if (response.isOK()) {
                    if (!TextUtils.isEmpty(response.getBody())) {
                        FastLogger.info("scene create device select query response succeed!");
                        DataStore.getInstance().putString(finalAbilitiesKey, response.getBody());
                        mSupportAbilityStr = DeviceAbilityHelper.getAbilityCache(mAddEcaType);
                        filterDeviceAndRefresh();
                    }
                } else {
                    FastLogger.error("scene create device select query response failed {}", response.getCode());
                }
            }

            @Override
            public void onAbilityFailure(Throwable th) {
                FastLogger.error("scene create device select the query error, and please try it again!");
            }
        });
    }

    /**
     * Ignores the whole change if any argument is null, so the three filters are always replaced
     * together before refiltering.
     */
    @SuppressWarnings("CPD-START")
    public void changeFilterItem(FilterItem houseName, FilterItem roomName, FilterItem category) {
        if (houseName == null || roomName == null || category == null) {
            return;
        }
        mCurrentHouseName = houseName;
        mCurrentRoomName = roomName;
        mCurrentCategory = category;
        filterDeviceAndRefresh();
    }

    /**
     * Order matters. The cache is refreshed before filtering. mHouseList and mHouseDeviceMap must
     * be rebuilt before refreshFilteredDeviceVoList reads them, and the UI is redrawn last.
     */
    public void filterDeviceAndRefresh() {
        mDeviceListInCache = DeviceAbilityHelper.getInstance().getSmartHomeDeviceList();
        mDeviceVoList = getDeviceVoFilter().getFilteredDeviceVoList();
        mHouseList = getAllDeviceHouses();
        mHouseDeviceMap = getHouseDeviceMap();
        mDeviceVoList = refreshFilteredDeviceVoList();
        refreshUi();
    }

    /**
     * The list starts with an "all" item of type 0. Each valid device's type is mapped to a
     * category and then to a tag, using two JSON maps stored in DataStore. Two devices whose types
     * map to the same category give one item, because contains() removes duplicates and empty
     * categories are skipped. If the first parse throws, both maps stay empty. If only the second
     * throws, categories keep no tags.
     */
    @SuppressWarnings("CPD-END")
    public List<FilterItem> getAllDeviceCategory() {
        List<FilterItem> allFilterItemList = new ArrayList<>();
        Context context = mContext.get();
        String filterAllContent = context != null ? context.getString(R.string.hiscenario_device_filter_all) : "";
        allFilterItemList.add(FilterItem.builder().value(filterAllContent).type(0).build());
        Map<String, String> deviceTypeToCategoryMap = new HashMap<>();
        Map<String, String> categoryTypeToTagMap = new HashMap<>();
        try {
            String deviceTypeToCategoryResult = DataStore.getInstance().getString("device_category_query_result");
            Type typeToken1 = new TypeToken<Map<String, String>>() {}.getType();
            deviceTypeToCategoryMap = GsonUtils.fromJson(deviceTypeToCategoryResult, typeToken1);
            String categoryTypeToTag = DataStore.getInstance().getString("category_tag_query_result");
            Type typeToken2 = new TypeToken<Map<String, String>>() {}.getType();
            categoryTypeToTagMap = GsonUtils.fromJson(categoryTypeToTag, typeToken2);
        } catch (GsonUtilException e) {
            FastLogger.error("parse deviceTypeToCategoryMap failed");
        }

        if (deviceTypeToCategoryMap.size() > 0) {
            List<DeviceInfo> deviceInfoList = getDeviceVoFilter().getValidateDeviceList();
            if (deviceInfoList != null && !(deviceInfoList.size() <= 0)) {
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    String categoryString = deviceTypeToCategoryMap.get(deviceInfoList.get(i).getDeviceType());
                    String categoryTag = categoryTypeToTagMap.get(categoryString);
                    FilterItem categoryFilterItem = FilterItem.builder().value(categoryString).build();
                    if (categoryTag != null) {
                        categoryFilterItem.setTag(categoryTag);
                    }
                    if (!TextUtils.isEmpty(categoryString) && !allFilterItemList.contains(categoryFilterItem)) {
                        allFilterItemList.add(categoryFilterItem);
                    }
                }
            }
        }
        // A single "others" item tagged "other" is added last, but only when some category's tag
        // is "other".
        if (categoryTypeToTagMap.containsValue("other")) {
            String otherCategoryString = context != null
                    ? context.getString(R.string.hiscenario_device_filter_others) : "";
            allFilterItemList.add(FilterItem.builder().value(otherCategoryString).tag("other").build());
        }
        return allFilterItemList;
    }

    /**
     * Each house maps to a room list that starts with an "all" item, followed by the distinct
     * rooms of devices whose house name equals that house's value. For example, devices in Home A
     * placed in Kitchen, Kitchen and Bedroom give Home A → [All, Kitchen, Bedroom]. Devices with
     * an empty room get the default room label in place.
     */
    public Map<FilterItem, List<FilterItem>> getAllDeviceHouseRoomMap(List<FilterItem> houseList) {
        Map<FilterItem, List<FilterItem>> houseRoomMap = new HashMap<>();
        List<DeviceInfo> deviceInfoList = getDeviceVoFilter().getValidateDeviceList();
        String defaultLocation = "";
        String defaultAll = "";
        Context context = mContext.get();
        if (context != null) {
            defaultLocation = context.getString(R.string.hiscenario_device_select_default_location);
            defaultAll = context.getString(R.string.hiscenario_device_select_event_all);
        }
        for (FilterItem houseInfo : houseList) {
            List<FilterItem> roomList = new ArrayList<>();
            roomList.add(FilterItem.builder().value(defaultAll).type(0).build());
            // 遍历过滤后的设备列表添加设备房间信息
            if (deviceInfoList == null || deviceInfoList.size() <= 0) {
                continue;
            }
            for (int i = 0; i < deviceInfoList.size(); i++) {
                if (TextUtils.isEmpty(deviceInfoList.get(i).getDeviceLocation())) {
                    deviceInfoList.get(i).setDeviceLocation(defaultLocation);
                }
                if (!TextUtils.isEmpty(deviceInfoList.get(i).getHouseName())
                        && deviceInfoList.get(i).getHouseName().equals(houseInfo.getValue())) {
                    FilterItem deviceLocationFilterItem = FilterItem.builder().value(deviceInfoList.get(i).
                            getDeviceLocation()).build();
                    if (!roomList.contains(deviceLocationFilterItem)) {
                        roomList.add(deviceLocationFilterItem);
                    }
                }
            }
            houseRoomMap.put(houseInfo, roomList);
        }
        return houseRoomMap;
    }

    /**
     * Starts with the "all" item and adds each distinct house name among the valid devices.
     * Despite its name, defaultLocation holds the default house label here. That label is written
     * back into devices whose house name is empty, so they collect under one item.
     */
    public List<FilterItem> getAllDeviceHouses() {
        List<FilterItem> houseList = new ArrayList<>();
        String defaultLocation = "";
        String defaultAll = "";
        Context context = mContext.get();
        if (context != null) {
            defaultAll = context.getString(R.string.hiscenario_device_select_event_all);
        }
        houseList.add(FilterItem.builder().value(defaultAll).type(0).build());
        if (context != null) {
            defaultLocation = context.getString(R.string.hiscenario_device_select_default_house);
        }
        List<DeviceInfo> deviceInfoList = getDeviceVoFilter().getValidateDeviceList();
        // 遍历过滤后的设备列表添加设备家庭信息
        if (deviceInfoList == null || deviceInfoList.size() <= 0) {
            return houseList;
        }
        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (TextUtils.isEmpty(deviceInfoList.get(i).getHouseName())) {
                deviceInfoList.get(i).setHouseName(defaultLocation);
            }
            FilterItem deviceLocationFilterItem = FilterItem.builder().value(deviceInfoList.get(i).
                getHouseName()).build();
            if (!houseList.contains(deviceLocationFilterItem)) {
                houseList.add(deviceLocationFilterItem);
            }
        }
        return houseList;
    }

    /**
     * Same pattern as getAllDeviceHouses, but for rooms across all houses. Devices with an empty
     * room are changed in place to the default room label.
     */
    public List<FilterItem> getAllDeviceRooms() {
        List<FilterItem> roomList = new ArrayList<>();
        String defaultLocation = "";
        String defaultAll = "";
        Context context = mContext.get();
        if (context != null) {
            defaultAll = context.getString(R.string.hiscenario_device_select_event_all);
        }
        roomList.add(FilterItem.builder().value(defaultAll).type(0).build());
        if (context != null) {
            defaultLocation = context.getString(R.string.hiscenario_device_select_default_location);
        }
        List<DeviceInfo> deviceInfoList = getDeviceVoFilter().getValidateDeviceList();
        // 遍历过滤后的设备列表添加设备房间信息
        if (deviceInfoList == null || deviceInfoList.size() <= 0) {
            return roomList;
        }
        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (TextUtils.isEmpty(deviceInfoList.get(i).getDeviceLocation())) {
                deviceInfoList.get(i).setDeviceLocation(defaultLocation);
            }
            FilterItem deviceLocationFilterItem = FilterItem.builder().value(deviceInfoList.get(i).
                getDeviceLocation()).build();
            if (!roomList.contains(deviceLocationFilterItem)) {
                roomList.add(deviceLocationFilterItem);
            }
        }
        return roomList;
    }

    public FilterItem getCurrentCategory() {
        return mCurrentCategory;
    }

    public FilterItem getCurrentHouseName() {
        return mCurrentHouseName;
    }

    public FilterItem getCurrentRoomName() {
        return mCurrentRoomName;
    }

    /**
     * Types "2" and "1" map to the control and condition subtitles. "0" and any other value,
     * including an unset type, fall through to the trigger-event subtitle.
     */
    public String getFilterSubTitle() {
        Context context = mContext.get();
        String subTitle = "";
        switch (mAddEcaType) {
            case "2":
                subTitle = context != null ? context.getString(R.string.hiscenario_select_device_control) : "";
                break;
            case "1":
                subTitle = context != null ? context.getString(
                        R.string.scenemgr_ui_sdk_scene_condition_devices_subtitle) : "";
                break;
            case "0":
            default:
                subTitle = context != null ? context.getString(R.string.scenemgr_ui_sdk_scene_trigger_event) : "";
                break;
        }
        return subTitle;
    }

    /**
     * Unlike resetParams, this calls getString on the context directly, so it needs a live
     * context. The house and room filters share the "all" event text, while the category uses the
     * separate "all" filter text.
     */
    public void init() {
        Context context = mContext.get();
        mDeviceListInCache = DeviceAbilityHelper.getInstance().getSmartHomeDeviceList();
        String allHouseFilterItem = context.getString(R.string.hiscenario_device_select_event_all);
        mCurrentHouseName = FilterItem.builder().value(allHouseFilterItem).type(0).build();
        String allHouseRoomItem = context.getString(R.string.hiscenario_device_select_event_all);
        mCurrentRoomName = FilterItem.builder().value(allHouseRoomItem).type(0).build();
        String allCategoryFilterItem = context.getString(R.string.hiscenario_device_filter_all);
        mCurrentCategory = FilterItem.builder().value(allCategoryFilterItem).type(0).build();
    }

    @Override
    public void onItemClick(View v, int position, int type, RecyclerView.ViewHolder holder) {
        // The bounds check guards the mDeviceVoList.get calls below against stale positions after
        // the list has been replaced by a refresh.
        if (position < 0 || position >= mDeviceVoList.size()) {
            FastLogger.error("scene create device select item position out of bounds");
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.create_add_action_item_device) {
            // Type 1 rows open DeviceMultiSelectActivity with the serialized row and the type. Any
            // other type is treated as a single device.
            if (type == 1) {
                Bundle bundle = new Bundle();
                // The key literal ends in a semicolon, so the receiving side has to read it with
                // exactly this string.
                bundle.putSerializable("current_multi_device;", mDeviceVoList.get(position));
                bundle.putString("event_action_type", mAddEcaType);
                // sub Activity
                Intent mIntent = new Intent(mBindActivity.get(), DeviceMultiSelectActivity.class);
                mIntent.putExtras(bundle);
                SafeIntentUtils.safeStartActivity(mBindActivity.get(), mIntent);
            } else {
                // 更新当前被选中的设备信息（唯一），用于保存选中设备查询能力的回调处理
                mSelectedDevice = mDeviceVoList.get(position);
                mSelectedDevice.setDeviceNames(mSelectedDevice.getDeviceName());
                mSelectedDevice.setDeviceIds(mSelectedDevice.getDeviceId());
                // 进行能力查询，判断选中设备支持的能力
                DeviceInfoVo deviceInfoVo = mDeviceVoList.get(position);
                // parseInt throws NumberFormatException if mAddEcaType is not numeric.
                int type1 = Integer.parseInt(mAddEcaType);
                CatalogInfo catalog = CatalogInfo.builder().id(deviceInfoVo.getDeviceIds()).
                        devType(deviceInfoVo.getDeviceType()).prodId(deviceInfoVo.getProdId()).subType(0).type(type1)
                        .build();
                // The query runs asynchronously. AbilityQueryCallback receives this logic and the
                // row, so the result can be matched to mSelectedDevice.
                FgcModel.instance().queryAbilities(catalog).enqueue(new AbilityQueryCallback(this, deviceInfoVo));
            }
        }
        // This is a separate check, not an else branch. A click on the search icon container opens
        // the quick-search dialog for that row.
        if (viewId == R.id.create_add_action_item_device_search_icon_container) {
            showQuickSearchDialog(position);
        }
    }

    /**
     * resetParams already calls initSupAbilityStr, which may itself filter and refresh. A cache
     * hit therefore refreshes twice.
     */
    public void reSetAndRefresh() {
        resetParams();
        filterDeviceAndRefresh();
    }

    public List<DeviceInfoVo> refreshFilteredDeviceVoList() {
        // With no house map, or a house list of at most two entries (the "all" item plus one
        // house), the flat filtered list is returned. For example, [All, Home] stays flat, while
        // [All, Home, Office] becomes a header DeviceInfoVo for each map key followed by that
        // house's devices, in the map's iteration order.
        if (mHouseDeviceMap == null || mHouseDeviceMap.size() == 0 || mHouseList.size() <= 2) {
            return mDeviceVoList;
        }
        List<DeviceInfoVo> resultDeviceList = new ArrayList<>();
        for (Map.Entry<String, List<DeviceInfoVo>> entry : mHouseDeviceMap.entrySet()) {
            resultDeviceList.add(new DeviceInfoVo(entry.getKey()));
            resultDeviceList.addAll(entry.getValue());
        }
        return resultDeviceList;
    }

    /**
     * Falls back to "" labels when the context is gone, then resolves the ability string again,
     * which may refresh the list.
     */
    public void resetParams() {
        Context context = mContext.get();
        String allHouseFilterItem = context != null ? context.getString(R.string.hiscenario_device_select_event_all) : "";
        mCurrentHouseName = FilterItem.builder().value(allHouseFilterItem).type(0).build();
        String allHouseRoomItem = context != null ? context.getString(R.string.hiscenario_device_select_event_all) : "";
        mCurrentRoomName = FilterItem.builder().value(allHouseRoomItem).type(0).build();
        String allCategoryFilterItem = context != null ? context.getString(R.string.hiscenario_device_filter_all) : "";
        mCurrentCategory = FilterItem.builder().value(allCategoryFilterItem).type(0).build();
        initSupAbilityStr();
    }
}
