/*
 * Serializes SCO start, stop, timeout and teardown requests as messages on HeadsetManager's
 * looper, so the handle methods run one at a time on that thread. Public request methods only post
 * or cancel messages; the handlers call HeadsetManager. MyHeadsetListener turns its ScoResult and
 * bluetooth-state callbacks into timeout cancellation, pending-job execution or disconnect
 * handling. A job given to startScoForRunnable runs once SCO is connected, and a job set through
 * setDisconnectRunnable runs after SCO goes down. stopRequested tells a requested stop apart from
 * an unexpected link loss.
 */
package com.huawei.vassistant.phonebase.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Message;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.base.bean.common.CommonUiManipulationResponse;
import com.huawei.vassistant.phonebase.util.VolumeUtil;

import java.util.Optional;

/**
 * 蓝牙sco管理类
 */
public class HeadsetScoController {
    /**
     * Message codes for handler; each one maps to one handle method in handleMessage.
     */
    private static final int MSG_START_SCO = 1;

    private static final int MSG_STOP_SCO = 2;

    private static final int MSG_SCO_TIMEOUT = 3;

    private static final int MSG_VOICE_PROCESS = 4;

    private static final int MSG_DESTROY = 5;

    private static final int MSG_SCO_DISCONNECT = 6;

    /**
     * Delay in ms before MSG_START_SCO is handled, used by startBluetoothScoDelayed.
     */
    private static final long START_SCO_DELAYED_TIME = 150;

    /**
     * If SCO is not connected within 6000 ms of handleStartSco, handleScoTimeout stops it. A
     * queued MSG_SCO_TIMEOUT also marks a start in progress.
     */
    private static final long START_SCO_MAX_TIME = 6000;

    /**
     * Retry interval in ms for stopping SCO while TTS is still speaking.
     */
    private static final long WAIT_SPEAK_DONE_TIME = 500;

    private static final String TAG = "HeadsetScoController";
    /**
     * Job to run once SCO is connected. It is cleared when executed, on reset, and by each new
     * start request.
     */
    public Runnable pendingRunnable;
    /**
     * Job to post after SCO drops. handleScoDisconnect consumes it once.
     */
    public Runnable disconnectRunnable;
    /**
     * Set when a start is requested and cleared by any SCO result, or by a stop when no attempt
     * is underway. It lets handleStopSco act during connection.
     */
    public volatile boolean connectingSco;
    /**
     * True when the current SCO drop comes from handleStopSco. A DISCONNECTED result without it is
     * treated as an unexpected loss that cancels speech and recognition.
     */
    public volatile boolean stopRequested;

    public HeadsetListener headsetListener;

    /**
     * Preferred headset address for connectSco; empty means use the active device. Reset after
     * each attempt ends.
     */
    public String deviceAddress = "";

