/*
 * Turns a raw DeviceInfo list into DeviceInfoVo items for a device picker. The nested builder
 * collects the inputs and fills blank default house and room names from app string resources.
 * getFilteredDeviceVoList keeps devices whose product id the ability string allows, then filters
 * by house, room and category in that order, then wraps the result, grouping devices that share
 * product id and house when the source is "addActionFragment". The house and room steps write
 * default names into blank fields of the DeviceInfo objects themselves, so the caller's original
 * list sees those changes. Category and default-name maps are parsed from DataStore JSON on every
 * call.
 */
package com.huawei.hiscenario.create.page.ability.deviceselect.logic;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.constant.ScenarioConstants;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.DeviceAbility;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.create.page.ability.deviceselect.vo.DeviceInfoVo;
import com.huawei.hiscenario.PrefixedStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选设备过滤器
 */
public class DeviceVoFilter {
    /**
     * Source devices, held by reference; when null, both public getters return a new empty list.
     */
    private List<DeviceInfo> originDeviceList;
    /**
     * For the house, room and category filters, null or type 0 means no filtering on that
     * dimension.
     */
    private FilterItem mFilterHouse;
    private FilterItem mFilterRoom;
    private FilterItem mFilterCategory;
    private String mDefaultHouseName;
    private String mDefaultRoomName;
    /**
     * JSON parsed into DeviceAbility; when empty, the ability filter passes every device.
     */
    private String mAbilityStr;
    /**
     * Only the exact value "addActionFragment" turns on merging in getDeviceInfoVos.
     */
    private String mSourceFragment;

    private DeviceVoFilter() {
    }

    /**
     * Looks up each device type in a type-to-category map parsed from the
     * "device_category_query_result" DataStore entry. If parsing fails, the map stays empty and
     * the list is returned unfiltered.
     */
    private List<DeviceInfo> filterByCategory(List<DeviceInfo> list) {
        Map<String, String> deviceTypeToCategory = new HashMap<>();
        try {
            deviceTypeToCategory = GsonUtils.fromJson(DataStore.getInstance().getString(
                    "device_category_query_result"),
                new TypeToken<Map<String, String>>() {
                }.getType());
        } catch (GsonUtilException e) {
            FastLogger.error("parse deviceTypeToCategory failed");
        }

        List<DeviceInfo> results = new ArrayList<>();
        // Any of these cases returns the input list itself, not a copy.
        if (mFilterCategory == null || mFilterCategory.getType() == 0 || deviceTypeToCategory.size() == 0) {
            return list;
        }
        // The "other" tag keeps only devices whose type has no map entry; for example, a type
        // missing from the map is kept here and dropped under every named category.
        if (mFilterCategory.getTag().equals("other")) {
            for (int i = 0; i < list.size(); i++) {
                String type = deviceTypeToCategory.get(list.get(i).getDeviceType());
                if (type == null) {
                    results.add(list.get(i));
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                String type = deviceTypeToCategory.get(list.get(i).getDeviceType());
                // type can be null here for unmapped devices, and isSameName decides whether null
                // matches.
                if (mFilterCategory.isSameName(type)) {
                    results.add(list.get(i));
                }
            }
        }
        return results;
    }

    private List<DeviceInfo> filterByFilterItem(List<DeviceInfo> list) {
        // House and room run before category, and each fills its default name before matching, so
        // devices with no house or room can still match a filter set to the default name.
        return filterByCategory(filterByRoom(filterByHouse(list)));
    }

    private List<DeviceInfo> filterByHouse(List<DeviceInfo> list) {
        List<DeviceInfo> results = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Runs even when no house filter is set, so unnamed devices always end up with the
            // default house name.
            if (TextUtils.isEmpty(list.get(i).getHouseName())) {
                list.get(i).setHouseName(mDefaultHouseName);
            }
        }
        if (mFilterHouse == null || mFilterHouse.getType() == 0) {
            return list;
        }
        for (int i = 0; i < list.size(); i++) {
            if (mFilterHouse.isSameName(list.get(i).getHouseName())) {
                results.add(list.get(i));
            }
        }
        return results;
    }

