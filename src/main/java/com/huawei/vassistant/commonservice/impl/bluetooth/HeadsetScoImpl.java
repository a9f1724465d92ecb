/*
 * Implements the headset SCO service as a message-driven state machine on the HeadsetManager
 * handler thread. Public calls post messages, and handleMessage dispatches them, so start, stop,
 * timeout, destroy and disconnect handling all run on that one thread. Starting registers a
 * MyHeadsetListener with HeadsetManager, arms a 6 s timeout and asks it to connect SCO to the
 * saved address. The listener's callbacks then run the stored wakeup runnable on connect, notify
 * the assistant and run the disconnect runnable when SCO drops, or reset on failure. connectingSco
 * marks a pending start, and stopRequested tells a requested stop apart from an unexpected SCO
 * drop.
 */
package com.huawei.vassistant.commonservice.impl.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.bean.common.CommonUiManipulationResponse;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetListener;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.router.Router;

import java.util.Optional;

/**
 * HeadsetScoService implementation
 *
 */
@Router(target = HeadsetScoService.class)
public class HeadsetScoImpl implements HeadsetScoService {

    private static final String TAG = "HeadsetScoImpl";

    /**
     * Message codes for handler; each maps to one handle method in handleMessage.
     */
    private static final int MSG_WHAT_START_SCO = 1;

    private static final int MSG_WHAT_STOP_SCO = 2;

    private static final int MSG_WHAT_TIMEOUT = 3;

    private static final int MSG_WHAT_BT_VOICE_PROCESS = 4;

    private static final int MSG_WHAT_DESTROY = 5;

    private static final int MSG_WHAT_SCO_DISCONNECT = 6;

    /**
     * Retry interval, in milliseconds, for a stop request while text-to-speech is still speaking.
     */
    private static final int SPEAKER_DETECT_INTERVAL_LONG = 500;

    /**
     * Delay in milliseconds used by startBluetoothScoDelay.
     */
    private static final int RECONNECT_SLEEP_TIME = 150;

    /**
     * If no CONNECTED result arrives within 6000 ms, handleScoTimeout stops SCO unless the route
     * is already on.
     */
    private static final long TIME_OUT = 6000L;

    /**
     * Target device for connectSco; resetBluetoothWakeup clears it to empty, and the next connect
     * then falls back to the active device.
     */
    public String bluetoothAddress = "";

    /**
     * Created on the first start and reused, so HeadsetManager keeps one listener; handleDestroy
     * drops it.
     */
    public HeadsetListener listener;

    public Runnable wakeupRunnable;

    public Runnable disconnectRunnable;

    /**
     * True from scheduling a start until any SCO callback arrives or a still-queued start is
     * cancelled.
     */
    public volatile boolean connectingSco;

    /**
     * Set by an immediate stop so the DISCONNECTED that follows is not treated as an unexpected
     * drop; reset on each start and each DISCONNECTED.
     */
    public volatile boolean stopRequested;

