/*
 * Keeps a shared flag recording whether a qualifying nearby device with wakeup enabled exists,
 * stores it in secure settings and mirrors it into CommonUtil. init must run first: it restores
 * the stored flag, starts a daemon handler thread and posts CONNECT_MSG. Each message connects to
 * AiLifeServiceHelper, retrying after failure, then fetches the device list through DeviceManager
 * into DeviceDataCallBack. The callback filters candidates and queries each one's profile
 * asynchronously, using the static counters index and has2EDevices to decide when to publish. A
 * separate add/delete listener keeps hiLinkDeviceMap and updates CommonUtil.
 */
package com.huawei.wakeup.coordination.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.ailife.service.kit.AiLifeServiceHelper;
import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceAddListener;
import com.huawei.ailife.service.kit.callback.DeviceDeleteListener;
import com.huawei.ailife.service.kit.callback.DeviceListener;
import com.huawei.ailife.service.kit.manager.DeviceManager;
import com.huawei.ailife.service.kit.model.AiLifeServiceParamBuilder;
import com.huawei.ailife.service.kit.model.CommandParam;
import com.huawei.ailife.service.kit.model.HiLinkDevice;
import com.huawei.ailife.service.kit.model.ServiceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HiLinkUtil {
    private static final String HILINK_2E_SUBPRODUCTID = "10";

    /**
     * Secure settings key holding 1 or 0, so init can restore the last result before a new check
     * completes.
     */
    private static final String HILINK_HAS_2E = "hilink_has_2e";

    private static final int HILINK_HAS_2E_DISCONNECT = 0;

    private static final int HILINK_HAS_2E_CONNECT = 1;

    /**
     * Delay in milliseconds (5000) before a queued connect attempt runs.
     */
    private static final int HILINK_CONNECT_DELAY = 1000 * 5;

    /**
     * Retries allowed after the first failed connect: hiLinkConnectIndex values 1 to 3 schedule
     * one, and 4 stops.
     */
    private static final int HILINK_CONNECT_MAX = 3;

    private static final int CONNECT_MSG = 0;

    private static final int CONNECT_SUCCESS = 0;

    private static final String TAG = "HiLinkUtil";

    // NOTE: Device Identify For X0A2 In hilink
    private static final String PRODUCTID_2E = "X0A2";

    private static final String NEARBYWAKEUP_ON_STATE = "1";

    /**
     * Assigned only in init; setHilinkHas2e reads it, so init must come first.
     */
    private static Context mContext;

    private static HandlerThread sHandlerThread;

    private static Handler mHandler;

    private static DeviceManager mDeviceManager;

    /**
     * Number of profile queries still awaited in the current round; set to the candidate count,
     * lowered per non-empty reply, and the result is published when it reaches zero.
     */
    private static int index = 0;

    private static DeviceListener mDeviceListener;

    private static DeviceDataCallBack deviceDataCallBack = new DeviceDataCallBack();

    /**
     * Devices reported by the add listener, keyed by device id; its size decides the flag after a
     * delete.
     */
    private static Map<String, HiLinkDevice> hiLinkDeviceMap = new HashMap<>();

    private static List<String> deviceList = new ArrayList<>();

    /**
     * Set to false at the start of each round; any one reply with an enabled mode turns it true
     * for that round.
     */
    private static boolean has2EDevices = false;

    private static int hiLinkConnectIndex = 0;

    public static class DeviceDataCallBack implements DataCallback<List<HiLinkDevice>> {
        private DeviceDataCallBack() {
        }

        @Override
        public void onSuccess(List<HiLinkDevice> hiLinkDevices) {
            // A null or empty device list ends the round through onFailureDisconnect and leaves
            // the stored flag unchanged.
            if (hiLinkDevices != null && !hiLinkDevices.isEmpty()) {
                Logger.info(TAG, "hiLinkDevices size: " + hiLinkDevices.size());
                has2EDevices = false;
                index = 0;
            } else {
                Logger.warn(TAG, "hiLinkDeviceList is null");
                onFailureDisconnect();
                return;
            }
            List<HiLinkDevice> hiLinkSupportNearbyDevices = new ArrayList<HiLinkDevice>();
            String mySn = Build.getSerial();
            String myHomeId = null;
            // The first device whose serial matches this device supplies the home id; if none
            // matches, myHomeId stays null and candidates from every home are accepted below.
            Iterator<HiLinkDevice> hiLinkDeviceIterator = hiLinkDevices.iterator();
            while (hiLinkDeviceIterator.hasNext()) {
                HiLinkDevice tempDevice = hiLinkDeviceIterator.next();
                if (tempDevice.getSn().equals(mySn)) {
                    myHomeId = tempDevice.getHomeId();
                    Logger.info(TAG, "homeId is: " + myHomeId);
                    break;
                }
            }
            for (HiLinkDevice hiLinkDevice : hiLinkDevices) {
                if (PRODUCTID_2E.equals(hiLinkDevice.getProductId())) {
                    // The call is guarded because the kit may lack getSubProductId; on
                    // NoSuchMethodError the whole round ends without publishing.
                    try {
                        Logger.info(TAG, " getSubProductId: " + hiLinkDevice.getSubProductId());
                    } catch (NoSuchMethodError e) {
                        Logger.info(TAG, " getSubProductId is fail");
                        return;
                    }
                    if (HILINK_2E_SUBPRODUCTID.equals(hiLinkDevice.getSubProductId())) {
                        if (myHomeId != null) {
                            if (myHomeId.equals(hiLinkDevice.getHomeId())) {
                                hiLinkSupportNearbyDevices.add(hiLinkDevice);
                                // One count per candidate. The count starts from 0 each round.
                                index++;
                            }
                        } else {
                            hiLinkSupportNearbyDevices.add(hiLinkDevice);
                            index++;
                        }
                    }
                }
            }
            // With no candidate the flag is stored as false and no profile query is made.
            if (hiLinkSupportNearbyDevices.size() == 0) {
                setHilinkHas2e(false);
                return;
            }
            CommandParam.Builder commandBuilder = new CommandParam.Builder();
            commandBuilder.mode(0).type(0).serviceId("nearbyWakeup");
            for (HiLinkDevice device : hiLinkSupportNearbyDevices) {
                List<String> serviceIds = new ArrayList<>();
                // Replies arrive asynchronously and in any order, so completion is tracked through
                // the shared index rather than per device.
                device.getProfileData(1, serviceIds,
                    new DataCallback<List<ServiceEntity>>() {
                        @Override
                        public void onSuccess(List<ServiceEntity> serviceEntityList) {
                            if (serviceEntityList != null && !serviceEntityList.isEmpty()) {
                                // Example: three candidates set index to 3, and only the third
                                // non-empty reply brings it to 0 and publishes.
                                index--;
                                for (ServiceEntity serviceEntity : serviceEntityList) {
                                    if ("nearbyWakeup".equals(serviceEntity.getServiceId())) {
                                        String result = serviceEntity.getData();
                                        Logger.info(TAG, "nearbyWakeup data: " + result);
                                        // The profile data is parsed as JSON; mode "1" or "3"
                                        // counts as wakeup enabled.
                                        JSONObject resultObj = JSON.parseObject(result);
                                        String mode = resultObj.getString("mode");
                                        if ("1".equals(mode) || "3".equals(mode)) {
                                            has2EDevices = true;
                                        }
                                    }
                                }
                                if (index == 0) {
                                    setHilinkHas2e(has2EDevices);
                                    AiLifeServiceHelper.disconnect();
                                }
                            } else {
                                Logger.info(TAG, "getProfileData is empty");
                                setHilinkHas2e(true);
                                onFailureDisconnect();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            setHilinkHas2e(true);
                            onFailureDisconnect();
                            Logger.info(TAG, "getProfileData onFailure: " + errorMsg + " error: " + errorCode);
                        }
                    });
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            Logger.error(TAG, "getDevices onFailure errorCode: " + errorCode + " , " + errorMsg);
            onFailureDisconnect();
        }
    }

    /**
     * Stored value 1 restores true; a missing key defaults to 0 and restores false.
     */
    public static void init(Context context) {
        mContext = context;
        int isHilinkHas2e = Settings.Secure.getInt(context.getContentResolver(), HILINK_HAS_2E,
            HILINK_HAS_2E_DISCONNECT);
        CommonUtil.setHas2E(isHilinkHas2e == HILINK_HAS_2E_CONNECT);
        // The thread is created once and reused, but a new handler replaces mHandler on every
        // call.
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread("HandlerThreadUtil");
            sHandlerThread.setDaemon(true);
            sHandlerThread.start();
        }
        mHandler = new Handler(sHandlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // A negative result from connect counts as failure and leads to a delayed retry;
                // any other value fetches devices.
                if (connect(context) < 0) {
                    Logger.warn(TAG, "connect HiLink error");
                    connectAgain();
                } else {
                    getDevices();
                }
            }
        };
        mHandler.sendEmptyMessage(CONNECT_MSG);
    }

    public static int connect(Context context) {
        int connectResult = AiLifeServiceHelper.connect(context);
        Logger.info(TAG, "connect: " + connectResult);
        return connectResult;
    }

    private static void connectAgain() {
        // If an attempt is already queued, no second one is added and the retry count is not
        // raised.
        if (mHandler.hasMessages(CONNECT_MSG)) {
            Logger.debug(TAG, "hasMessages CONNECT_MSG");
            return;
        }
        hiLinkConnectIndex++;
        if (hiLinkConnectIndex > HILINK_CONNECT_MAX) {
            Logger.warn(TAG, "connectAgain more " + HILINK_CONNECT_MAX);
            return;
        }
        mHandler.sendEmptyMessageDelayed(CONNECT_MSG, HILINK_CONNECT_DELAY);
    }

    /**
     * Reaches the device list only through deviceDataCallBack; if no DeviceManager is available,
     * disconnect schedules a fresh connect.
     */
    public static void getDevices() {
        mDeviceManager = getService();
        if (mDeviceManager != null) {
            Logger.debug(TAG, "getDevices");
            mDeviceManager.getDevices(1, deviceDataCallBack);
        } else {
            Logger.error(TAG, "mDeviceManager get error");
            disconnect();
        }
    }

    public static void checkHas2E() {
        // Resetting hiLinkConnectIndex gives the new round its full set of retries, unless one is
        // already pending.
        if (mHandler.hasMessages(CONNECT_MSG)) {
            Logger.debug(TAG, "hasMessages CONNECT_MSG");
            return;
        }
        hiLinkConnectIndex = 0;
        mHandler.sendEmptyMessage(CONNECT_MSG);
    }

    public static void subscribeDeviceEvent() {
        mDeviceManager = getService();
        if (mDeviceManager != null) {
            Logger.debug(TAG, "subscribeDeviceEvent");
            // The listener is kept in mDeviceListener so checkDeviceId can unsubscribe and
            // resubscribe the same instance.
            mDeviceListener = deviceListenerBuilder();
            mDeviceManager.subscribeDeviceEvent(mDeviceListener);
        } else {
            Logger.error(TAG, "mDeviceManager get error");
        }
    }

    private static DeviceListener deviceListenerBuilder() {
        DeviceListener.Builder builder = new DeviceListener.Builder();
        builder.addDeviceAddListener(new DeviceAddListener() {
            @Override
            public void onDeviceAdd(HiLinkDevice device) {
                Logger.info(TAG, "onDeviceAdd");
                if (PRODUCTID_2E.equals(device.getProductId())) {
                    checkDeviceId(device);
                }
            }

            @Override
            public void onDeviceAdd(List<HiLinkDevice> hiLinkDeviceList) {
                Logger.info(TAG, "onDeviceAdd");
                for (HiLinkDevice hiLinkDevice : hiLinkDeviceList) {
                    if (PRODUCTID_2E.equals(hiLinkDevice.getProductId())) {
                        checkDeviceId(hiLinkDevice);
                    }
                }
            }
        }).addDeviceDeleteListener(new DeviceDeleteListener() {
            @Override
            public void onDeviceDelete(String deviceId) {
                Logger.info(TAG, "onDeviceDelete");
                // Example: with two ids in the map, deleting one leaves size 1 and the flag true;
                // deleting the other makes it false. Only CommonUtil is updated, not settings.
                if (hiLinkDeviceMap.containsKey(deviceId)) {
                    hiLinkDeviceMap.remove(deviceId);
                    CommonUtil.setHas2E(hiLinkDeviceMap.size() > 0);
                    Logger.info(TAG, "2e devices size: " + hiLinkDeviceMap.size());
                }
            }
        });
        return builder.build();
    }

    /**
     * Requests the service with two scopes; if the result is not a DeviceManager, the previously
     * cached manager, possibly null, is returned.
     */
    private static DeviceManager getService() {
        Logger.info(TAG, "DeviceManager getService");
        AiLifeServiceParamBuilder builder = new AiLifeServiceParamBuilder();
        builder.addScope("com.huawei.ailife.RequestCloud").addScope("com.huawei.ailife.CloudControl");
        Object service = AiLifeServiceHelper.getService("device_manager", builder.createParameters());
        if (service instanceof DeviceManager) {
            mDeviceManager = (DeviceManager)service;
        } else {
            Logger.warn(TAG, "getService not DeviceManager");
        }
        return mDeviceManager;
    }

    /**
     * Unlike onFailureDisconnect, this also queues a connect after 5000 ms with the retry count
     * reset.
     */
    public static void disconnect() {
        index = 0;
        Logger.info(TAG, "disconnect");
        AiLifeServiceHelper.disconnect();
        hiLinkConnectIndex = 0;
        mHandler.sendEmptyMessageDelayed(CONNECT_MSG, HILINK_CONNECT_DELAY);
    }

    public static void onFailureDisconnect() {
        index = 0;
        hiLinkConnectIndex = 0;
        Logger.info(TAG, "disconnect");
        AiLifeServiceHelper.disconnect();
    }

    private static void checkDeviceId(HiLinkDevice hiLinkDevice) {
        String deviceId = hiLinkDevice.getDeviceId();
        // A new id is appended to deviceList and triggers a resubscription; a known id only
        // refreshes its map entry below.
        if (!hiLinkDeviceMap.containsKey(deviceId)) {
            deviceList.add(deviceId);
            mDeviceManager = getService();
            mDeviceManager.unsubscribeDeviceEvent(mDeviceListener);
            mDeviceManager.subscribeDeviceEvent(mDeviceListener);
        }
        Logger.info(TAG, "has 2e devices");
        hiLinkDeviceMap.put(deviceId, hiLinkDevice);
    }

    private static void release() {
        sHandlerThread = null;
        mHandler = null;
        mDeviceManager = null;
    }

    public static void setHilinkHas2e(boolean isHas2e) {
        Logger.info(TAG, "has2EDevices:" + isHas2e);
        // Updates both the in-memory flag and the stored value that init reads.
        CommonUtil.setHas2E(isHas2e);
        Settings.Secure.putInt(mContext.getContentResolver(), HILINK_HAS_2E,
            isHas2e ? HILINK_HAS_2E_CONNECT : HILINK_HAS_2E_DISCONNECT);
    }
}
