/*
 * Reports which Bluetooth audio devices are connected and classifies them, through a lazily
 * created singleton that holds the A2DP and headset profile proxies. The constructor asks the
 * adapter for both proxies asynchronously, and the two listeners store each proxy, clear its
 * connecting flag and release its latch. Each query first checks the profile connection state,
 * waits up to CONNECT_OUT_TIME for a missing proxy, then collects that profile's connected
 * devices. The public predicates merge the A2DP and headset sets and test each device by its
 * Bluetooth class, by the TWS wear-detection state, or by the device-type property. All of these
 * methods share the adapter, the two proxies, the connecting flags and the latches.
 */
package com.huawei.vassistant.phonebase.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.bluetooth.BtTwsWearDetectionEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.service.api.product.ProductService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * bluetooth
 *
 */
public class BluetoothDeviceManager {
    public static final String TAG = "BluetoothDeviceManager";

    /**
     * Entries parsed in isWatchDevice need at least an id field and a type field, so entries with
     * fewer than 2 comma-separated fields are skipped.
     */
    public static final int MIN_DEVICE_INFO_LENGTH = 2;

    /**
     * Type field value that makes isWatchDevice report a device as a watch when the entry's id
     * matches that device.
     */
    public static final String ACTION_ACCEPT_AND_REMOVE_SCO = "3";

    /**
     * Singleton instance, created only through getInstance while holding the class lock.
     */
    public static BluetoothDeviceManager bluetoothDeviceManager;

    /**
     * A2DP proxy set by bluetoothListener on connect and cleared on disconnect; it stays null
     * until the asynchronous proxy request completes.
     */
    public BluetoothA2dp bluetoothA2dp;

    public BluetoothHeadset bluetoothHeadset;

    public BluetoothAdapter adapter;

    /**
     * True from the proxy request in initHeadset until either headsetListener callback arrives, so
     * that a second request is not issued meanwhile.
     */
    public boolean isHeadsetConnecting = false;

    public boolean isA2dpConnecting = false;

    /**
     * Longest wait in milliseconds for a proxy callback, so a device query can block its caller
     * for about this long per profile.
     */
    public static final int CONNECT_OUT_TIME = 500;

    /**
     * Released by every headsetListener callback; waitToGetHeadset swaps in a fresh latch once
     * this one reaches zero.
     */
    public CountDownLatch headsetCountDownLatch = new CountDownLatch(1);

    public CountDownLatch a2dpCountDownLatch = new CountDownLatch(1);

    /**
     * If the system service is not a BluetoothManager, adapter stays null, both init methods
     * return without a request, and every query returns an empty or false result.
     */
    public BluetoothDeviceManager() {
        Context context = AppConfig.getAppContext();
        Object object = context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (object instanceof BluetoothManager) {
            adapter = ((BluetoothManager) object).getAdapter();
        }
        // Both requests are asynchronous, so the constructor returns before either proxy arrives
        // and an early query may have to wait for it.
        initHeadset(context);
        initBlueTooth(context);
    }

    /**
     *  get bluetooth instance
     *
     * @return bluetooth instance
     */
    public static BluetoothDeviceManager getInstance() {
        // Checking and creating under the class lock means concurrent first callers get one shared
        // instance.
        synchronized (BluetoothDeviceManager.class) {
            if (bluetoothDeviceManager == null) {
                bluetoothDeviceManager = new BluetoothDeviceManager();
            }
            return bluetoothDeviceManager;
        }
    }

    /**
     * Returns an empty set when there is no adapter, when the permission check throws, when no
     * headset is connected, or when the proxy is still missing after the wait.
     */
    private Set<BluetoothDevice> getHeadsetDevice() {
        Set<BluetoothDevice> list = new HashSet<>(10);
        if (adapter == null) {
            return list;
        }
        int state;
        try {
            // A SecurityException is treated as disconnected, so a missing permission gives an
            // empty result instead of propagating.
            state = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        } catch (SecurityException e) {
            VaLog.error(TAG, "getProfileConnectionState SecurityException");
            state = BluetoothProfile.STATE_DISCONNECTED;
        }
        if (state != BluetoothProfile.STATE_CONNECTED) {
            VaLog.info(TAG, "no Headset device connected");
            return list;
        }
        // The proxy may still be pending from the constructor or cleared by a disconnect, and
        // waitToGetHeadset re-requests it if no request is pending.
        if (bluetoothHeadset == null) {
            waitToGetHeadset();
            if (bluetoothHeadset == null) {
                VaLog.warn(TAG, "Headset null");
                return list;
            }
        }
        List<BluetoothDevice> headsetDevices = bluetoothHeadset.getConnectedDevices();
        for (BluetoothDevice bluetoothDevice : headsetDevices) {
            if (bluetoothDevice != null) {
                list.add(bluetoothDevice);
            }
        }
        VaLog.info(TAG, "getHeadsetDevice:" + list.size());
        return list;
    }

