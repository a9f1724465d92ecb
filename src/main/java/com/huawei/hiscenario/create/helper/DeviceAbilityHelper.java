/*
 * Keeps a process-wide cache of smart home devices and asks the server which capabilities their
 * products offer for events, conditions or actions. setSmartHomeDeviceList fills the cache, or
 * getSmartHomeDeviceList loads it lazily from DataStore JSON when it finds the cache empty. Each
 * replacement with a different list also hands a copy to DevicePreQueryUtil. getAllDevice takes a
 * snapshot of the cache, builds one query entry per distinct product id and passes the raw server
 * response to a DeviceAbilityListener.
 */
package com.huawei.hiscenario.create.helper;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.create.bean.DeviceAbility;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.service.bean.scene.CatalogInfo;
import com.huawei.hiscenario.service.bean.scene.QueryDevInfo;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 查询支持的接口
 *
 */
public class DeviceAbilityHelper {
    /**
     * DataStore keys. getAllDevice also compares its abilityKey argument with them to pick the
     * query type.
     */
    private static final String EVENT_ABILITIES_PROD_IDS = "eventAbilitiesProdIds";

    private static final String CONDITION_ABILITIES_PROD_IDS = "conditionAbilitiesProdIds";

    private static final String ACTION_ABILITIES_PROD_IDS = "actionAbilitiesProdIds";

    /**
     * Never modified in place: setSmartHomeDeviceList swaps in a new list, and readers copy it
     * before iterating, so each reader works on one consistent snapshot.
     */
    private volatile List<DeviceInfo> smartHomeDeviceList = new CopyOnWriteArrayList<>();

