/*
 * Tracks the Bluetooth headset profile and drives its SCO audio link, reporting connection and SCO
 * changes to one registered HeadsetListener. The constructor starts a background handler thread.
 * It then asks the adapter for a headset profile proxy and registers a receiver for headset
 * connection and audio broadcasts, which runs on that thread. The proxy arrives asynchronously
 * through serviceListener, which counts down serviceLatch so getBluetoothHeadset can wait briefly
 * for it. connectSco picks a device and starts voice recognition on it: immediate problems are
 * reported as FAILED, while CONNECTED and DISCONNECTED come only from the later audio broadcast.
 * The listener is guarded by lock, and connection callbacks fire only when headsetConnected
 * actually changes.
 */
package com.huawei.vassistant.commonservice.impl.bluetooth;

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

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetListener;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.commonservice.util.EmuiUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙耳机scoManager
 *
 */
public class HeadsetManager {
    private static final String TAG = "HeadsetManager";

    /**
     * Same value as the platform headset connection-state action; the receiver matches incoming
     * intent actions against it.
     */
    private static final String ACTION_CONNECTION_STATE_CHANGED = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";

    /**
     * Same value as the platform headset audio-state action, whose broadcast carries the SCO
     * result after connectSco.
     */
    private static final String ACTION_AUDIO_STATE_CHANGED = "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED";

    /**
     * Device chosen by the last connectSco; disconnectSco stops voice recognition on it and clears
     * it, and release clears it as well.
     */
    public BluetoothDevice device;

    /**
     * Single receiver of all callbacks; it is set and notified while holding lock, and release
     * sets it to null.
     */
    public HeadsetListener listener;

    public final Object lock = new Object();

    /**
     * Headset profile proxy; null until serviceListener delivers it, and cleared again when the
     * profile service disconnects.
     */
    public BluetoothHeadset headset;

    public AudioManager audioManager;

    public BluetoothAdapter adapter;

    /**
     * Last known connection state; notifyBluetoothConnected and notifyBluetoothDisconnected
     * compare against it so repeated broadcasts produce one callback.
     */
    public boolean headsetConnected;

    /**
     * Volatile because getBluetoothHeadset swaps in a fresh latch from its calling thread after
     * the old one reached zero; every serviceListener callback counts it down.
     */
    public volatile CountDownLatch serviceLatch = new CountDownLatch(1);

    /**
     * Looper of this thread also runs stateReceiver and the handler of HeadsetScoImpl, so those
     * callbacks run one after another.
     */
    public Handler handler;