    private void initBlueTooth(Context context) {
        VaLog.info(TAG, "init bluetooth a2dp time is " + System.currentTimeMillis());
        // The flag is cleared only by a listener callback, so while a request is outstanding,
        // later calls rely on that request.
        if (isA2dpConnecting) {
            VaLog.warn(TAG, "already connecting no need to connect");
            return;
        }
        if (adapter == null) {
            return;
        }
        // The flag is set before getProfileProxy so that a call made while this request is pending
        // returns early.
        isA2dpConnecting = true;
        adapter.getProfileProxy(context, bluetoothListener, BluetoothProfile.A2DP);
    }

    private void initHeadset(Context context) {
        VaLog.info(TAG, "init bluetooth headset time is " + System.currentTimeMillis());
        if (isHeadsetConnecting) {
            VaLog.warn(TAG, "already connecting no need to connect");
            return;
        }
        if (adapter == null) {
            return;
        }
        isHeadsetConnecting = true;
        adapter.getProfileProxy(context, headsetListener, BluetoothProfile.HEADSET);
    }

    /**
     * True only for the AUDIO_VIDEO major class combined with the wearable-headset or headphones
     * device class; a device without a class gives false.
     */
    private boolean isConnectBluetoothHeadset(@NonNull BluetoothDevice bluetoothDevice) {
        return bluetoothDevice.getBluetoothClass() != null && bluetoothDevice
            .getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO
            && (bluetoothDevice.getBluetoothClass().getDeviceClass()
            == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET
            || bluetoothDevice.getBluetoothClass()
            .getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES);
    }

    /**
     * Matches the hands-free or car-audio device class; unlike the headset check, the major class
     * is not tested.
     */
    private boolean isConnectCarBluetooth(@NonNull BluetoothDevice bluetoothDevice) {
        return bluetoothDevice.getBluetoothClass() != null && (bluetoothDevice.getBluetoothClass()
            .getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
            || bluetoothDevice.getBluetoothClass().getDeviceClass()
            == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO);
    }

    /**
     * Gives false when RomVersionUtil.isEmuiSdkBelow21 is true or when getTwsWearDetectionSupport
     * is not 1; otherwise it is true when getTwsWearState with argument 0 is anything other than
     * 1.
     */
    private boolean isNotWearDevice(@NonNull BluetoothDevice bluetoothDevice) {
        if (RomVersionUtil.isEmuiSdkBelow21()) {
            return false;
        }
        return BtTwsWearDetectionEx.getTwsWearDetectionSupport(bluetoothDevice) == 1 && BtTwsWearDetectionEx
            .getTwsWearState(bluetoothDevice, 0) != 1;
    }

    /**
     * True only when detection support is 1 and getTwsWearState returns 0 for both argument 1 and
     * argument 2; there is no ROM version check here, unlike the other wear checks.
     */
    private boolean isTwsDeviceAndAbsent(BluetoothDevice bluetoothDevice) {
        return BtTwsWearDetectionEx.getTwsWearDetectionSupport(bluetoothDevice) == 1
            && BtTwsWearDetectionEx.getTwsWearState(bluetoothDevice, 1) == 0
            && BtTwsWearDetectionEx.getTwsWearState(bluetoothDevice, 2) == 0;
    }

