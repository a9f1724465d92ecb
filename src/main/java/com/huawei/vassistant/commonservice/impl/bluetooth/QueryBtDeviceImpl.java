/*
 * Answers queries about connected Bluetooth devices by combining the adapter's bonded list with
 * HEADSET and A2DP profile proxies that arrive asynchronously. init requests both proxies, the
 * ServiceListener callbacks store each proxy and count down a latch, and the waitFor methods block
 * up to 500 ms on that latch when a query needs a proxy that has not arrived yet. Devices from the
 * two profiles are merged into sets and classified by Bluetooth class and TWS wear-detection
 * results to answer the boolean queries. Every method returning a collection first checks the
 * privacy service and returns an empty collection when consent is missing.
 */
package com.huawei.vassistant.commonservice.impl.bluetooth;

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
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.commonservice.util.EmuiUtil;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.privacy.PrivacyService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * vassistant bluetooth service implements
 *
 */
@Router(target = QueryBtDevice.class)
public class QueryBtDeviceImpl implements QueryBtDevice {

    private static final String TAG = "QueryBtDeviceImpl";

    /**
     * Stays null when the system has no BluetoothManager; every path that uses it checks for null
     * first.
     */
    public BluetoothAdapter adapter;
    /**
     * Filled and cleared only by the listeners below; queries treat null as "not yet connected"
     * and may wait for it.
     */
    public BluetoothHeadset headsetProfile;
    public BluetoothA2dp a2dpProfile;

    /**
     * Set when a proxy request is sent and cleared by either callback, so at most one request per
     * profile is outstanding and a later query can request again.
     */
    public boolean headsetInitiated = false;
    public boolean a2dpInitiated = false;
    /**
     * One-shot latches counted down by the listeners; the waitFor methods replace a latch whose
     * count already reached zero so they can wait for the next callback.
     */
    public CountDownLatch headsetLatch = new CountDownLatch(1);
    public CountDownLatch a2dpLatch = new CountDownLatch(1);

    /**
     * vassistant bluetooth service implements constructor
     */
    public QueryBtDeviceImpl() {
        // Only the adapter is fetched here; profile proxies are requested later by init or on
        // demand by the waitFor methods.
        BluetoothManager manager = AppConfig.getAppContext().getSystemService(BluetoothManager.class);
        if (manager != null) {
            this.adapter = manager.getAdapter();
        }
    }

    public final BluetoothProfile.ServiceListener headsetListener = new BluetoothProfile.ServiceListener() {
        // Clears the pending flag and counts down the latch even when the proxy is not a
        // BluetoothHeadset, so a waiting query wakes up at once instead of running out its 500 ms
        // timeout.
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            VaLog.d(TAG, "onServiceConnected:{} time is {}", profile, System.currentTimeMillis());
            headsetInitiated = false;
            if (profile == BluetoothProfile.HEADSET && proxy instanceof BluetoothHeadset) {
                headsetProfile = (BluetoothHeadset) proxy;
                VaLog.sensitive(TAG, " bluetooth headset is {}", headsetProfile);
            }
            headsetLatch.countDown();
        }

