/*
 * Queries the AI Life service for devices and returns them as DeviceBriefInfo objects through a
 * QueryDeviceCallback. queryAllDevice hands the work to AsyncTask, and handleDeviceEvent connects.
 * getDeviceData then obtains a DeviceManager with four requested scopes, and getDevice asks it for
 * devices and converts each one with generateHiLinkDeviceEntity. Each outcome handled here calls
 * callback.onResult once, with 0 and the list on success or an error code and an empty list on
 * failure, and then disconnects. A failed connection also clears the stored scene device info and
 * the device list held by SceneFragmentHelper.
 */
package com.huawei.hiscenario.util;

import android.text.TextUtils;

import com.huawei.ailife.service.kit.AiLifeServiceHelper;
import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.manager.DeviceManager;
import com.huawei.ailife.service.kit.model.AiLifeServiceParamBuilder;
import com.huawei.ailife.service.kit.model.HiLinkDevice;
import com.huawei.hilink.framework.kit.entity.DeviceInfoEntity;
import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.devices.bean.ScenarioWearDevice;
import com.huawei.hiscenario.QueryDevice;
import com.huawei.hiscenario.QueryDeviceCallback;
import com.huawei.hiscenario.service.bean.DeviceBriefInfo;

import java.util.ArrayList;
import java.util.List;

public class VaQueryDeviceImpl implements QueryDevice {
    /**
     * Messages passed to onResult alongside the code; the success message always pairs with code
     * 0.
     */
    private static final String SUCCESS_MESSAGE = "query device success";

    private static final String FAIL_MESSAGE = "query device failed";