    /**
     * The ProductService property is split into ";"-separated entries of comma-separated fields,
     * and an entry's first field is compared with the decimal hashCode of the device address; for
     * example, with "12345,3;678,1" and an address hash of 12345, the first entry matches with
     * type "3", so the result is true.
     */
    private boolean isWatchDevice(@NonNull BluetoothDevice bluetoothDevice) {
        ProductService productService = VoiceRouter.get(ProductService.class);
        String getProperty = productService.getBtDeviceType("");
        VaLog.debug(TAG, "getProperty:{}" , getProperty);
        String[] deviceList = getProperty.split(";");
        for (int index = 0; index < deviceList.length; ++index) {
            String[] deviceInfo = deviceList[index].split(",");
            if (deviceInfo.length < MIN_DEVICE_INFO_LENGTH) {
                continue;
            }
            // The comparison is against the address string's hashCode and never against the
            // address itself.
            if (!deviceInfo[0].equals(String.valueOf(bluetoothDevice.getAddress().hashCode()))) {
                continue;
            }
            // A matching entry with any other type does not end the loop, so later entries with
            // the same id can still match before the class fallback.
            if (deviceInfo[1].equals(ACTION_ACCEPT_AND_REMOVE_SCO)) {
                return true;
            }
        }
        // When no entry matches, the result depends only on whether the device class equals 1796.
        BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
        return bluetoothClass != null && bluetoothClass.getDeviceClass() == 1796;
    }

    /**
     * Where wear detection is supported on newer ROMs, the wear state with argument 0 decides the
     * result; otherwise the headset class check is used.
     */
    private boolean isWearDevice(@NonNull BluetoothDevice bluetoothDevice) {
        if (!RomVersionUtil.isEmuiSdkBelow21()
            && BtTwsWearDetectionEx.getTwsWearDetectionSupport(bluetoothDevice) == 1) {
            return BtTwsWearDetectionEx.getTwsWearState(bluetoothDevice, 0) == 1;
        }
        return isConnectBluetoothHeadset(bluetoothDevice);
    }

    /**
     *  wait to get a2dp
     * */
    private void waitToGetA2dp() {
        // Issues a new A2DP proxy request only if none is pending, then blocks on the latch.
        if (isA2dpConnecting) {
            VaLog.info(TAG, "a2dp service is connecting");
        } else {
            Context context = AppConfig.getAppContext();
            initBlueTooth(context);
        }
        boolean getHeadsetResult = false;
        try {
            // A latch already at zero from an earlier callback would make await return at once, so
            // a fresh one is created to wait for the next callback.
            if (a2dpCountDownLatch.getCount() == 0) {
                a2dpCountDownLatch = new CountDownLatch(1);
            }
            // The await result is only logged, and the caller rechecks bluetoothA2dp itself to
            // decide success.
            getHeadsetResult = a2dpCountDownLatch.await(CONNECT_OUT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            VaLog.warn(TAG, "await error");
        }
        VaLog.info(TAG, "get wait a2dp result " + getHeadsetResult);
    }

    /**
     * wait to get headset
     * */
    private void waitToGetHeadset() {
        if (isHeadsetConnecting) {
            VaLog.info(TAG, "headset service is connecting");
        } else {
            Context context = AppConfig.getAppContext();
            initHeadset(context);
        }
        boolean getHeadsetResult = false;
        try {
            // Same latch replacement as for A2DP: a latch at zero would not block.
            if (headsetCountDownLatch.getCount() == 0) {
                headsetCountDownLatch = new CountDownLatch(1);
            }
            // Returns false after 500 ms without a callback; getHeadsetDevice then finds the proxy
            // still null and returns an empty set.
            getHeadsetResult = headsetCountDownLatch.await(CONNECT_OUT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            VaLog.warn(TAG, "await error");
        }
        VaLog.info(TAG, "get wait headset result " + getHeadsetResult);
    }

    /**
     * On both connect and disconnect the flag is cleared and the latch released, so a waiting
     * thread wakes either way; the proxy is stored only for the HEADSET profile with a
     * BluetoothHeadset instance.
     */
    public BluetoothProfile.ServiceListener headsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            VaLog.info(TAG, "onServiceConnected:" + profile + " time is " + System.currentTimeMillis());
            isHeadsetConnecting = false;
            if (profile == BluetoothProfile.HEADSET && proxy instanceof BluetoothHeadset) {
                bluetoothHeadset = (BluetoothHeadset) proxy;
                VaLog.debug(TAG, " bluetooth headset is {}", bluetoothHeadset);
            }
            headsetCountDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(int profile) {
            VaLog.info(TAG, "onServiceDisconnected:" + profile);
            isHeadsetConnecting = false;
            headsetCountDownLatch.countDown();
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = null;
            }
        }
    };