    /**
     * Uses the HeadsetManager looper, so these messages and its broadcast receiver never run
     * concurrently; building it also creates the HeadsetManager singleton.
     */
    public Handler handler = new Handler(HeadsetManager.getInstance().getHandler().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.v(TAG, "handleMessage: {}", msg.what);
            switch (msg.what) {
                case MSG_WHAT_START_SCO:
                    handleStartSco();
                    break;
                case MSG_WHAT_STOP_SCO:
                    handleStopSco(false);
                    break;
                case MSG_WHAT_TIMEOUT:
                    handleScoTimeout();
                    break;
                case MSG_WHAT_BT_VOICE_PROCESS:
                    handleBtVoiceProcess();
                    break;
                case MSG_WHAT_DESTROY:
                    handleDestroy();
                    break;
                case MSG_WHAT_SCO_DISCONNECT:
                    handleScoDisconnect();
                    break;
                default:
                    VaLog.e(TAG, "incorrect msg type : {}", msg.what);
                    break;
            }
        }
    };

    @Override
    public void startBlueToothSco() {
        startScoWithDelay(0);
    }

    @Override
    public void stopBluetoothSco() {
        // Only a start that is still queued clears connectingSco; a start already handled keeps it
        // set until a SCO callback arrives.
        if (handler.hasMessages(MSG_WHAT_START_SCO)) {
            connectingSco = false;
        }
        handler.removeMessages(MSG_WHAT_START_SCO);
        handler.obtainMessage(MSG_WHAT_STOP_SCO).sendToTarget();
    }

    @Override
    public void destroy() {
        if (handler.hasMessages(MSG_WHAT_START_SCO)) {
            connectingSco = false;
        }
        handler.removeMessages(MSG_WHAT_START_SCO);
        handler.obtainMessage(MSG_WHAT_DESTROY).sendToTarget();
    }

    @Override
    public void startBluetoothScoDelay() {
        startScoWithDelay(RECONNECT_SLEEP_TIME);
    }

    @Override
    public boolean isConnectingSco() {
        VaLog.v(TAG, "isConnectingSco: {}", connectingSco);
        return connectingSco;
    }

    @Override
    public void setBluetoothAddress(String address) {
        // Invalid addresses are ignored and the previous one is kept.
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            bluetoothAddress = address;
        }
    }

    @Override
    public void startBlueToothWakeup(Runnable runnable) {
        // startScoWithDelay clears this runnable, so it must be set after starting SCO; it runs
        // now if SCO is already on, otherwise on the CONNECTED callback.
        wakeupRunnable = runnable;
        VoiceRouter.createService(AiAssistant.class).cancelSpeak();
        handler.obtainMessage(MSG_WHAT_BT_VOICE_PROCESS).sendToTarget();
    }

    @Override
    public void setDisconnectRunnable(Runnable runnable) {
        disconnectRunnable = runnable;
    }

    @Override
    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    @Override
    public boolean isScoConnected() {
        boolean scoConnected = HeadsetManager.getInstance().isBluetoothScoOn();
        VaLog.v(TAG, "isScoConnected: {}", scoConnected);
        return scoConnected;
    }

    /**
     * listener of HeadsetManager
     */
    public class MyHeadsetListener implements HeadsetListener {

        @Override
        public void onNotifyBluetoothStateChanged(boolean isConnected) {
            VaLog.v(TAG, "onNotifyBluetoothStateChanged: {}", isConnected);
            if (!isConnected) {
                resetBluetoothWakeup();
                // A SCO disconnect check is queued only when there is a disconnect runnable to
                // run.
                if (disconnectRunnable != null) {
                    handler.sendEmptyMessage(MSG_WHAT_SCO_DISCONNECT);
                }
            }
        }

        @Override
        public void onNotifyHeadsetScoStateChanged(ScoResult result) {
            VaLog.v(TAG, "onNotifyHeadsetScoStateChanged:{}", result);
            // Any result ends the connecting phase.
            connectingSco = false;
            if (handler == null) {
                return;
            }
            switch (result) {
                case CONNECTED:
                    handler.removeMessages(MSG_WHAT_TIMEOUT);
                    executeWakeupRunnable();
                    break;
                case DISCONNECTED:
                    // A drop that nobody asked for cancels speech and recognition and tells the
                    // assistant the SCO link was lost.
                    if (!stopRequested) {
                        AiAssistant service = VoiceRouter.createService(AiAssistant.class);
                        service.cancelSpeak();
                        service.cancelRecognize();
                        service.submitIntentionAction(
                                new CommonUiManipulationResponse("ScoDisconnect"));
                    }
                    stopRequested = false;
                    handler.sendEmptyMessage(MSG_WHAT_SCO_DISCONNECT);
                    break;
                case FAILED:
                    // Clears any chosen device and the timeout, then forgets the address and
                    // wakeup runnable.
                    HeadsetManager.getInstance().disconnectSco();
                    handler.removeMessages(MSG_WHAT_TIMEOUT);
                    resetBluetoothWakeup();
                    break;
                default:
                    VaLog.i(TAG, "onNotifyHeadsetScoStateChanged: unexpected state");
                    break;
            }
        }
    }

    public final void startScoWithDelay(long delayTime) {
        // Nothing is scheduled, and connectingSco stays unchanged, when the SCO route is already
        // on.
        if (isScoConnected()) {
            VaLog.d(TAG, "startBluetoothScoDelay: no need start sco");
            return;
        }
        connectingSco = true;
        // Cancels queued stop and destroy messages, so start after stop, before the looper runs,
        // leaves only the start.
        handler.removeMessages(MSG_WHAT_DESTROY);
        handler.removeMessages(MSG_WHAT_STOP_SCO);
        handler.sendEmptyMessageDelayed(MSG_WHAT_START_SCO, delayTime);
        wakeupRunnable = null;
        disconnectRunnable = null;
    }

    public final void executeWakeupRunnable() {
        Optional.ofNullable(wakeupRunnable)
                .ifPresent(this::executeRunnable);
    }

    /**
     * When SCO is not yet on, the runnable waits for the CONNECTED callback instead.
     */
    public final void handleBtVoiceProcess() {
        VaLog.d(TAG, "handleBtVoiceProcess");
        if (isScoConnected()) {
            executeWakeupRunnable();
        }
    }

    public final void handleDestroy() {
        VaLog.v(TAG, "destroy");
        // Stops at once without waiting for speech; release then clears the HeadsetManager
        // listener so no more callbacks arrive.
        handleStopSco(true);
        if (listener != null) {
            listener = null;
        }
        HeadsetManager.getInstance().release();
    }

    public final void handleScoDisconnect() {
        VaLog.d(TAG, "handleScoDisconnect");
        // The disconnect runnable runs only once the SCO route flag reports off.
        if (!isScoConnected()) {
            Optional.ofNullable(disconnectRunnable)
                    .ifPresent(this::executeDisconnectRunnable);
        }
    }

    public final void handleScoTimeout() {
        VaLog.v(TAG, "startScoTimeout");
        // Stops only if SCO never came up; the address and wakeup runnable are reset either way.
        if (!isScoConnected()) {
            handleStopSco(false);
        }
        resetBluetoothWakeup();
    }

    public final void handleStartSco() {
        VaLog.d(TAG, "handleStartSco");
        // A pending timeout means a start is already in progress, so this start is ignored.
        if (this.handler.hasMessages(MSG_WHAT_TIMEOUT)) {
            VaLog.v(TAG, "already start sco.");
            return;
        }
        this.stopRequested = false;
        this.handler.removeMessages(MSG_WHAT_START_SCO);
        if (listener == null) {
            listener = new MyHeadsetListener();
        }
        // The listener is registered and the timeout armed before connectSco, so an immediate
        // FAILED from it reaches this listener.
        HeadsetManager.getInstance().setHeadsetListener(listener);
        this.handler.sendEmptyMessageDelayed(MSG_WHAT_TIMEOUT, TIME_OUT);
        saveMusicVolumeBeforeSco();
        HeadsetManager.getInstance().connectSco(bluetoothAddress);
    }

    public final void handleStopSco(boolean needStopImmediately) {
        VaLog.d(TAG, "handleStopSco needStopScoImmediately {}", needStopImmediately);
        this.handler.removeMessages(MSG_WHAT_STOP_SCO);
        // While speech continues the stop is retried every 500 ms; for speech ending at 1.2 s,
        // checks at 0, 0.5 and 1.0 s defer, and the stop runs at 1.5 s.
        if (!needStopImmediately && ModuleInstanceFactory.Ability.tts().isSpeaking()) {
            this.handler.sendEmptyMessageDelayed(MSG_WHAT_STOP_SCO, SPEAKER_DETECT_INTERVAL_LONG);
        } else {
            this.stopRequested = true;
            HeadsetManager.getInstance().disconnectSco();
            this.handler.removeMessages(MSG_WHAT_TIMEOUT);
            resetBluetoothWakeup();
        }
    }

    public final void executeRunnable(Runnable runnable) {
        VaLog.v(TAG, "executeRunnable job");
        // Posted rather than run inline, so it executes after the current message; clearing the
        // field makes it run once.
        handler.post(runnable);
        wakeupRunnable = null;
    }

    public final void executeDisconnectRunnable(Runnable runnable) {
        // Cleared before posting so a later disconnect check does not run it again.
        disconnectRunnable = null;
        handler.post(runnable);
    }

    public final void resetBluetoothWakeup() {
        VaLog.v(TAG, "resetBluetoothWakeup");
        bluetoothAddress = "";
        wakeupRunnable = null;
    }

    public final void saveMusicVolumeBeforeSco() {
        VaLog.v(TAG, "saveMusicVolumeBeforeSco()...");
        final AudioManager audioManager =
                AppConfig.getAppContext().getSystemService(AudioManager.class);
        if (audioManager != null && BluetoothUtil.isA2dpConnected()) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            VaLog.d(TAG, "saveMusicVolumeBeforeSco:{}", currentVolume);
            // Saved only when A2DP is connected; otherwise any earlier saved value under the same
            // key is removed.
            MemoryCache.put("music_volume", currentVolume);
        } else {
            MemoryCache.remove("music_volume");
        }
    }
}