    /**
     * Drops no device. It replaces an empty name with the localized unknown-device string on each
     * non-null entry, changing those objects in place. It then returns a new list holding every
     * input entry, nulls included; null or empty input gives an empty list.
     */
    private ArrayList<HiLinkDevice> filterNameForDeviceList(List<HiLinkDevice> devices) {
        ArrayList<HiLinkDevice> filteredData = new ArrayList<>();
        if (devices == null || devices.isEmpty()) {
            return filteredData;
        }
        for (HiLinkDevice hiLinkDevice : devices) {
            if (hiLinkDevice == null) {
                continue;
            }
            String deviceName = hiLinkDevice.getDeviceName();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = AppContext.getContext().getString(R.string.hiscenario_unknown_device);
            }
            hiLinkDevice.setDeviceName(deviceName);
        }
        filteredData.addAll(devices);
        return filteredData;
    }

    @Override
    public String getCurrentHomeInfo() {
        return FindBugs.nullRef();
    }

    /**
     * Copies device fields into a fresh entity; when extendData is null, home type and protocol
     * type stay unset. The operations list starts empty, and the BLE MAC becomes the device MAC.
     */
    private HiLinkDeviceEntity generateHiLinkDeviceEntity(HiLinkDevice sourceDevice) {
        HiLinkDeviceEntity targetDevice = new HiLinkDeviceEntity();
        targetDevice.setHomeId(sourceDevice.getHomeId());
        if (sourceDevice.getExtendData() != null) {
            targetDevice.setHomeType(sourceDevice.getExtendData().getHomeType());
        }
        targetDevice.setDeviceName(sourceDevice.getDeviceName());
        targetDevice.setDevId(sourceDevice.getDeviceId());
        targetDevice.setRoomName(sourceDevice.getRoomName());
        targetDevice.setStatus(sourceDevice.getStatus());
        targetDevice.setRole(sourceDevice.getRole());
        targetDevice.setOperations(new ArrayList<>());

        // 获取设备的描述信息
        DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
        deviceInfoEntity.setSerialNumber(sourceDevice.getSn());
        deviceInfoEntity.setDeviceType(sourceDevice.getDeviceType());
        deviceInfoEntity.setProductId(sourceDevice.getProductId());
        deviceInfoEntity.setMac(sourceDevice.getBleMac());
        if (sourceDevice.getExtendData() != null) {
            deviceInfoEntity.setProtocolType(sourceDevice.getExtendData().getProtType());
        }
        targetDevice.setDeviceInfo(deviceInfoEntity);
        return targetDevice;
    }

    /**
     * Results arrive through the DataCallback, so this method can return before either branch
     * runs; each branch reports to the callback and then disconnects.
     */
    private void getDevice(DeviceManager deviceManager, QueryDeviceCallback callback) {
        deviceManager.getDevices(1,
                new DataCallback<List<HiLinkDevice>>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        FastLogger.info("AiLifeServiceHelper query device is not ok , onFailure()");
                        callback.onResult(errorCode, FAIL_MESSAGE, new ArrayList<>());
                        AiLifeServiceHelper.disconnect();
                        FastLogger.info("AiLifeServiceHelper disconnect");
                    }

                    @Override
                    public void onSuccess(List<HiLinkDevice> result) {
                        // A null or empty list counts as failure with code -1, not as success with
                        // an empty list.
                        if (CollectionUtils.isEmpty(result)) {
                            FastLogger.info("AiLifeServiceHelper query device is not ok, count is null");
                            callback.onResult(-1, FAIL_MESSAGE, new ArrayList<>());
                            AiLifeServiceHelper.disconnect();
                            FastLogger.info("AiLifeServiceHelper disconnect");
                            return;
                        }
                        FastLogger.info("AiLifeServiceHelper devices original size = {}", result.size());
                        List<HiLinkDevice> filterDeviceList = filterNameForDeviceList(result);
                        ArrayList<DeviceBriefInfo> devices = new ArrayList<>();
                        for (HiLinkDevice hiLinkDevice : filterDeviceList) {
                            // Nulls survive filterNameForDeviceList, so they are skipped here.
                            if (hiLinkDevice == null) {
                                continue;
                            }
                            HiLinkDeviceEntity hiLinkDeviceEntity = generateHiLinkDeviceEntity(hiLinkDevice);
                            DeviceBriefInfo deviceBriefInfo = new DeviceBriefInfo();
                            deviceBriefInfo.setDeviceEntity(hiLinkDeviceEntity);
                            // The icon URL is stored next to the entity, not inside it.
                            deviceBriefInfo.setDeviceUri(hiLinkDevice.getDeviceIconUrl());
                            devices.add(deviceBriefInfo);
                        }
                        FastLogger.info("AiLifeServiceHelper devices filtered size = {}", devices.size());
                        callback.onResult(0,
                                SUCCESS_MESSAGE, devices);
                        FastLogger.info("AiLifeServiceHelper query devices successfully");
                        AiLifeServiceHelper.disconnect();
                        FastLogger.info("AiLifeServiceHelper disconnect");
                    }
                });
    }

    /**
     * A missing DeviceManager ends the query here with code -1 and a disconnect, so getDevice is
     * never reached.
     */
    private void getDeviceData(QueryDeviceCallback callback) {
        DeviceManager deviceManager = getDeviceManager();
        if (deviceManager == null) {
            FastLogger.error("deviceManager is null");
            callback.onResult(-1, FAIL_MESSAGE, new ArrayList<>());
            AiLifeServiceHelper.disconnect();
            return;
        }
        FastLogger.info("AiLifeServiceHelper get device manager successfully");
        getDevice(deviceManager, callback);
    }

    private DeviceManager getDeviceManager() {
        AiLifeServiceParamBuilder paramBuilder = new AiLifeServiceParamBuilder();
        paramBuilder.addScope("com.huawei.ailife.RequestCloud")
                .addScope("com.huawei.ailife.CloudControl")
                .addScope("com.huawei.ailife.LocalControl")
                .addScope("com.huawei.ailife.DeviceAdd");
        // Any returned object that is not a DeviceManager, null included, is rejected below.
        Object obj = AiLifeServiceHelper.getService(
                "device_manager", paramBuilder.createParameters());

        if (!(obj instanceof DeviceManager)) {
            FastLogger.error("service is not instance of DeviceManager");
            return FindBugs.nullRef();
        }

        return (DeviceManager) obj;
    }

    /**
     * handle device event
     * 连接V智联服务，连接成功后查询设备数据；连接失败时清除已缓存的设备数据并断开连接
     */
    public void handleDeviceEvent(QueryDeviceCallback callback) {
        // A negative result means the connection failed; zero or more continues with the device
        // query.
        int result = AiLifeServiceHelper.connect(AppContext.getContext());
        if (result < 0) {
            FastLogger.error("AiLifeServiceHelper connect failed , result = {}", result);
            // -2 is only logged, as a missing white list configuration.
            if (result == -2) {
                FastLogger.error("AiLifeServiceHelper white list is not configured");
            } else if (result == -4
                    || result == -5) {
                // -4 and -5 are published on LifeCycleBus under va_query_device; these are the two
                // codes that VaQueryDeviceUtil.onShowPrivacyPage answers by opening the privacy
                // page.
                LifeCycleBus.getInstance().publish("va_query_device", result);
            }
            // Every failure code clears the stored scene device info and the helper's device list
            // before the callback runs, so earlier device data isn't reused.
            DataStore.getInstance().removeString("CREATE_SCENE_DEVICE_INFO_KEY_");
            SceneFragmentHelper.setDataDeviceList(new ArrayList<>());
            // The negative connection code reaches the callback unchanged.
            callback.onResult(result, FAIL_MESSAGE, new ArrayList<>());
            AiLifeServiceHelper.disconnect();
        } else {
            FastLogger.info(
                    "AiLifeServiceHelper connect successfully , result = {}", result);
            getDeviceData(callback);
            FastLogger.info("handleDeviceEvent.getDeviceData");
        }
    }

    /**
     * 异步查询所有设备
     *
     * @param callback call back
     */
    @Override
    public void queryAllDevice(QueryDeviceCallback callback) {
        // The connect and query are handed to AsyncTask.execute, so the callback may arrive on a
        // thread other than the caller's.
        AsyncTask.execute(() -> {
            handleDeviceEvent(callback);
            FastLogger.info("queryAllDevice.handleDeviceEvent");
        });
    }

    @Override
    public String queryFullHouseInfo(String homeId) {
        return FindBugs.nullRef();
    }

    @Override
    public List<ScenarioWearDevice> queryWearDevices() {
        return FindBugs.nullRef();
    }
}