        // Counting down here also wakes a waiter, which then sees a null proxy and reports the
        // headset as unavailable.
        @Override
        public void onServiceDisconnected(int profile) {
            VaLog.d(TAG, "onServiceDisconnected:{}", profile);
            headsetInitiated = false;
            headsetLatch.countDown();
            if (profile == BluetoothProfile.HEADSET) {
                headsetProfile = null;
            }
        }
    };

    public final BluetoothProfile.ServiceListener a2dpListener = new BluetoothProfile.ServiceListener() {
        // Mirrors the headset listener for A2DP: the proxy is kept only when both the profile id
        // and the proxy type match.
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            VaLog.d(TAG, "onServiceConnected: {} time is {}", profile, System.currentTimeMillis());
            a2dpInitiated = false;
            if (profile == BluetoothProfile.A2DP && proxy instanceof BluetoothA2dp) {
                a2dpProfile = (BluetoothA2dp) proxy;
                VaLog.sensitive(TAG, " bluetooth a2dp is {}", a2dpProfile);
            }
            a2dpLatch.countDown();
        }

        // A disconnect clears the proxy, so the next A2DP query requests a fresh one through
        // waitForA2dpProfile.
        @Override
        public void onServiceDisconnected(int profile) {
            VaLog.d(TAG, "onServiceDisconnected:{}", profile);
            a2dpInitiated = false;
            a2dpLatch.countDown();
            if (profile == BluetoothProfile.A2DP) {
                a2dpProfile = null;
            }
        }
    };

    /**
     * Requests both proxies up front so that later queries usually find them already set and do
     * not block.
     */
    @Override
    public void init() {
        Context context = AppConfig.getAppContext();
        initHeadsetProfile(context);
        initA2dpProfile(context);
    }

    /**
     * Does nothing while a request is pending or when there is no adapter; in the latter case the
     * flag stays false.
     */
    public final void initHeadsetProfile(Context context) {
        if (headsetInitiated || adapter == null) {
            return;
        }
        VaLog.d(TAG, "init bluetooth headset time is {}", System.currentTimeMillis());
        headsetInitiated = true;
        adapter.getProfileProxy(context, headsetListener, BluetoothProfile.HEADSET);
    }

    /**
     * Unlike the headset variant the flag is checked before the adapter, but the outcome is the
     * same: without an adapter no request is sent and the flag is left unset.
     */
    public final void initA2dpProfile(Context context) {
        if (a2dpInitiated) {
            return;
        }
        VaLog.d(TAG, "init bluetooth a2dp time is {}", System.currentTimeMillis());
        if (adapter == null) {
            return;
        }
        a2dpInitiated = true;
        adapter.getProfileProxy(context, a2dpListener, BluetoothProfile.A2DP);
    }

    /**
     * Returns the currently connected HFP devices; isHeadsetUnavailable may block up to 500 ms
     * while the proxy is obtained.
     */
    public final Set<BluetoothDevice> getHeadsetDevices() {
        if (!hasPrivacyConsent()) {
            return Collections.emptySet();
        }
        if (isHeadsetUnavailable()) {
            return Collections.emptySet();
        }
        List<BluetoothDevice> deviceList = new ArrayList<>();
        try {
            // If the call throws SecurityException the empty list created above is kept, so the
            // result is an empty set rather than an error.
            deviceList = headsetProfile.getConnectedDevices();
        } catch (SecurityException e) {
            VaLog.error(TAG, "getConnectedDevices SecurityException:{}", e);
        }
        Set<BluetoothDevice> headsetSetList = new HashSet<>(2);
        // Null entries are dropped; the set also removes duplicates.
        for (BluetoothDevice bluetoothDevice : deviceList) {
            if (bluetoothDevice != null) {
                headsetSetList.add(bluetoothDevice);
            }
        }
        VaLog.d(TAG, "getHeadsetDevice: {}", headsetSetList.size());
        return headsetSetList;
    }

    /**
     * Checks the adapter-wide A2DP connection state before touching the proxy, so no wait happens
     * when nothing is connected.
     */
    @Override
    public Set<BluetoothDevice> getA2dpDevice() {
        if (!hasPrivacyConsent()) {
            return Collections.emptySet();
        }
        if (adapter == null) {
            return Collections.emptySet();
        }

        int state;
        try {
            state = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
        } catch (SecurityException e) {
            VaLog.error(TAG, "getConnectedDevices SecurityException");
            // A permission failure is treated as disconnected, which ends the query with an empty
            // set.
            state = BluetoothProfile.STATE_DISCONNECTED;
        }
        if (state != BluetoothProfile.STATE_CONNECTED) {
            VaLog.d(TAG, "no A2dp device connected");
            return Collections.emptySet();
        }

        // May block up to 500 ms; the proxy can still be null afterwards if no callback arrived in
        // time.
        waitForA2dpProfile();
        if (a2dpProfile == null) {
            VaLog.d(TAG, "A2dp null");
            return Collections.emptySet();
        }

        try {
            Set<BluetoothDevice> result = new HashSet<>(a2dpProfile.getConnectedDevices());
            VaLog.d(TAG, "getA2dpDevice: {}", result.size());
            return result;
        } catch (SecurityException e) {
            VaLog.error(TAG, "getConnectedDevices SecurityException:{}", e);
            return Collections.emptySet();
        }
    }

    /**
     * Union of connected headset devices and the devices returned by getCarryHfpDevices; a device
     * in both appears once because the result is a set.
     */
    @Override
    public Set<BluetoothDevice> getCallAssistantSetDevice() {
        if (!hasPrivacyConsent()) {
            return Collections.emptySet();
        }
        Set<BluetoothDevice> result = new HashSet<>(2);
        result.addAll(getHeadsetDevices());
        result.addAll(getCarryHfpDevices());
        return result;
    }

    /**
     * 判断连接蓝牙是否存活，A2DP或者HFP
     *
     * @return 是否连接
     */
    @Override
    public boolean isBluetoothActive() {
        // An A2DP link reported by BluetoothUtil wins first; otherwise an SCO link that is
        // connected or still connecting also counts as active.
        if (BluetoothUtil.isA2dpConnected()) {
            VaLog.d(TAG, "connectBluetooth,A2dp connected");
            return true;
        }
        HeadsetScoService service = VoiceRouter.createService(HeadsetScoService.class);
        if (service.isConnectingSco() || service.isScoConnected()) {
            VaLog.d(TAG, "connectBluetooth,Sco connected");
            return true;
        }
        VaLog.d(TAG, "isConnectBluetooth():false");
        return false;
    }

    /**
     * Returns true at the first A2DP or headset device that isTwsNotWearing does not flag, so a
     * device without wear-detection support counts as active; an empty set gives false.
     */
    @Override
    public boolean isBluetoothDeviceActive() {
        Set<BluetoothDevice> devices = new HashSet<>(2);
        devices.addAll(getA2dpDevice());
        devices.addAll(getHeadsetDevices());
        VaLog.d(TAG, "list size: {}", devices.size());
        for (BluetoothDevice device : devices) {
            if (!isTwsNotWearing(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any connected A2DP or headset device passes isTwsWearing, which falls back to the
     * Bluetooth class check when wear detection is off or unsupported.
     */
    @Override
    public boolean hasWearDevice() {
        Set<BluetoothDevice> devices = new HashSet<>(2);
        devices.addAll(getA2dpDevice());
        devices.addAll(getHeadsetDevices());
        VaLog.sensitive(TAG, "device size:{}", devices.size());
        for (BluetoothDevice device : devices) {
            if (isTwsWearing(device)) {
                VaLog.sensitive(TAG, "hasWearDevice:{}", true);
                return true;
            }
        }

        VaLog.sensitive(TAG, "hasWearDevice:{}", false);
        return false;
    }

    /**
     * Looks only at the Bluetooth class of each connected device, through isHeadsetDevice.
     */
    @Override
    public boolean isConnectBluetoothHeadset() {
        Set<BluetoothDevice> devices = new HashSet<>(2);
        devices.addAll(getA2dpDevice());
        devices.addAll(getHeadsetDevices());
        VaLog.sensitive(TAG, "list size:{}", devices.size());
        for (BluetoothDevice device : devices) {
            if (isHeadsetDevice(device)) {
                VaLog.d(TAG, "isConnectBluetoothHeadset():true");
                return true;
            }
        }
        VaLog.d(TAG, "isConnectBluetoothHeadset():false");
        return false;
    }

    /**
     * Same scan as isConnectBluetoothHeadset, but a hands-free or car-audio class device also
     * counts.
     */
    @Override
    public boolean isConnectBluetoothHeadsetOrCarBluetooth() {
        Set<BluetoothDevice> devices = new HashSet<>(2);
        devices.addAll(getA2dpDevice());
        devices.addAll(getHeadsetDevices());
        VaLog.sensitive(TAG, "list size:{}", devices.size());
        for (BluetoothDevice device : devices) {
            if (isHeadsetDevice(device) || isCarDevice(device)) {
                VaLog.d(TAG, "isConnectBluetoothHeadsetOrCarBluetooth");
                return true;
            }
        }
        VaLog.d(TAG, "is not ConnectBluetoothHeadsetOrCarBluetooth");
        return false;
    }

    /**
     * Returns false at the first usable device that is neither a watch nor a wear device; when
     * every device is a watch or wear device, or there are no devices at all, the result is true.
     */
    @Override
    public boolean isNeedSendHandFree() {
        Set<BluetoothDevice> devices = new HashSet<>(2);
        devices.addAll(getA2dpDevice());
        devices.addAll(getHeadsetDevices());
        VaLog.d(TAG, "list size: {}", devices.size());
        for (BluetoothDevice device : devices) {
            // Devices without an address are skipped before isWatchDevice, which hashes the
            // address.
            if (device == null || TextUtils.isEmpty(device.getAddress())) {
                VaLog.d(TAG, "device is null.");
                continue;
            }
            if (isWatchDevice(device)) {
                VaLog.d(TAG, "watch is connected. {}", BluetoothUtil.getDeviceDescription(device));
            } else if (isWearDevice(device)) {
                VaLog.d(TAG, "wear is connected. {}", BluetoothUtil.getDeviceDescription(device));
            } else {
                VaLog.d(TAG, "isNeedSendHandFree false {}", BluetoothUtil.getDeviceDescription(device));
                return false;
            }
        }
        VaLog.d(TAG, "isNeedSendHandFree true");
        return true;
    }

    /**
     * Copies the adapter's bonded set into a new HashSet, so callers can change the result without
     * affecting what the adapter returned.
     */
    @Override
    public Set<BluetoothDevice> getBondedDevices() {
        if (!hasPrivacyConsent()) {
            return Collections.emptySet();
        }
        if (adapter == null) {
            return Collections.emptySet();
        }
        Set<BluetoothDevice> devices = null;
        try {
            devices = adapter.getBondedDevices();
        } catch (SecurityException ex) {
            VaLog.error(TAG, "getBondedDevices SecurityException: {}", ex);
        }
        if (devices == null) {
            return Collections.emptySet();
        }
        Set<BluetoothDevice> bondedDevices = new HashSet<>(2);
        bondedDevices.addAll(devices);
        return bondedDevices;
    }

    /**
     * Returns sanitized names of bonded devices whose isConnected method, looked up by reflection,
     * returns Boolean true.
     */
    @Override
    public List<String> getConnectedDevices() {
        if (!hasPrivacyConsent()) {
            return Collections.emptyList();
        }
        Set<BluetoothDevice> bondedDevices = getBondedDevices();
        if (bondedDevices == null || bondedDevices.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>(2);
        for (BluetoothDevice device : bondedDevices) {
            if (device == null) {
                continue;
            }
            try {
                // The lookup is repeated for each device; any reflection failure is logged and
                // only that device is skipped, so the rest are still checked.
                Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
                Object obj = method.invoke(device);
                if (obj instanceof Boolean && (boolean) obj) {
                    result.add(BluetoothUtil.sanitizeDeviceName(BluetoothUtil.getDeviceName(device)));
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
                VaLog.error(TAG, "getConnectedDevices error");
            }
        }
        return result;
    }

    /**
     * True when there is no adapter, no connected HEADSET link, or no proxy after waiting; a false
     * result means headsetProfile is non-null and safe to call.
     */
    public final boolean isHeadsetUnavailable() {
        if (adapter == null) {
            return true;
        }
        int state;
        try {
            state = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        } catch (SecurityException e) {
            VaLog.error(TAG, "getProfileConnectionState SecurityException");
            state = BluetoothProfile.STATE_DISCONNECTED;
        }
        if (state != BluetoothProfile.STATE_CONNECTED) {
            VaLog.d(TAG, "no Headset device connected");
            return true;
        }
        // Called only after a connected state is seen, so the 500 ms wait is spent only when a
        // device is actually there.
        waitForHeadsetProfile();
        if (headsetProfile == null) {
            VaLog.i(TAG, "Headset null");
            return true;
        }
        return false;
    }

    /**
     * Returns at once if the proxy is known; otherwise it triggers a request (a no-op when one is
     * pending) and waits up to 500 ms for a callback.
     */
    public final void waitForA2dpProfile() {
        if (a2dpProfile != null) {
            return;
        }

        initA2dpProfile(AppConfig.getAppContext());
        try {
            // A latch already at zero would make await return true immediately, so it is replaced
            // to wait for a new callback.
            if (a2dpLatch.getCount() == 0) {
                a2dpLatch = new CountDownLatch(1);
            }
            VaLog.d(TAG, "get wait a2dp result {}", a2dpLatch.await(500, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            // The return value of await is only logged; callers check a2dpProfile themselves after
            // this method returns.
            VaLog.i(TAG, "await error");
        }
    }

    /**
     * Same wait pattern as waitForA2dpProfile, for the headset proxy.
     */
    public final void waitForHeadsetProfile() {
        if (headsetProfile != null) {
            return;
        }

        initHeadsetProfile(AppConfig.getAppContext());
        boolean getResult;
        try {
            if (headsetLatch.getCount() == 0) {
                headsetLatch = new CountDownLatch(1);
            }
            getResult = headsetLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            getResult = false;
            VaLog.i(TAG, "await error");
        }
        VaLog.d(TAG, "get wait headset result {}", getResult);
    }

    /**
     * Asks the headset proxy for devices whose connection state matches the values in the array;
     * here it is a single-element array holding the default int value.
     */
    public final Set<BluetoothDevice> getCarryHfpDevices() {
        if (!hasPrivacyConsent()) {
            return Collections.emptySet();
        }
        if (isHeadsetUnavailable()) {
            return Collections.emptySet();
        }

        List<BluetoothDevice> devices = new ArrayList<>();
        try {
            // On SecurityException the empty list above is kept, so the result is an empty set.
            devices = headsetProfile.getDevicesMatchingConnectionStates(new int[1]);
        } catch (SecurityException ex) {
            VaLog.error(TAG, "getDevicesMatchingConnectionStates SecurityException");
        }

        Set<BluetoothDevice> carryHfpSetList = new HashSet<>(2);
        for (BluetoothDevice bluetoothDevice : devices) {
            if (bluetoothDevice != null) {
                carryHfpSetList.add(bluetoothDevice);
            }
        }

        VaLog.d(TAG, "getCarryHfpSetDevice: {}", carryHfpSetList.size());
        return carryHfpSetList;
    }

    /**
     * First checks a product property string of entries separated by ';', each holding
     * comma-separated fields; for example, if the device address hashes to 123, entry "123,3"
     * matches while "123,1" or "123" does not.
     */
    public final boolean isWatchDevice(@NonNull BluetoothDevice device) {
        ProductService productService = VoiceRouter.createService(ProductService.class);
        String deviceStr = productService.getBtDeviceType("");
        VaLog.sensitive(TAG, "getProperty:{}", deviceStr);
        String[] deviceList = deviceStr.split(";");
        for (int i = 0; i < deviceList.length; i++) {
            String[] device1 = deviceList[i].split(",");
            if (device1.length >= 2 && device1[0].equals(String.valueOf(device.getAddress().hashCode())) && device1[1].equals("3")) {
                return true;
            }
        }
        // Falls back to the Bluetooth class when no property entry matches.
        BluetoothClass bluetoothClass = BluetoothUtil.getDeviceClass(device);
        if (bluetoothClass != null && bluetoothClass.getDeviceClass() == BluetoothClass.Device.WEARABLE_WRIST_WATCH) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when wear detection is disabled; otherwise it requires support value 1 and a
     * wear state for index 0 that is not 1.
     */
    public final boolean isWearDevice(@NonNull BluetoothDevice device) {
        if (EmuiUtil.isTwsWearDetectionDisabled()) {
            return false;
        }
        return BtTwsWearDetectionEx.getTwsWearDetectionSupport(device) == 1 && BtTwsWearDetectionEx.getTwsWearState(device, 0) != 1;
    }

    /**
     * Requires the audio/video major class together with either the wearable-headset or the
     * headphones device class.
     */
    public final boolean isHeadsetDevice(@NonNull BluetoothDevice device) {
        BluetoothClass bluetoothClass = BluetoothUtil.getDeviceClass(device);
        if (bluetoothClass == null) {
            VaLog.i(TAG, "isConnectBluetoothHeadset:bluetoothClass is null");
            return false;
        }
        int major = bluetoothClass.getMajorDeviceClass();
        int detail = bluetoothClass.getDeviceClass();
        VaLog.sensitive(TAG, "isConnectBluetoothHeadset:{},major={},detail={}", device, major, detail);
        return major == BluetoothClass.Device.Major.AUDIO_VIDEO && (detail == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET
                || detail == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES);
    }

    /**
     * Unlike isWearDevice, this does not consult the wear-detection disabled switch; it requires
     * support value 1 and a state of 0 for both indexes 1 and 2.
     */
    public final boolean isTwsNotWearing(BluetoothDevice device) {
        return BtTwsWearDetectionEx.getTwsWearDetectionSupport(device) == 1
            && BtTwsWearDetectionEx.getTwsWearState(device, 1) == 0
            && BtTwsWearDetectionEx.getTwsWearState(device, 2) == 0;
    }

    /**
     * Only the full device class is compared, with no separate major-class check.
     */
    public final boolean isCarDevice(@NonNull BluetoothDevice device) {
        BluetoothClass bluetoothClass = BluetoothUtil.getDeviceClass(device);
        if (bluetoothClass == null) {
            return false;
        }
        return (bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
            || bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO);
    }

    /**
     * Looks up the privacy service on every call, so a change in consent takes effect at the next
     * query.
     */
    public final boolean hasPrivacyConsent() {
        boolean isAgreed = VoiceRouter.createService(PrivacyService.class).hasPrivacyAgreed();
        if (!isAgreed) {
            VaLog.i(TAG, "do not access bluetooth data without user consent!");
        }
        return isAgreed;
    }

    /**
     * Maps each connected A2DP device to its sanitized name; getA2dpDevice repeats the consent
     * check, so either check alone yields an empty list.
     */
    @Override
    public List<String> getA2dpDeviceList() {
        if (!hasPrivacyConsent()) {
            return Collections.emptyList();
        }
        return getA2dpDevice().stream()
                .filter(Objects::nonNull)
                .map(BluetoothUtil::getDeviceName)
                .map(BluetoothUtil::sanitizeDeviceName)
                .collect(Collectors.toList());
    }

    /**
     * Same mapping as getA2dpDeviceList, applied to the connected headset devices.
     */
    @Override
    public List<String> getHeadsetDeviceList() {
        if (!hasPrivacyConsent()) {
            return Collections.emptyList();
        }
        return getHeadsetDevices().stream()
                .filter(Objects::nonNull)
                .map(BluetoothUtil::getDeviceName)
                .map(BluetoothUtil::sanitizeDeviceName)
                .collect(Collectors.toList());
    }

    /**
     * 判断TWS蓝牙耳机是否佩戴
     *
     * @param device 设备
     * @return TWS耳机是否佩戴
     */
    public final boolean isTwsWearing(@NonNull BluetoothDevice device) {
        // Without wear detection the answer depends only on the Bluetooth class, so a connected
        // headset class device counts as worn.
        if (EmuiUtil.isTwsWearDetectionDisabled() || BtTwsWearDetectionEx.getTwsWearDetectionSupport(device) != 1) {
            return isHeadsetDevice(device);
        }
        // With detection available, the wear state queried for index 0 must equal 1.
        int state = BtTwsWearDetectionEx.getTwsWearState(device, 0);
        return state == 1;
    }
}
