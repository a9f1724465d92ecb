/*
 * Keeps one process-wide view of the Bluetooth headset profile: it obtains a BluetoothHeadset
 * proxy asynchronously, tracks whether a headset is connected, and starts or stops voice
 * recognition on a headset to bring SCO audio up or down. Headset connection and audio broadcasts
 * are delivered on its own HandlerThread. They update isBluetoothState and forward ScoResult
 * events to the single registered HeadsetListener under lock. getBluetoothHeadset bridges the
 * asynchronous proxy callback to synchronous callers by waiting up to SERVICE_TIMEOUT on
 * countDownLatch, which the service listener counts down. initHeadsetManager must set the listener
 * before connectSco, or connectSco's results reach no one.
 */
package com.huawei.vassistant.phonebase.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙耳机控制管理
 */
public class HeadsetManager {
    public static final String TAG = "HeadsetManager";

    /**
     * Outcome passed to HeadsetListener.onNotifyHeadsetScoStateChanged: CONNECTED and DISCONNECTED
     * come from audio-state broadcasts, DISCONNECTED also when the headset profile drops, and
     * FAILED from connectSco when no proxy, device or recognition start is available.
     */
    enum ScoResult {
        CONNECTED,
        DISCONNECTED,
        FAILED,
    }

    // 等待Bluetooth服务响应的超时时间
    public static final int SERVICE_TIMEOUT = 500;
    /**
     * Guards reads and writes of headsetListener, so a listener swap or destroy cannot interleave
     * with a notification being delivered.
     */
    public final Object lock = new Object();
    /**
     * Runs on the HandlerThread created in the constructor. The broadcast receiver is registered
     * with it, and HeadsetScoController builds its handler on the same looper, so callbacks from
     * both classes run one after another on one thread.
     */
    public Handler handler;
    /**
     * Last known headset-profile connection state. notifyBluetoothOn and notifyBluetoothOff fire
     * only when this flag changes, so repeated broadcasts produce one callback.
     */
    public boolean isBluetoothState;

    public AudioManager audioManager;
    public BluetoothAdapter adapter;
    public BluetoothHeadset bluetoothHeadset;
    public BluetoothDevice connectedDevice;

    public HeadsetListener headsetListener;
    /**
     * One-shot gate for getBluetoothHeadset. Every service-listener callback counts it down, and
     * getBluetoothHeadset replaces it with a fresh latch once it has reached zero.
     */
    public CountDownLatch countDownLatch = new CountDownLatch(1);

    //获取蓝牙耳机代理类的回调函数
    public BluetoothProfile.ServiceListener blueHeadsetListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(final int profile, BluetoothProfile proxy) {
            VaLog.info(TAG, "onServiceConnected:" + profile);
            // A non-headset profile or an unexpected proxy type still releases the latch, so a
            // waiting getBluetoothHeadset returns at once instead of timing out.
            if (profile != BluetoothProfile.HEADSET || !(proxy instanceof BluetoothHeadset)) {
                VaLog.error(TAG, "profile or proxy error");
                countDownLatch.countDown();
                return;
            }
            // The first proxy is kept. Extra connects from repeated getProfileProxy requests are
            // closed here.
            if (bluetoothHeadset != null) {
                VaLog.e(TAG, "bluetoothHeadset not null");
                if (proxy != bluetoothHeadset) {
                    getBluetoothAdapter(AppConfig.getAppContext()).ifPresent(
                        (bluetoothAdapter) -> bluetoothAdapter.closeProfileProxy(profile, proxy));
                }
                countDownLatch.countDown();
                return;
            }
            bluetoothHeadset = (BluetoothHeadset) proxy;
            countDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(final int profile) {
            VaLog.info(TAG, "onServiceDisconnected:" + profile);
            if (profile == BluetoothProfile.HEADSET) {
                // Dropping the proxy makes the next getBluetoothHeadset or initBlueToothHeadset
                // call request a new one; the countdown below also frees any thread waiting for a
                // proxy.
                bluetoothHeadset = null;
            }
            countDownLatch.countDown();
        }
    };

    // 广播接收类
    public BroadcastReceiver mHeadsetBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                VaLog.error(TAG, "intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                VaLog.error(TAG, "action is null");
                return;
            }
            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing extra defaults to STATE_DISCONNECTED, so a malformed broadcast is
                // handled as a disconnect.
                int state = SecureIntentUtil.safeGetIntExtra(intent, BluetoothProfile.EXTRA_STATE,
                    BluetoothHeadset.STATE_DISCONNECTED);