    /**
     * Shares HeadsetManager's looper, so these messages and its broadcast callbacks run on the
     * same thread. Calling getInstance here constructs HeadsetManager when this singleton is
     * built.
     */
    public Handler handler = new Handler(HeadsetManager.getInstance().getHandler().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.debug(TAG, "handleMessage: {}", msg.what);
            switch (msg.what) {
                case MSG_START_SCO:
                    handleStartSco();
                    break;
                case MSG_STOP_SCO:
                    handleStopSco(false);
                    break;
                case MSG_SCO_TIMEOUT:
                    handleScoTimeout();
                    break;
                case MSG_VOICE_PROCESS:
                    handleBtVoiceProcess();
                    break;
                case MSG_DESTROY:
                    handleDestroy();
                    break;
                case MSG_SCO_DISCONNECT:
                    handleScoDisconnect();
                    break;
                default:
                    VaLog.error(TAG, "incorrect msg type : " + msg.what);
                    break;
            }
        }
    };

    private static class SingletonHolder {
        private static final HeadsetScoController instance = new HeadsetScoController();
    }

    private HeadsetScoController() {
    }

    /**
     * get instance
     *
     * @return HeadsetScoController
     */
    public static HeadsetScoController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * sco 已连接时执行待执行的job
     */
    public final void handleBtVoiceProcess() {
        VaLog.info(TAG, "handleBtVoiceProcess");
        // If SCO is not up yet, the job stays in pendingRunnable and runs from the CONNECTED
        // callback instead.
        if (isScoConnected()) {
            executeRunnable();
        }
    }

    public final void handleDestroy() {
        VaLog.debug(TAG, "destroy", new Object[0]);
        // Stops SCO without waiting for TTS, then drops the listener, so a later start creates a
        // fresh one and HeadsetManager stops forwarding.
        handleStopSco(true);
        if (headsetListener != null) {
            headsetListener = null;
        }
        HeadsetManager.getInstance().destroy();
    }

    public final void handleScoDisconnect() {
        VaLog.info(TAG, "handleScoDisconnect");
        // Runs the disconnect job only if SCO really is off, and clears it before posting so it
        // runs at most once.
        if (!isScoConnected()) {
            Optional.ofNullable(disconnectRunnable).ifPresent(runnable -> {
                disconnectRunnable = null;
                handler.post(runnable);
            });
        }
    }

    public final void handleStartSco() {
        VaLog.info(TAG, "handleStartSco");
        // 存在超时计时消息，说明sco已在启动中，无需重复启动
        if (handler.hasMessages(MSG_SCO_TIMEOUT)) {
            VaLog.debug(TAG, "already start sco.", new Object[0]);
            return;
        }
        // A new attempt clears stopRequested, so a later DISCONNECTED counts as a loss unless a
        // stop is requested.
        stopRequested = false;
        // Drops duplicate queued starts.
        handler.removeMessages(MSG_START_SCO);
        if (headsetListener == null) {
            headsetListener = new MyHeadsetListener();
        }
        HeadsetManager.getInstance().initHeadsetManager(headsetListener);
        // The timeout is armed before connectSco, so the pending-timeout check above also blocks a
        // restart during this attempt. connectSco may block up to 500 ms and may report FAILED
        // synchronously, which removes this timeout.
        handler.sendEmptyMessageDelayed(MSG_SCO_TIMEOUT, START_SCO_MAX_TIME);
        VolumeUtil.saveMusicVolumeBeforeSco2();
        HeadsetManager.getInstance().connectSco(deviceAddress);
    }

    public final void handleScoTimeout() {
        VaLog.debug(TAG, "startScoTimeout", new Object[0]);
        // Stops only when SCO never came up. Either way the address and pending job are cleared,
        // so the job never runs for this attempt.
        if (!isScoConnected()) {
            handleStopSco(false);
        }
        resetBluetoothWakeup();
    }

    public final void handleStopSco(boolean needStopScoImmediately) {
        VaLog.info(TAG, "handleStopSco mIsScoState : " + isScoConnected()
                + " needStopScoImmediately " + needStopScoImmediately);
        // Nothing to do unless SCO is up or a start is still underway.
        if (!isScoConnected() && !connectingSco) {
            return;
        }
        // 移除排队的还未关闭sco的消息
        handler.removeMessages(MSG_STOP_SCO);
        // Stops now when forced or when TTS is silent. Otherwise it retries after
        // WAIT_SPEAK_DONE_TIME, repeating every 500 ms while speech continues.
        if (needStopScoImmediately || !ModuleInstanceFactory.Ability.tts().isSpeaking()) {
            // Set before disconnectSco, so the resulting DISCONNECTED is recognized as requested.
            stopRequested = true;
            HeadsetManager.getInstance().disconnectSco();
            // No attempt armed or queued means no SCO result will arrive to clear the flag.
            if (!isScoConnected() && !handler.hasMessages(MSG_SCO_TIMEOUT)
                    && !handler.hasMessages(MSG_START_SCO)) {
                connectingSco = false;
            }
            // Removing the timeout ends the in-progress marker, so a new start can proceed.
            handler.removeMessages(MSG_SCO_TIMEOUT);
            resetBluetoothWakeup();
        } else {
            // 正在播报，排队WAIT_SPEAK_DONE_TIME时间后再关闭sco
            handler.sendEmptyMessageDelayed(MSG_STOP_SCO, WAIT_SPEAK_DONE_TIME);
        }
    }

    /**
     * 判断 sco 是否已连接
     *
     * @return boolean sco 是否已连接
     */
    public boolean isScoConnected() {
        boolean isScoConnected = HeadsetManager.getInstance().isScoConnected();
        VaLog.debug(TAG, "isScoConnected: {}", isScoConnected);
        return isScoConnected;
    }

    /**
     * 是否正在启动 sco
     *
     * @return boolean  是否正在启动 sco
     */
    public boolean isConnectingSco() {
        VaLog.debug(TAG, "isConnectingSco: {}", connectingSco);
        return connectingSco;
    }

    /**
     * Clears per-attempt data, the target address and the job waiting for SCO; disconnectRunnable
     * is kept.
     */
    public final void resetBluetoothWakeup() {
        VaLog.debug(TAG, "resetBluetoothWakeup", new Object[0]);
        deviceAddress = "";
        pendingRunnable = null;
    }

    /**
     * 设置关闭 sco 的事件
     *
     * @param runnable 关闭 sco 的事件
     */
    public void setDisconnectRunnable(Runnable runnable) {
        disconnectRunnable = runnable;
    }

    public void startBluetoothScoImmediately() {
        startBluetoothScoDelay(0);
    }

    /**
     * 启动蓝牙 sco
     */
    public void startBluetoothScoDelayed() {
        startBluetoothScoDelay(START_SCO_DELAYED_TIME);
    }

    /**
     * Returns early when SCO is already up. Otherwise it marks connecting, cancels queued destroy
     * and stop, queues the start and discards both jobs, so jobs set before this call are lost and
     * must be set after it.
     */
    public final void startBluetoothScoDelay(long delayed) {
        // 如果蓝牙的 Sco 已经连接,则直接返回
        if (isScoConnected()) {
            VaLog.info(TAG, "startBluetoothScoDelay: no need start sco");
            return;
        }
        connectingSco = true;
        // 取消销毁以及关闭 sco 的任务
        handler.removeMessages(MSG_DESTROY);
        handler.removeMessages(MSG_STOP_SCO);
        handler.sendEmptyMessageDelayed(MSG_START_SCO,  delayed);
        pendingRunnable = null;
        disconnectRunnable = null;
    }

    /**
     * 执行通过{@link #startScoForRunnable}设置的job
     */
    public final void executeRunnable() {
        Optional.ofNullable(pendingRunnable).ifPresent((runnable) -> {
            VaLog.debug(TAG, "executeRunnable job", new Object[0]);
            handler.post(runnable);
            pendingRunnable = null;
        });
    }

    /**
     * 启动需要执行的job
     *
     * @param runnable 需要同步执行的job
     */
    public void startScoForRunnable(Runnable runnable) {
        // Stores the job and cancels current speech, then asks the handler to run the job now if
        // SCO is already connected; otherwise it waits for CONNECTED.
        pendingRunnable = runnable;
        AppManager.SDK.cancelSpeak();
        // 处理待执行的job
        handler.obtainMessage(MSG_VOICE_PROCESS).sendToTarget();
    }

    /**
     * get device address
     *
     * @return String
     */
    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * set device address
     *
     * @param address address
     */
    public void setDeviceAddress(String address) {
        // Invalid addresses are ignored, leaving the previous value in place.
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            deviceAddress = address;
        }
    }

    /**
     * 需要停止 sco 的时候最为项目的入口
     */
    public void requestScoStop() {
        // A queued start is cancelled first, so it cannot run after this stop; the stop itself is
        // processed in order on the handler.
        handler.removeMessages(MSG_START_SCO);
        handler.obtainMessage(MSG_STOP_SCO).sendToTarget();
    }

    /**
     * 销毁蓝牙管理类的时候的总入口
     */
    public void requestDestroy() {
        // Cancels a queued start, then destroys on the handler thread. A later
        // startBluetoothScoDelay removes a still-queued MSG_DESTROY.
        handler.removeMessages(MSG_START_SCO);
        handler.obtainMessage(MSG_DESTROY).sendToTarget();
    }

    private class MyHeadsetListener implements HeadsetListener {

        @Override
        public void onNotifyBluetoothStateChanged(boolean connected) {
            VaLog.debug(TAG, "onNotifyBluetoothStateChanged: {}", connected);
            // Only loss of the headset matters here: per-attempt data is cleared and, if a
            // disconnect job is waiting, handleScoDisconnect is queued.
            if (connected) {
                return;
            }
            // 重置蓝牙的发起的反馈信息
            resetBluetoothWakeup();
            if (disconnectRunnable != null) {
                handler.sendEmptyMessage(MSG_SCO_DISCONNECT);
            }
        }

        @Override
        public void onNotifyHeadsetScoStateChanged(HeadsetManager.ScoResult result) {
            VaLog.debug(TAG, "onNotifyHeadsetScoStateChanged:{}", result);
            // Any result ends the connecting phase.
            connectingSco = false;
            if (handler == null) {
                return;
            }
            switch (result) {
                // 连接成功
                case CONNECTED:
                    // Success cancels the timeout and posts the pending job.
                    handler.removeMessages(MSG_SCO_TIMEOUT);
                    executeRunnable();
                    break;
                // An unrequested drop ends speech and recognition and reports ScoDisconnect to the
                // UI. stopRequested is then reset for the next session.
                case DISCONNECTED:
                    // 连接关闭
                    if (!stopRequested) {
                        AppManager.SDK.cancelSpeak();
                        AppManager.SDK.cancelRecognize();
                        AppManager.SDK.submitIntentionAction(new CommonUiManipulationResponse("ScoDisconnect"));
                    }
                    stopRequested = false;
                    handler.sendEmptyMessage(MSG_SCO_DISCONNECT);
                    break;
                case FAILED:
                    // Failure stops recognition on any chosen device and switches routing off,
                    // cancels the timeout so a new start is allowed, and drops the pending job.
                    HeadsetManager.getInstance().disconnectSco();
                    handler.removeMessages(MSG_SCO_TIMEOUT);
                    resetBluetoothWakeup();
                    break;
                default:
                    VaLog.e(TAG, "onNotifyHeadsetScoStateChanged: unexpected state");
            }
        }
    }
}