    /**
     * Mirrors headsetListener for the A2DP profile and bluetoothA2dp.
     */
    public BluetoothProfile.ServiceListener bluetoothListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            VaLog.info(TAG, "onServiceConnected:" + profile + " time is " + System.currentTimeMillis());
            isA2dpConnecting = false;
            if (profile == BluetoothProfile.A2DP && proxy instanceof BluetoothA2dp) {
                bluetoothA2dp = (BluetoothA2dp) proxy;
                VaLog.debug(TAG, " bluetooth a2dp is {}", bluetoothA2dp);
            }
            a2dpCountDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(int profile) {
            VaLog.info(TAG, "onServiceDisconnected:" + profile);
            isA2dpConnecting = false;
            a2dpCountDownLatch.countDown();
            if (profile == BluetoothProfile.A2DP) {
                bluetoothA2dp = null;
            }
        }
    };

    /**
     * Same steps as getHeadsetDevice, but for A2DP, using waitToGetA2dp when the proxy is missing.
     */
    public Set<BluetoothDevice> getA2dpDevice() {
        Set<BluetoothDevice> list = new HashSet<>(10);
        if (adapter == null) {
            return list;
        }
        int state;
        try {
            state = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
        } catch (SecurityException e) {
            VaLog.error(TAG, "getProfileConnectionState SecurityException");
            state = BluetoothProfile.STATE_DISCONNECTED;
        }
        if (state != BluetoothProfile.STATE_CONNECTED) {
            VaLog.info(TAG, "no A2dp device connected");
            return list;
        }
        if (bluetoothA2dp == null) {
            waitToGetA2dp();
            if (bluetoothA2dp == null) {
                VaLog.info(TAG, "A2dp null");
                return list;
            }
        }
        List<BluetoothDevice> devices = bluetoothA2dp.getConnectedDevices();
        for (BluetoothDevice bluetoothDevice : devices) {
            if (bluetoothDevice != null) {
                list.add(bluetoothDevice);
            }
        }
        VaLog.info(TAG, "getA2dpDevice:" + list.size());
        return list;
    }

    /**
     * Names pass through BluetoothUtil.clearDigitsOnlyText, and their order follows HashSet
     * iteration, so it is not stable between calls.
     */
    public List<String> getA2dpDeviceList() {
        List<String> deviceNames = new ArrayList<>(10);
        Set<BluetoothDevice> devices = getA2dpDevice();
        for (BluetoothDevice bluetoothDevice : devices) {
            if (bluetoothDevice != null) {
                deviceNames.add(BluetoothUtil.clearDigitsOnlyText(bluetoothDevice.getName()));
            }
        }
        return deviceNames;
    }

    /**
     * Scans every bonded device regardless of profile, unlike the proxy-based queries; an empty
     * list results when there is no adapter or no bonded set.
     */
    public List<String> getConnectedDevices() {
        List<String> deviceNames = new ArrayList<>(10);
        if (adapter == null) {
            return deviceNames;
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null) {
            return deviceNames;
        }
        for (BluetoothDevice bluetoothDevice : devices) {
            if (bluetoothDevice == null) {
                continue;
            }
            Method isConnected;
            try {
                // The isConnected method is looked up by reflection for each device; a lookup or
                // invocation failure is logged and skips only that device.
                isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                Object result = isConnected.invoke(bluetoothDevice);
                // Only a Boolean true result adds the name; any other result type is ignored.
                if (result instanceof Boolean && (boolean) result) {
                    deviceNames.add(BluetoothUtil.clearDigitsOnlyText(bluetoothDevice.getName()));
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException exception) {
                VaLog.error(TAG, "getConnectedDevices error");
            }
        }
        return deviceNames;
    }

    public List<String> getHeadsetDeviceList() {
        List<String> deviceNames = new ArrayList<>(10);
        Set<BluetoothDevice> devices = getHeadsetDevice();
        for (BluetoothDevice bluetoothDevice : devices) {
            if (bluetoothDevice != null) {
                deviceNames.add(BluetoothUtil.clearDigitsOnlyText(bluetoothDevice.getName()));
            }
        }
        return deviceNames;
    }

    /**
     * has wear device
     *
     * @return boolean
     */
    public boolean hasWearDevice() {
        // The A2DP and headset sets are merged, so a device reported by both profiles is checked
        // once, because BluetoothDevice equality compares addresses.
        Set<BluetoothDevice> list = new HashSet<>(10);
        list.addAll(getA2dpDevice());
        list.addAll(getHeadsetDevice());
        VaLog.debug(TAG, "list size:{}" , list.size());
        for (BluetoothDevice bluetoothDevice : list) {
            if (isWearDevice(bluetoothDevice)) {
                VaLog.debug(TAG, "hasWearDevice:{}" , true);
                return true;
            }
        }
        VaLog.debug(TAG, "hasWearDevice:{}" , false);
        return false;
    }

    /**
     * True as soon as one connected device is not a TWS device reporting 0 for both wear states;
     * with no connected devices it returns false.
     */
    public boolean isBluetoothDeviceActive() {
        Set<BluetoothDevice> list = new HashSet<>(10);
        list.addAll(getA2dpDevice());
        list.addAll(getHeadsetDevice());
        VaLog.info(TAG, "list size:" + list.size());
        for (BluetoothDevice bluetoothDevice : list) {
            if (!isTwsDeviceAndAbsent(bluetoothDevice)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True if any connected device passes either the headset class check or the car class check.
     */
    public boolean isConnectBluetoothHeadsetOrCarBluetooth() {
        Set<BluetoothDevice> list = new HashSet<>(10);
        list.addAll(getA2dpDevice());
        list.addAll(getHeadsetDevice());
        VaLog.debug(TAG, "list size:{}" , list.size());
        for (BluetoothDevice bluetoothDevice : list) {
            if (isConnectBluetoothHeadset(bluetoothDevice) || isConnectCarBluetooth(bluetoothDevice)) {
                VaLog.info(TAG, "isConnectBluetoothHeadsetOrCarBluetooth");
                return true;
            }
        }
        VaLog.info(TAG, "is not ConnectBluetoothHeadsetOrCarBluetooth");
        return false;
    }

    /**
     * isNeedSendHandFree
     *
     * @return boolean
     */
    public boolean isNeedSendHandFree() {
        // True only if every connected device with an address is a watch or passes
        // isNotWearDevice; any other device returns false immediately, and an empty set gives
        // true.
        Set<BluetoothDevice> list = new HashSet<>(10);
        list.addAll(getA2dpDevice());
        list.addAll(getHeadsetDevice());
        VaLog.info(TAG, "list size:" + list.size());
        for (BluetoothDevice bluetoothDevice : list) {
            // Devices with an empty address are skipped because isWatchDevice hashes the address.
            if (bluetoothDevice == null || TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                VaLog.info(TAG, "device is null.");
                continue;
            }
            if (isWatchDevice(bluetoothDevice)) {
                VaLog.info(TAG, "watch is connected." + BluetoothUtil.describeDevice(bluetoothDevice));
            } else if (isNotWearDevice(bluetoothDevice)) {
                VaLog.info(TAG, "wear is connected." + BluetoothUtil.describeDevice(bluetoothDevice));
            } else {
                VaLog.info(TAG, "isNeedSendHandFree false" + BluetoothUtil.describeDevice(bluetoothDevice));
                return false;
            }
        }
        VaLog.info(TAG, "isNeedSendHandFree true");
        return true;
    }

    /**
     * Uses only the device-class test and no wear detection, so it can differ from hasWearDevice
     * for TWS devices.
     */
    public boolean isConnectBluetoothHeadset() {
        Set<BluetoothDevice> list = new HashSet<>(10);
        list.addAll(getA2dpDevice());
        list.addAll(getHeadsetDevice());
        VaLog.debug(TAG, "list size:{}" , list.size());
        for (BluetoothDevice bluetoothDevice : list) {
            if (isConnectBluetoothHeadset(bluetoothDevice)) {
                VaLog.info(TAG, "isConnectBluetoothHeadset");
                return true;
            }
        }
        VaLog.info(TAG, "is not ConnectBluetoothHeadset");
        return false;
    }
}