    private List<DeviceInfo> filterByRoom(List<DeviceInfo> list) {
        List<DeviceInfo> results = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Same default filling as for houses, using the default room name.
            if (TextUtils.isEmpty(list.get(i).getDeviceLocation())) {
                list.get(i).setDeviceLocation(mDefaultRoomName);
            }
        }
        if (mFilterRoom == null || mFilterRoom.getType() == 0) {
            return list;
        }
        for (int i = 0; i < list.size(); i++) {
            if (mFilterRoom.isSameName(list.get(i).getDeviceLocation())) {
                results.add(list.get(i));
            }
        }
        return results;
    }

    /**
     * Keeps devices whose prodId is in the parsed ability's list of product ids. A parse failure
     * or a null id list returns an empty list, so no device passes.
     */
    private List<DeviceInfo> filterDevicesByAbilityStr(List<DeviceInfo> deviceList) {
        if (TextUtils.isEmpty(mAbilityStr)) {
            return deviceList;
        }
        List<String> validateProdIds = null;
        try {
            DeviceAbility deviceAbility = GsonUtils.fromJson(mAbilityStr, DeviceAbility.class);
            validateProdIds = deviceAbility.getHaveAbilityProdIds();
        } catch (GsonUtilException e) {
            FastLogger.error("parse deviceAbility failed");
        }

        List<DeviceInfo> validateDeviceList = new ArrayList<>();

        if (validateProdIds == null) {
            return validateDeviceList;
        }

        // 所有设备，用于过滤不支持的设备
        for (DeviceInfo device : deviceList) {
            if (validateProdIds.contains(device.getProdId())) {
                validateDeviceList.add(device);
            }
        }
        return validateDeviceList;
    }

    /**
     * Groups devices by a key built from prodId and house name; the LinkedHashMap keeps first-seen
     * order. The first device for a key becomes the parent and holds an itemType 2 copy of itself
     * as its first child. Each later device with the same key marks the parent itemType 1, may
     * rename it to the default name for its prodId, adds its room to the parent's location and is
     * added as an itemType 2 child.
     */
    private LinkedHashMap<String, DeviceInfoVo> mergeSameDeviceWithSameProIdAndHouse(List<DeviceInfo> validateDeviceList) {
        LinkedHashMap<String, DeviceInfoVo> mergedDeviceInfoMap = new LinkedHashMap<>();
        if (validateDeviceList == null) {
            return mergedDeviceInfoMap;
        }
        Map<String, String> deviceDefaultNames = new HashMap<>();
        try {
            deviceDefaultNames = GsonUtils.fromJson(DataStore.getInstance().getString(
                    "device_default_name_query_result"),
                new TypeToken<Map<String, String>>() {
                }.getType());
        } catch (GsonUtilException e) {
            FastLogger.error("parse deviceDefaultNames failed");
        }

        for (DeviceInfo deviceInfo : validateDeviceList) {
            DeviceInfoVo deviceInfoVo = new DeviceInfoVo(deviceInfo);
            // Makes sure a sub-device list exists before children are added to it.
            if (deviceInfoVo.getSubDevices() == null) {
                deviceInfoVo.setSubDevices(new ArrayList<>());
            }
            String proId = deviceInfo.getProdId();
            String houseName = deviceInfo.getHouseName();
            String key;
            // 属于该设备类型的不做合并
            if (ScenarioConstants.getHomeComputerType().contains(deviceInfoVo.getDeviceType())) {
                continue;
            }
            key = CacheKeyBuilder.build(proId, houseName);
            if (!mergedDeviceInfoMap.containsKey(key)) {
                DeviceInfoVo subDeviceInfoVo = new DeviceInfoVo(deviceInfo);
                // The parent keeps the itemType given by the DeviceInfoVo constructor until a
                // second device with the same key arrives.
                subDeviceInfoVo.setItemType(2);
                deviceInfoVo.getSubDevices().add(subDeviceInfoVo);
                mergedDeviceInfoMap.put(key, deviceInfoVo);
            } else {
                DeviceInfoVo mergedDeviceInfo = mergedDeviceInfoMap.get(key);
                if (mergedDeviceInfo == null) {
                    continue;
                }
                mergedDeviceInfo.setItemType(1);
                // The default-name map comes from the "device_default_name_query_result" DataStore
                // entry; a missing or empty entry keeps the parent's current name.
                String defaultDeviceName = deviceDefaultNames.get(mergedDeviceInfo.getProdId());
                if (!TextUtils.isEmpty(defaultDeviceName)) {
                    mergedDeviceInfo.setDeviceName(defaultDeviceName);
                }
                String originLabel = mergedDeviceInfo.getDeviceLocation();
                // The check is a substring match, so a room named "Hall" is not appended when the
                // label already holds "Hallway".
                if (!originLabel.contains(deviceInfoVo.getDeviceLocation())) {
                    mergedDeviceInfo.setDeviceLocation(
                        PrefixedStringBuilder.join(originLabel, " | ")
                            .append(deviceInfoVo.getDeviceLocation()).toString());
                }
                // The later device itself becomes the child; unlike the first device, no copy is
                // made.
                deviceInfoVo.setItemType(2);
                mergedDeviceInfo.getSubDevices().add(deviceInfoVo);
            }
        }

        return mergedDeviceInfoMap;
    }

    /**
     * get device vo list
     *
     * @param validateDeviceList list of validate device list
     * @return list of device vo
     */
    public List<DeviceInfoVo> getDeviceInfoVos(List<DeviceInfo> validateDeviceList) {
        List<DeviceInfoVo> deviceInfoVoList = new ArrayList<>();

        if (validateDeviceList == null) {
            return deviceInfoVoList;
        }

        if (mSourceFragment != null && mSourceFragment.equals("addActionFragment")) {
            //合并设备同型号不同地区的设备
            List<DeviceInfoVo> singleDevice = new ArrayList<>();

            LinkedHashMap<String, DeviceInfoVo> mergedDeviceInfoMap =
                mergeSameDeviceWithSameProIdAndHouse(validateDeviceList);

            for (Map.Entry<String, DeviceInfoVo> deviceInfoVoEntry : mergedDeviceInfoMap.entrySet()) {
                DeviceInfoVo deviceInfoVo = deviceInfoVoEntry.getValue();
                // Only itemType 1 marks a group with two or more devices; anything else is a
                // single device, which still carries its own copy as a child.
                if (deviceInfoVo.getItemType() == 1) {
                    deviceInfoVoList.add(deviceInfoVo);
                } else {
                    singleDevice.add(deviceInfoVo);
                }
            }
            deviceInfoVoList.addAll(singleDevice);
            // These devices were skipped during merging, so they are added here, after every
            // merged and single entry.
            for (DeviceInfo deviceInfo : validateDeviceList) {
                if (ScenarioConstants.getHomeComputerType().contains(deviceInfo.getDeviceType())) {
                    DeviceInfoVo deviceInfoVo = new DeviceInfoVo(deviceInfo);
                    deviceInfoVoList.add(deviceInfoVo);
                }
            }
        } else {
            // 其他模块不需要合并设备
            for (DeviceInfo deviceInfo : validateDeviceList) {
                deviceInfoVoList.add(new DeviceInfoVo(deviceInfo));
            }
        }
        return deviceInfoVoList;
    }

    /**
     * 获取筛选后的设备vo
     *
     * @return 得到所有的设备Vo，包括根设备和子设备
     */
    public List<DeviceInfoVo> getFilteredDeviceVoList() {
        if (originDeviceList == null) {
            return new ArrayList<>();
        }
        // The ability filter runs first, so house, room and category matching only sees devices
        // the ability allows.
        List<DeviceInfo> validateDeviceList = filterDevicesByAbilityStr(originDeviceList);
        validateDeviceList = filterByFilterItem(validateDeviceList);
        return getDeviceInfoVos(validateDeviceList);
    }

    /**
     * 获取所有符合当前场景业务限制的设备
     *
     * @return list of validate device list, which is not the children
     */
    public List<DeviceInfo> getValidateDeviceList() {
        if (originDeviceList == null) {
            return new ArrayList<>();
        }
        return filterDevicesByAbilityStr(originDeviceList);
    }

    public static class DeviceFilterBuilder {
        String mAbilityStr;
        FilterItem mFilterHouse;
        FilterItem mFilterRoom;
        FilterItem mFilterCategory;
        List<DeviceInfo> originDeviceList;
        String mDefaultHouseName;
        String mDefaultRoomName;
        String mSourceFragment;

        /**
         * The device list is the only required input; every other field defaults to null.
         */
        public DeviceFilterBuilder(List<DeviceInfo> originDeviceList) {
            this.originDeviceList = originDeviceList;
        }

        /**
         * Copies the collected values into a new filter; later setter calls do not change a filter
         * already built.
         */
        public DeviceVoFilter build() {
            DeviceVoFilter deviceVoFilter = new DeviceVoFilter();
            deviceVoFilter.mAbilityStr = mAbilityStr;
            deviceVoFilter.originDeviceList = originDeviceList;
            deviceVoFilter.mFilterHouse = mFilterHouse;
            deviceVoFilter.mFilterRoom = mFilterRoom;
            deviceVoFilter.mFilterCategory = mFilterCategory;
            deviceVoFilter.mSourceFragment = mSourceFragment;
            // A null or empty default room name falls back to the app's default-location string,
            // read through AppContext.
            if (TextUtils.isEmpty(mDefaultRoomName)) {
                deviceVoFilter.mDefaultRoomName = AppContext.getContext().getString(
                    R.string.hiscenario_device_select_default_location);
            } else {
                deviceVoFilter.mDefaultRoomName = mDefaultRoomName;
            }
            // A blank default house name falls back to the default-house string in the same way.
            if (TextUtils.isEmpty(mDefaultHouseName)) {
                deviceVoFilter.mDefaultHouseName = AppContext.getContext().getString(
                    R.string.hiscenario_device_select_default_house);
            } else {
                deviceVoFilter.mDefaultHouseName = mDefaultHouseName;
            }
            return deviceVoFilter;
        }

        /**
         * Each setter stores one value and returns this, so calls can be chained before build.
         */
        public DeviceFilterBuilder setAbilityStr(String abilityStr) {
            this.mAbilityStr = abilityStr;
            return this;
        }

        public DeviceFilterBuilder setDefaultHouseName(String defaultHouseName) {
            this.mDefaultHouseName = defaultHouseName;
            return this;
        }

        public DeviceFilterBuilder setDefaultRoomName(String defaultRoomName) {
            this.mDefaultRoomName = defaultRoomName;
            return this;
        }

        public DeviceFilterBuilder setFilterCategory(FilterItem filterCategory) {
            this.mFilterCategory = filterCategory;
            return this;
        }

        public DeviceFilterBuilder setFilterHouse(FilterItem filterHouse) {
            this.mFilterHouse = filterHouse;
            return this;
        }

        public DeviceFilterBuilder setFilterRoom(FilterItem filterRoom) {
            this.mFilterRoom = filterRoom;
            return this;
        }

        public DeviceFilterBuilder setSourceFragment(String sourceFragment) {
            this.mSourceFragment = sourceFragment;
            return this;
        }
    }
}