                if (state == BluetoothHeadset.STATE_CONNECTED) {
                    // A new connection requests the proxy if none is held yet, then reports on
                    // only if the state was previously off.
                    VaLog.info(TAG, "BluetoothState: STATE_CONNECTED");
                    // 主动连接蓝牙耳机
                    initBlueToothHeadset(context);
                    // 通知当前的蓝牙已连接
                    notifyBluetoothOn();
                } else if (state ==  BluetoothHeadset.STATE_DISCONNECTED) {
                    // With two headsets, one disconnecting leaves the other in
                    // getConnectedDevices, so off is reported only when no proxy exists or its
                    // list is empty.
                    VaLog.info(TAG, "BluetoothState: STATE_DISCONNECTED");
                    // 通知当前的蓝牙已断开. The proxy's device list is already updated when this
                    // broadcast arrives; the adapter's profile state can still lag behind it.
                    if (bluetoothHeadset == null || bluetoothHeadset.getConnectedDevices().isEmpty()) {
                        notifyBluetoothOff();
                    }
                } else {
                    VaLog.info(TAG, "headset connecting");
                }
            } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                // 蓝牙状态改变通知
                int state = SecureIntentUtil.safeGetIntExtra(intent, BluetoothProfile.EXTRA_STATE,
                    BluetoothProfile.STATE_DISCONNECTED);

                // SCO routing is switched on before CONNECTED is sent, so the listener's follow-up
                // work runs after routing has been requested.
                if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    VaLog.info(TAG, "ScoState: Headset audio connected");
                    // 打开sco通道
                    setBluetoothScoOn(true);
                    // 通知当前的蓝牙录音已打开
                    notifyScoResult(ScoResult.CONNECTED);
                } else  if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    // Only the listener is told here; routing is switched off in disconnectSco.
                    VaLog.info(TAG, "ScoState: Headset audio disConnected");
                    // 通知当前的蓝牙录音已断开
                    notifyScoResult(ScoResult.DISCONNECTED);
                } else {
                    VaLog.info(TAG, "sco connecting");
                }
            } else {
                VaLog.e(TAG, "action is error");
            }
        }
    };

    /**
     * Runs once through SingletonHolder. It starts the handler thread first, because
     * registerBluetoothStateReceiver delivers broadcasts on it. It then requests the proxy and
     * seeds isBluetoothState from the adapter's current profile state, so the first broadcast is
     * compared against the real state.
     */
    private HeadsetManager() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        initBlueToothHeadset(AppConfig.getAppContext());
        registerBluetoothStateReceiver();
        isBluetoothState = isHeadsetProfileConnected();
    }

    /**
     * Lazy holder: the JVM initializes instance on the first getInstance call, once and
     * thread-safely, without explicit locking.
     */
    private static class SingletonHolder {
        private static final HeadsetManager instance = new HeadsetManager();
    }

    /**
     * get instance
     *
     * @return HeadsetManager
     */
    public static HeadsetManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Looks up AudioManager once and caches it. A failed lookup leaves the field null, so the next
     * call retries.
     */
    private Optional<AudioManager> getAudioManagerService() {
        if (audioManager == null) {
            audioManager = ClassUtil.castToOptional(AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE), AudioManager.class)
                    .orElse(null);
        }
        return Optional.ofNullable(audioManager);
    }

    /**
     * 根据设备地址返回蓝牙设备
     *
     * @param devices 已连接的设备列表
     * @param address 蓝牙设备地址
     * @return 蓝牙设备
     */
    private Optional<BluetoothDevice> getDeviceByAddress(List<BluetoothDevice> devices, String address) {
        // A null or empty address means no preferred device, which lets connectSco fall back to
        // the active device.
        if (TextUtils.isEmpty(address)) {
            return Optional.empty();
        }
        for (BluetoothDevice device : devices) {
            // The first exact match wins; TextUtils.equals compares the strings case-sensitively.
            if (TextUtils.equals(device.getAddress(), address)) {
                return Optional.of(device);
            }
        }
        return Optional.empty();
    }

    /**
     * 注册广播监听蓝牙耳机连接状态以及音频状态
     */
    private void registerBluetoothStateReceiver() {
        VaLog.info(TAG, "registerBluetoothStateReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        // Passing handler makes onReceive run on the HandlerThread rather than the main thread.
        AppConfig.getAppContext().registerReceiver(mHeadsetBroadcastReceiver, filter, null, handler);
    }

    /**
     * 注销广播
     */
    private void unregisterBluetoothStateReceiver() {
        VaLog.info(TAG, "unregisterBluetoothReceiver() ");
        if (mHeadsetBroadcastReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that exception is logged and swallowed.
            try {
                AppConfig.getAppContext().unregisterReceiver(mHeadsetBroadcastReceiver);
            } catch (IllegalArgumentException error) {
                VaLog.e(TAG, "unregisterReceiver exception");
            }
        }
    }

    /**
     * The proxy arrives asynchronously through blueHeadsetListener. Calls made before it lands
     * each request another proxy, and onServiceConnected closes the extras.
     */
    private void initBlueToothHeadset(Context context) {
        VaLog.info(TAG, "initBlueToothHeadset: " + bluetoothHeadset);
        if (bluetoothHeadset != null) {
            VaLog.e(TAG, "already connecting no need to connect");
            return;
        }
        // When no adapter is available, no request is made and no callback arrives, so a waiting
        // getBluetoothHeadset runs to its full timeout.
        getBluetoothAdapter(context).ifPresent(
            (bluetoothAdapter) -> bluetoothAdapter.getProfileProxy(context,
                    blueHeadsetListener,
                    BluetoothProfile.HEADSET)
        );
    }

    /**
     * Caches the adapter from BluetoothManager on the first success; a null result is retried on
     * later calls.
     */
    private Optional<BluetoothAdapter> getBluetoothAdapter(Context context) {
        if (adapter == null) {
            Object object = context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (object instanceof BluetoothManager) {
                adapter = ((BluetoothManager) object).getAdapter();
            }
        }
        return Optional.ofNullable(adapter);
    }

    private void setBluetoothScoOn(boolean isOpen) {
        getAudioManagerService().ifPresent((audioManager) -> audioManager.setBluetoothScoOn(isOpen));
    }

    /**
     * Edge-triggered: calls the listener only on an off-to-on change of isBluetoothState.
     */
    private void notifyBluetoothOn() {
        if (!isBluetoothState) {
            isBluetoothState = true;
            synchronized (lock) {
                if (headsetListener != null) {
                    headsetListener.onNotifyBluetoothStateChanged(true);
                }
            }
        }
    }

    /**
     * Edge-triggered on an on-to-off change. The listener receives a SCO DISCONNECTED before the
     * bluetooth-off callback.
     */
    private void notifyBluetoothOff() {
        if (isBluetoothState) {
            isBluetoothState = false;
            synchronized (lock) {
                if (headsetListener != null) {
                    headsetListener.onNotifyHeadsetScoStateChanged(ScoResult.DISCONNECTED);
                    headsetListener.onNotifyBluetoothStateChanged(false);
                }
            }
        }
    }

    /**
     * Delivered under lock. With no listener set, the result is dropped.
     */
    private void notifyScoResult(ScoResult value) {
        synchronized (lock) {
            if (headsetListener != null) {
                headsetListener.onNotifyHeadsetScoStateChanged(value);
            }
        }
    }

    /**
     * 开启sco
     *
     * @param deviceAddress 开启sco 需要的设备地址，可以为空
     */
    public void connectSco(String deviceAddress) {
        // May block the calling thread for up to SERVICE_TIMEOUT while the proxy is fetched. Every
        // early exit reports FAILED, and success is reported later by the audio-state broadcast,
        // not here.
        VaLog.info(TAG, "connectSco");
        BluetoothHeadset bluetoothHeadset = getBluetoothHeadset();
        if (bluetoothHeadset == null) {
            VaLog.error(TAG, "connectSco bluetooth headset is null");
            notifyScoResult(ScoResult.FAILED);
            return;
        }
        List<BluetoothDevice> connectedDevices = bluetoothHeadset.getConnectedDevices();
        if (connectedDevices == null || connectedDevices.isEmpty()) {
            VaLog.error(TAG, " not have connected devices");
            notifyScoResult(ScoResult.FAILED);
            return;
        }
        // Device choice: the connected device matching deviceAddress, otherwise the headset's
        // active device found by reflection. Example: address empty, devices A and B connected, B
        // active, gives B. An address naming a device that is not connected also falls back to the
        // active device.
        connectedDevice = getDeviceByAddress(connectedDevices, deviceAddress)
                .orElseGet(() ->
                        getActiveDevice(bluetoothHeadset).orElse(null));
        VaLog.info(TAG, "device:" + BluetoothUtil.truncateAddress(deviceAddress)
            + ", connected: " + BluetoothUtil.describeDevice(connectedDevice));
        if (connectedDevice == null) {
            notifyScoResult(ScoResult.FAILED);
            return;
        }

        // True only means the request was accepted; CONNECTED arrives later through
        // ACTION_AUDIO_STATE_CHANGED.
        boolean isNotifyScoResult = bluetoothHeadset.startVoiceRecognition(connectedDevice);
        VaLog.info(TAG, "startVoiceRecognition: " + isNotifyScoResult);
        if (!isNotifyScoResult) {
            notifyScoResult(ScoResult.FAILED);
        }
    }

    /**
     * disconnect sco
     */
    public void disconnectSco() {
        VaLog.info(TAG, "disconnectSco");
        // Has no effect unless connectSco picked a device. Clearing connectedDevice below makes
        // repeated calls do nothing.
        if (bluetoothHeadset != null && connectedDevice != null) {
            boolean isDisconnect = bluetoothHeadset.stopVoiceRecognition(connectedDevice);
            setBluetoothScoOn(false);
            connectedDevice = null;
            VaLog.info(TAG, "stopVoiceRecognition: " + isDisconnect);
        }
    }

    /**
     * destroy
     */
    public void destroy() {
        // Resets state and detaches the listener but keeps the proxy, receiver and thread, so
        // initHeadsetManager can reattach later. With isBluetoothState false, the next connect
        // broadcast reports on again.
        connectedDevice = null;
        isBluetoothState = false;
        synchronized (lock) {
            headsetListener = null;
        }
    }

    /**
     * 判断sco是否连接成功
     * 
     * @return 连接成功 / 连接失败
     */
    public boolean isScoConnected() {
        // Reads AudioManager's SCO flag; returns false when AudioManager is unavailable.
        return getAudioManagerService()
            .map(AudioManager::isBluetoothScoOn)
            .orElse(false);
    }

    /**
     * get bluetooth status
     *
     * @return boolean
     */
    public boolean getHeadsetState() {
        return isBluetoothState;
    }

    /**
     * 判断是否有活跃的设备（即双耳通路正常的蓝牙耳机）
     * 
     * @return 结果
     */
    public boolean hasActiveDevice() {
        // 优先判断profile连接状态，再获取device
        if (!isHeadsetProfileConnected()) {
            VaLog.info(TAG, "hasActiveDevice: no device connected");
            return false;
        }
        // Profile state is checked first, so the possibly blocking proxy fetch happens only when a
        // headset is connected.
        BluetoothHeadset bluetoothHeadset = getBluetoothHeadset();
        if (bluetoothHeadset == null) {
            VaLog.error(TAG, "hasActiveDevice bluetooth headset is null");
            return false;
        }
        return getActiveDevice(bluetoothHeadset).isPresent();
    }

    /**
     * True only when the adapter exists and reports the HEADSET profile as STATE_CONNECTED. Seeds
     * isBluetoothState and gates hasActiveDevice.
     */
    private boolean isHeadsetProfileConnected() {
        return getBluetoothAdapter(AppConfig.getAppContext())
            .map((bluetoothAdapter) ->
                    bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET))
            .map((connectionState) -> connectionState == BluetoothProfile.STATE_CONNECTED)
            .orElse(false);
    }

    /**
     * Calls getActiveDevice by reflection on the proxy's concrete class. getDeclaredMethod finds
     * only a method declared on that class, and any reflection failure or non-device result yields
     * empty.
     */
    private Optional<BluetoothDevice> getActiveDevice(BluetoothHeadset bluetoothHeadset) {
        BluetoothDevice device = null;
        try {
            Method getActiveDevice = bluetoothHeadset.getClass().getDeclaredMethod("getActiveDevice");
            Object object = getActiveDevice.invoke(bluetoothHeadset);
            if (object instanceof BluetoothDevice) {
                device = (BluetoothDevice) object;
                VaLog.info(TAG, "active device:" + BluetoothUtil.describeDevice(device));
            } else {
                VaLog.info(TAG, "no active device");
            }
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException reflectError) {
            VaLog.error(TAG, "get activity device error");
        }
        return Optional.ofNullable(device);
    }

    /**
     * initHeadsetManager
     *
     * @param listener listener
     */
    public void initHeadsetManager(HeadsetListener listener) {
        // Replaces any earlier listener, requests the proxy if it is missing and re-reads the
        // profile state. Overwriting isBluetoothState makes edge detection restart from the
        // current state.
        Context context = AppConfig.getAppContext();
        synchronized (lock) {
            headsetListener = listener;
        }

        initBlueToothHeadset(context);
        isBluetoothState = isHeadsetProfileConnected();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Returns the proxy, waiting up to SERVICE_TIMEOUT (500 ms) for blueHeadsetListener when none
     * is held. Returns null on timeout, on interruption, or after a callback that rejected the
     * proxy.
     */
    private BluetoothHeadset getBluetoothHeadset() {
        if (bluetoothHeadset != null) {
            return bluetoothHeadset;
        }
        //等待服务的绑定，并初始化countDownLatch的值
        if (countDownLatch.getCount() == 0) {
            // A spent latch would make await return immediately, so it is replaced before the
            // proxy is requested.
            countDownLatch = new CountDownLatch(1);
        }
        initBlueToothHeadset(AppConfig.getAppContext());
        try {
            //等待服务初始化成功，SERVICE_TIMEOUT内未成功则打印false，否则打印true
            VaLog.info(TAG,"getBluetoothHeadset: " + countDownLatch.await(SERVICE_TIMEOUT, TimeUnit.MILLISECONDS));
        } catch (InterruptedException error) {
            VaLog.e(TAG, "await error");
        }
        return bluetoothHeadset;
    }
}