    public HeadsetManager() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        // The handler must exist before the receiver is registered with it; the proxy request only
        // starts an asynchronous bind, so headset is filled in later by serviceListener.
        initBlueToothHeadset(AppConfig.getAppContext());
        registerBluetoothStateReceiver();
        headsetConnected = isHeadsetConnected();
    }

    public static HeadsetManager getInstance() {
        // The instance is created once, on first use, when SingletonHolder is initialised.
        return SingletonHolder.getInstance();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 获取audioManager
     *
     * @return Optional<AudioManager>
     */
    public final Optional<AudioManager> getAudioManager() {
        // Cached after the first successful lookup; if the service is not an AudioManager, the
        // field stays null and the lookup repeats on the next call.
        if (audioManager == null) {
            audioManager = ClassUtil.castToOptional(AppConfig.getAppContext().getSystemService(
                Context.AUDIO_SERVICE), AudioManager.class).orElse(null);
        }
        return Optional.ofNullable(audioManager);
    }

    /**
     * 获取BluetoothAdapter
     *
     * @param context context
     * @return Optional<BluetoothAdapter>
     */
    public final Optional<BluetoothAdapter> getBluetoothAdapter(Context context) {
        // Cached once found; when the service is not a BluetoothManager or it has no adapter, an
        // empty Optional is returned and the lookup repeats next time.
        if (adapter == null) {
            Object bluetooth = context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetooth instanceof BluetoothManager) {
                adapter = ((BluetoothManager) bluetooth).getAdapter();
            }
        }
        return Optional.ofNullable(adapter);
    }

    /**
     * 通过ProfileProxy获取蓝牙耳机代理
     *
     * @param context context
     */
    public final void initBlueToothHeadset(Context context) {
        VaLog.d(TAG, "initBlueToothHeadset: {}", headset);
        // Only guards against an existing proxy; several requests can still be in flight, and
        // onServiceConnected closes any extra proxies they deliver.
        if (headset != null) {
            VaLog.i(TAG, "already connecting no need to connect");
            return;
        }
        getBluetoothAdapter(context).ifPresent(adapter -> requestHeadsetProxy(context, adapter));
    }

    /**
     * 注册蓝牙广播
     */
    public final void registerBluetoothStateReceiver() {
        VaLog.d(TAG, "registerBluetoothStateReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(ACTION_AUDIO_STATE_CHANGED);
        // Passing handler makes onReceiveMsg run on the HeadsetManager thread; the null permission
        // accepts these broadcasts from any sender.
        AppConfig.getAppContext().registerReceiver(stateReceiver, filter, null, handler);
    }

    /**
     * 设置蓝牙耳机状态监听
     *
     * @param listener 耳机状态监听
     */
    public void setHeadsetListener(HeadsetListener listener) {
        Context context = AppConfig.getAppContext();
        // The listener is swapped under lock so notify calls never see a half-updated listener.
        synchronized (lock) {
            this.listener = listener;
        }
        initBlueToothHeadset(context);
        synchronized (lock) {
            // Refreshing the flag here makes later broadcasts compare against the current state,
            // so an already connected headset does not trigger a second connected callback.
            headsetConnected = isHeadsetConnected();
        }
    }

    /**
     * 建立 sco 连接
     */
    public void connectSco(String acceptDevice) {
        VaLog.d(TAG, "connectSco");
        // May block the caller for up to 500 ms while a missing proxy is requested.
        BluetoothHeadset blueToothHeadset = getBluetoothHeadset();
        if (blueToothHeadset == null) {
            VaLog.e(TAG, "connectSco bluetooth headset is null");
            notifyScoStateChanged(HeadsetListener.ScoResult.FAILED);
            return;
        }

        // 查找已经连接的蓝牙设备
        List<BluetoothDevice> devices = null;
        try {
            // A SecurityException leaves devices null, which is handled the same as having no
            // connected devices and reported as FAILED.
            devices = blueToothHeadset.getConnectedDevices();
        } catch (SecurityException e) {
            VaLog.e(TAG, "getConnectedDevices SecurityException:{}", e);
        }
        if (devices == null || devices.isEmpty()) {
            VaLog.e(TAG, " not have connected devices");
            notifyScoStateChanged(HeadsetListener.ScoResult.FAILED);
            return;
        }

        // 连接当前设备
        device = findDevice(devices, acceptDevice).orElseGet(() -> getActiveDevice(blueToothHeadset));
        VaLog.d(TAG, "device:{} , connected: {}",
            BluetoothUtil.maskAddress(acceptDevice), BluetoothUtil.getDeviceDescription(device));
        if (device == null) {
            notifyScoStateChanged(HeadsetListener.ScoResult.FAILED);
            return;
        }

        // A true result only means the request was accepted; CONNECTED is reported later from the
        // audio-state broadcast in stateReceiver.
        boolean success = blueToothHeadset.startVoiceRecognition(device);
        VaLog.d(TAG, "startVoiceRecognition: {}", success);
        if (!success) {
            notifyScoStateChanged(HeadsetListener.ScoResult.FAILED);
        }
    }

    /**
     * 通过反射获取活动设备
     *
     * @param headset headset
     * @return 蓝牙设备
     */
    public final BluetoothDevice getActiveDevice(BluetoothHeadset headset) {
        return findActiveDevice(headset).orElse(null);
    }

    public final void requestHeadsetProxy(Context context, BluetoothAdapter adapter) {
        // The proxy, or a failure, arrives through serviceListener.
        adapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
    }

    /**
     * broadcast listener of Bluetooth connection status monitoring
     */
    public BroadcastReceiver stateReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.e(TAG, "intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                VaLog.e(TAG, "action is null");
                return;
            }
            if (action.equals(ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing extra defaults to STATE_DISCONNECTED, so such a broadcast is treated
                // as a disconnect.
                int state = SecureIntentUtil.getSecureIntentInt(intent,
                    BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    VaLog.d(TAG, "BluetoothState: STATE_CONNECTED");
                    // Requests a proxy if none is held before telling the listener the headset is
                    // connected.
                    initBlueToothHeadset(context);
                    notifyBluetoothConnected();
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    VaLog.d(TAG, "BluetoothState: STATE_DISCONNECTED");
                    notifyBluetoothDisconnected();
                } else {
                    // Intermediate states such as connecting or disconnecting are only logged.
                    VaLog.d(TAG, "headset connecting");
                }
            } else if (ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                // The default is 0, which matches neither audio state (10 or 12), so a broadcast
                // without the extra falls to the log-only branch.
                int state = SecureIntentUtil.getSecureIntentInt(intent, BluetoothProfile.EXTRA_STATE,
                    BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    VaLog.d(TAG, "ScoState: Headset audio connected");
                    // On non-EMUI systems the SCO route flag is set before the listener hears
                    // CONNECTED, and cleared only after it hears DISCONNECTED.
                    if (!EmuiUtil.isEmui()) {
                        updateBluetoothScoOn(true);
                    }
                    notifyScoStateChanged(HeadsetListener.ScoResult.CONNECTED);
                } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    VaLog.d(TAG, "ScoState: Headset audio disConnected");
                    notifyScoStateChanged(HeadsetListener.ScoResult.DISCONNECTED);
                    if (!EmuiUtil.isEmui()) {
                        updateBluetoothScoOn(false);
                    }
                } else {
                    VaLog.d(TAG, "sco connecting");
                }
            } else {
                VaLog.i(TAG, "action is error");
            }
        }
    };

    /**
     * listener of the BlueTooth service
     */
    public BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            VaLog.d(TAG, "onServiceConnected:{}", profile);
            // Accepts only the headset profile with a BluetoothHeadset proxy; every path counts
            // the latch down so a waiting getBluetoothHeadset wakes early.
            if (profile == BluetoothProfile.HEADSET && proxy instanceof BluetoothHeadset) {
                // A proxy that already exists is kept, and later ones are closed.
                if (headset != null) {
                    VaLog.i(TAG, "bluetoothHeadset not null");
                    // A repeated callback with the proxy already held is not closed.
                    if (proxy != headset) {
                        getBluetoothAdapter(AppConfig.getAppContext())
                            .ifPresent(bluetoothAdapter -> bluetoothAdapter.closeProfileProxy(profile, proxy));
                    }
                    serviceLatch.countDown();
                    return;
                }
                headset = (BluetoothHeadset) proxy;
                serviceLatch.countDown();
            } else {
                VaLog.e(TAG, "profile or proxy error");
                serviceLatch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            VaLog.d(TAG, "onServiceDisconnected:{}", profile);
            if (profile == BluetoothProfile.HEADSET) {
                // With headset cleared, the next getBluetoothHeadset call requests a new proxy.
                headset = null;
            }
            serviceLatch.countDown();
        }
    };

    public static class SingletonHolder {
        public static final HeadsetManager INSTANCE = new HeadsetManager();

        public static HeadsetManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 判断蓝牙是否连接
     *
     * @return 状态
     */
    public final boolean isHeadsetConnected() {
        // Yields false when no adapter is available.
        return getBluetoothAdapter(AppConfig.getAppContext())
                .map(HeadsetManager::getHeadsetConnectionState)
                .map(HeadsetManager::isConnectedState)
                .orElse(false);
    }

    /**
     * 获取连接状态
     */
    public static Integer getHeadsetConnectionState(BluetoothAdapter adapter) {
        try {
            return adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        } catch (SecurityException e) {
            VaLog.e(TAG, "getProfileConnectionState SecurityException");
            // A missing permission is reported as disconnected rather than thrown.
            return BluetoothProfile.STATE_DISCONNECTED;
        }
    }

    public static Boolean isConnectedState(Integer state) {
        return state == BluetoothHeadset.STATE_CONNECTED;
    }

    /**
     * Fires only on the connected-to-disconnected change, telling the listener SCO is down before
     * the connection change; both callbacks run while lock is held.
     */
    public final void notifyBluetoothDisconnected() {
        synchronized (lock) {
            if (!headsetConnected) {
                return;
            }
            headsetConnected = false;
            if (listener != null) {
                listener.onNotifyHeadsetScoStateChanged(HeadsetListener.ScoResult.DISCONNECTED);
                listener.onNotifyBluetoothStateChanged(false);
            }
        }
    }

    /**
     * Fires only on the disconnected-to-connected change.
     */
    public final void notifyBluetoothConnected() {
        synchronized (lock) {
            if (headsetConnected) {
                return;
            }
            headsetConnected = true;
            if (listener != null) {
                listener.onNotifyBluetoothStateChanged(true);
            }
        }
    }

    /**
     * No change filter here; every SCO result is forwarded, including repeated FAILED reports.
     */
    public final void notifyScoStateChanged(HeadsetListener.ScoResult connected) {
        synchronized (lock) {
            if (listener != null) {
                listener.onNotifyHeadsetScoStateChanged(connected);
            }
        }
    }

    /**
     * 断开 sco 连接
     */
    public void disconnectSco() {
        VaLog.d(TAG, "disconnectSco");
        // Does nothing when no proxy is held or connectSco never chose a device.
        if (headset == null || device == null) {
            return;
        }
        boolean result = headset.stopVoiceRecognition(device);
        // Clears the SCO route flag on every system, unlike the receiver, which does so only off
        // EMUI.
        updateBluetoothScoOn(false);
        device = null;
        VaLog.d(TAG, "stopVoiceRecognition: {}", result);
    }

    /**
     * Keeps the proxy and the broadcast receiver; callbacks resume only after setHeadsetListener
     * is called again, which also recomputes headsetConnected.
     */
    public void release() {
        device = null;
        headsetConnected = false;
        synchronized (lock) {
            listener = null;
        }
    }

    public final BluetoothHeadset getBluetoothHeadset() {
        if (headset != null) {
            return headset;
        }
        // A latch already at zero from an earlier callback would return at once, so a fresh one is
        // installed before the proxy request.
        if (serviceLatch.getCount() == 0) {
            serviceLatch = new CountDownLatch(1);
        }
        initBlueToothHeadset(AppConfig.getAppContext());
        try {
            // Waits up to 500 ms; on timeout or interrupt it returns whatever headset holds,
            // possibly null, and connectSco then reports FAILED.
            boolean result = serviceLatch.await(500L, TimeUnit.MILLISECONDS);
            VaLog.d(TAG, "getBluetoothHeadset: {}", result);
        } catch (InterruptedException e) {
            VaLog.i(TAG, "await error");
        }
        return headset;
    }

    public final Optional<BluetoothDevice> findDevice(List<BluetoothDevice> bluetoothOn,
                                        String bluetoothAddress) {
        // An empty address never matches; otherwise the first device whose address equals it
        // exactly, by case-sensitive string comparison, is returned.
        if (TextUtils.isEmpty(bluetoothAddress)) {
            return Optional.empty();
        }
        for (BluetoothDevice bluetoothDevice : bluetoothOn) {
            if (TextUtils.equals(bluetoothDevice.getAddress(), bluetoothAddress)) {
                return Optional.of(bluetoothDevice);
            }
        }
        return Optional.empty();
    }

    public final Optional<BluetoothDevice> findActiveDevice(BluetoothHeadset headset) {
        BluetoothDevice device = null;
        try {
            // getDeclaredMethod sees only methods declared on the proxy's own runtime class; a
            // missing method or failed call yields an empty result.
            Method getActiveDevice = headset.getClass().getDeclaredMethod("getActiveDevice");
            Object object = getActiveDevice.invoke(headset);
            if (object instanceof BluetoothDevice) {
                device = (BluetoothDevice) object;
                VaLog.d(TAG, "active device:{}",
                        BluetoothUtil.getDeviceDescription(device));
            } else {
                VaLog.d(TAG, "no active device");
            }
        } catch (IllegalAccessException | InvocationTargetException
                | NoSuchMethodException e) {
            VaLog.e(TAG, "get activity device error");
        }
        return Optional.ofNullable(device);
    }

    public boolean isBluetoothScoOn() {
        // Reports false when no AudioManager is available.
        return getAudioManager().map(AudioManager::isBluetoothScoOn).orElse(false);
    }

    public final void updateBluetoothScoOn(boolean enable) {
        getAudioManager().ifPresent(audioManager -> setBluetoothScoOn(enable, audioManager));
    }

    public static void setBluetoothScoOn(boolean enable, AudioManager audioManager) {
        audioManager.setBluetoothScoOn(enable);
    }
}