    private boolean filterDevices(String deviceAbilityStr) {
        if (TextUtils.isEmpty(deviceAbilityStr)) {
            FastLogger.error("deviceAbilityStr is null");
            return false;
        }
        ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>(smartHomeDeviceList);
        if (CollectionUtils.isEmpty(deviceInfoList)) {
            FastLogger.error("smartHomeDeviceList is null");
            return false;
        }
        List<String> abilityProdIds;
        try {
            DeviceAbility ability = GsonUtils.fromJson(deviceAbilityStr, DeviceAbility.class);
            abilityProdIds = ability.getHaveAbilityProdIds();
        } catch (GsonUtilException e) {
            FastLogger.error("parse smartHomeDeviceList failed");
            abilityProdIds = null;
        }
        if (CollectionUtils.isEmpty(abilityProdIds)) {
            FastLogger.error("abilityProdIds is null");
            return false;
        }
        ArrayList<DeviceInfo> filterDevices = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (abilityProdIds.contains(deviceInfo.getProdId())) {
                filterDevices.add(deviceInfo);
            }
        }
        if (CollectionUtils.isEmpty(filterDevices)) {
            FastLogger.error("filter device list is null");
            return false;
        }
        return true;
    }

    /**
     * Maps "0", "1" and "2" to the event, condition and action keys and returns what DataStore
     * holds under the chosen key.
     */
    public static String getAbilityCache(String type) {
        String ability = "";
        switch (type) {
            case "0":
                ability = EVENT_ABILITIES_PROD_IDS;
                break;
            case "1":
                ability = CONDITION_ABILITIES_PROD_IDS;
                break;
            case "2":
                ability = ACTION_ABILITIES_PROD_IDS;
                break;
            default:
                // 不存在其他类型
        }
        return DataStore.getInstance().getString(ability);
    }

    private List<DeviceInfo> getDataDeviceList() {
        List<DeviceInfo> deviceDataList = new ArrayList<>();
        DataStore instance = DataStore.getInstance();
        Type listType = new TypeToken<List<DeviceInfo>>() {
        }.getType();
        // An empty stored string returns a fresh empty list and leaves the cache untouched.
        String deviceStr = instance.getString("CREATE_SCENE_DEVICE_INFO_KEY_");
        if (TextUtils.isEmpty(deviceStr)) {
            FastLogger.info("deviceStr is empty");
            return new ArrayList<>();
        }
        try {
            // If parsing fails, the empty list made above is kept and still passed to
            // setSmartHomeDeviceList below.
            deviceDataList = GsonUtils.fromJson(deviceStr, listType);
        } catch (GsonUtilException e) {
            FastLogger.info("parse deviceDataList failed");
        }
        // When the parsed list is non-empty, this also fills the in-memory cache, so the next
        // getSmartHomeDeviceList returns a copy instead of reading storage again.
        setSmartHomeDeviceList(deviceDataList);
        return deviceDataList;
    }

    public static DeviceAbilityHelper getInstance() {
        return DeviceAbilityHelper.Instance.helper;
    }

    /**
     * Holder class: the single helper is created when getInstance first touches Instance.
     */
    public static class Instance {
        private static DeviceAbilityHelper helper = new DeviceAbilityHelper();

        private Instance() {
        }
    }

    public void getAllDevice(String abilityKey, DeviceAbilityListener listener) {
        List<String> abilityProdIds = new ArrayList<>();
        List<QueryDevInfo> queryInfos = new ArrayList<>();
        ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>(smartHomeDeviceList);
        // Devices are reduced to one query entry per product id, using the device type of the
        // first device seen: devices A(p1), B(p1) and C(p2) give prodIds [p1, p2] and entries
        // built from A and C.
        for (DeviceInfo deviceInfo : deviceInfoList) {
            String prodId = deviceInfo.getProdId();
            if (!abilityProdIds.contains(prodId)) {
                QueryDevInfo queryDevInfo = new QueryDevInfo();
                queryDevInfo.setDevType(deviceInfo.getDeviceType());
                queryDevInfo.setProdId(deviceInfo.getProdId());
                queryInfos.add(queryDevInfo);
                abilityProdIds.add(prodId);
            }
        }
        int subType = 2;
        // 0: event, 1: condition, 2: action
        int type = 0;
        // An abilityKey that matches none of the three keys keeps type 0, the event query.
        if (abilityKey.equals(EVENT_ABILITIES_PROD_IDS)) {
            type = 0;
        } else if (abilityKey.equals(CONDITION_ABILITIES_PROD_IDS)) {
            type = 1;
        } else if (abilityKey.equals(ACTION_ABILITIES_PROD_IDS)) {
            type = 2;
        }
        CatalogInfo catalogInfo = CatalogInfo.builder()
            .prodIds(abilityProdIds)
            .devInfos(queryInfos)
            .subType(subType)
            .type(type)
            .build();
        // The listener gets the raw Response whatever its status, and checking and parsing the
        // body is left to it. With a null listener the result is dropped.
        FgcModel.instance().queryAbilities(catalogInfo).enqueue(new NetResultCallback<String>() {
            @Override
            public void onNetResponse(Response<String> response) {
                if (listener != null) {
                    listener.onAbilitySuccess(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (listener != null) {
                    listener.onAbilityFailure(e);
                }
            }
        });
    }

    public List<DeviceInfo> getSmartHomeDeviceList() {
        // When the cache is empty this falls back to storage; otherwise the caller gets a copy, so
        // changes to it do not reach the cache.
        if (CollectionUtils.isEmpty(smartHomeDeviceList)) {
            return getDataDeviceList();
        }
        List<DeviceInfo> list = new ArrayList<>();
        list.addAll(smartHomeDeviceList);
        return list;
    }

    public void setSmartHomeDeviceList(List<DeviceInfo> deviceList) {
        // List.equals compares element by element in order, so passing an equal list does nothing:
        // no new cache and no pre-query call.
        if (!smartHomeDeviceList.equals(deviceList)) {
            List<DeviceInfo> newList = new CopyOnWriteArrayList<>(deviceList);
            smartHomeDeviceList = newList;
            // The pre-query gets its own ArrayList copy, separate from the new cache.
            DevicePreQueryUtil.preQueryDeviceDefaultName(new ArrayList<>(newList));
        }
    }

    public interface DeviceAbilityListener {
        void onAbilityFailure(Throwable e);

        void onAbilitySuccess(Response<String> response);
    }
}
