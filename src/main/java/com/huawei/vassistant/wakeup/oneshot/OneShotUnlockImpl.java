/*
 * Forwards start, stop and recorded audio to AssistantBinderManager for voice unlock, queueing
 * them until the assistant connection reports connected. start clears older queued work and stores
 * a start command under key 1, stop stores one under key 2, and addBuffer splits audio into
 * packets. All are posted to the main looper, and handleConnected flushes them in start, audio,
 * stop order. The monitor on this object guards the queues and the connected flag; onUnbind and
 * destroy drop queued work.
 */
package com.huawei.vassistant.wakeup.oneshot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.wakeup.connection.AssistantConnection;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.wakeup.service.binder.AssistantBinderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OneShot语音解锁实现类
 */
public class OneShotUnlockImpl implements OneShotInterface {
    private static final String TAG = "OneShotUnlockImpl";

    // 语音解锁功能开关，当前关闭
    private static final boolean IS_VOICE_UNLOCK_ENABLE = false;

    private static void startVoiceUnlock() {
        AssistantBinderManager.getInstance().startWakeupRecord();
    }

    private static void stopVoiceUnlock() {
        AssistantBinderManager.getInstance().stopWakeupRecord();
    }

    private static class WakeupAudioRunnable implements Runnable {
        /**
         * Example: a 1500-byte buffer becomes packets of 640, 640 and 220 bytes, copied at
         * construction so later changes to the caller's array do not reach them.
         */
        private static final int WAKEUP_AUDIO_PACK_SIZE = 640;


        private final List<byte[]> chunks = new ArrayList<>(2);


        WakeupAudioRunnable(byte[] buffer) {
            int remaining = buffer.length;
            int offset = 0;
            while (remaining > 0) {
                int chunk = Math.min(remaining, WAKEUP_AUDIO_PACK_SIZE);
                byte[] value = new byte[chunk];
                System.arraycopy(buffer, offset, value, 0, chunk);
                chunks.add(value);
                offset += chunk;
                remaining -= chunk;
            }
        }

        @Override
        public void run() {
            for (byte[] packet : chunks) {
                AssistantBinderManager.getInstance().writeWakeupAudio(packet);
            }
        }
    }

    /**
     * Commands and audio packets all run on the main looper in posting order, so packets posted
     * between the start and stop commands are written between them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<WakeupAudioRunnable> pendingAudio = new ArrayList<>();

    /**
     * At most two entries: key 1 holds the start command and key 2 the stop command, each removed
     * once posted.
     */
    private final Map<Integer, Runnable> pendingCommands = new HashMap<>();

    /**
     * True from onConnected until onDisConnected or onUnbind; while false, commands and audio stay
     * queued.
     */
    private boolean connected;

    private boolean driveModeOn = false;

    private VaEventListener driveModeListener;

    private boolean isVoiceUnlockEnabled() {
        // Needs both the sound-trigger switch and the constant; while IS_VOICE_UNLOCK_ENABLE is
        // false this returns false, so start, stop and addBuffer return at their first check.
        return SwitchManager.getInstance().isSoundTriggerTypeEnabled() && IS_VOICE_UNLOCK_ENABLE;
    }

    private void onDriveModeEvent(VaMessage event) {
        // Only the two drive-mode events change driveModeOn; any other event is ignored.
        PhoneEvent phoneEvent = PhoneEvent.findEvent(event.getEvent().type());
        switch (phoneEvent) {
            case ENTER_DRIVEMODE:
                Logger.info(TAG, "receive enter drive mode!");
                driveModeOn = true;
                break;
            case EXIT_DRIVEMODE:
                Logger.info(TAG, "receive exit drive mode!");
                driveModeOn = false;
                break;
            default:
                break;
        }
    }

    private void resetState() {
        synchronized (this) {
            connected = false;
            // Because both queues are cleared, work queued before an unbind is not sent after a
            // later reconnect.
            pendingCommands.clear();
            pendingAudio.clear();
        }
    }

    private void flushPendingAudio() {
        synchronized (this) {
            if (pendingAudio.isEmpty()) {
                return;
            }

            if (!connected) {
                return;
            }

            for (Runnable runnable : pendingAudio) {
                mainHandler.post(runnable);
            }

            pendingAudio.clear();
        }
    }

    private void unregisterDriveModeObserver() {
        Logger.info(TAG, "unRegisterDriveModeObserver");
        SwitchManager.getInstance().unregisterListener(driveModeListener);
        driveModeListener = null;
    }

    @Override
    public void addBuffer(byte[] audio) {
        if (!isVoiceUnlockEnabled()) {
            return;
        }

        if (audio == null || audio.length <= 0) {
            return;
        }

        synchronized (this) {
            pendingAudio.add(new WakeupAudioRunnable(audio));
        }

        // When already connected the packet is posted at once, behind any start command posted
        // earlier.
        flushPendingAudio();
    }

    @Override
    public void create(Context context, RecognizeListener listener) {
        AssistantConnection.getInstance().addListener(TAG, new AssistantConnection.Listener() {
            @Override
            public void onConnected() {
                handleConnected();
            }

            @Override
            public void onDisConnected() {
                // Unlike onUnbind, a disconnect keeps the queues, so queued work goes out on the
                // next onConnected.
                connected = false;
            }

            @Override
            public void onUnbind() {
                Logger.info(TAG, "onUnbind");
                resetState();
            }
        });
        // Seeds the flag from the current switch before the observer reports changes.
        driveModeOn = SwitchManager.getInstance().isDriveModeEnabled();
        registerDriveModeObserver();
    }

    @Override
    public void destroy() {
        synchronized (this) {
            resetState();
            unregisterDriveModeObserver();
            // Drops every runnable posted through this handler that has not yet run, including
            // commands and audio.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    private void handleConnected() {
        Logger.info(TAG, "onConnected");
        synchronized (this) {
            connected = true;
            // Start, then audio, then stop, so a start and stop queued while disconnected reach
            // the binder around the audio in that sequence; the monitor is reentrant, so the
            // nested synchronized calls do not block.
            sendPendingCommand(true);
            flushPendingAudio();
            sendPendingCommand(false);
        }
    }

    private void logStatus() {
        VaLog.d(TAG, "isCustomWakeup:" + SwitchManager.getInstance().isSoundTriggerTypeEnabled()
            + " IS_VOICE_UNLOCK_ENABLE:false IS_SUPPORT_BY_CHINA:true isDriveModeOn:" + driveModeOn
            + " isHuaweiBrand:" + PropertyUtil.isHuaweiBrand());
    }

    private void registerDriveModeObserver() {
        Logger.info(TAG, "registerDriveModeObserver");
        // Reuses an existing listener; unregisterDriveModeObserver nulls it, so the next create
        // builds a new one.
        if (driveModeListener == null) {
            driveModeListener = (VaMessage msg) -> {
                onDriveModeEvent(msg);
            };
        }
        SwitchManager.getInstance().registerListener(driveModeListener);
    }

    private void sendPendingCommand(boolean isStart) {
        synchronized (this) {
            if (pendingCommands.isEmpty()) {
                return;
            }

            if (!connected) {
                return;
            }

            VaLog.d(TAG, "sendCommandIfNeeded: {} {}", isStart, pendingCommands.size());
            // true posts the key 1 command and false the key 2 command, each at most once since it
            // is removed after posting.
            if (isStart) {
                Runnable command = pendingCommands.get(1);
                if (command != null) {
                    VaLog.d(TAG, "send start command!");
                    mainHandler.post(command);
                    pendingCommands.remove(1);
                }
            } else {
                Runnable command = pendingCommands.get(2);
                if (command != null) {
                    VaLog.d(TAG, "send stop command!");
                    mainHandler.post(command);
                    pendingCommands.remove(2);
                }
            }
        }
    }

    @Override
    public void start() {
        if (!isVoiceUnlockEnabled()) {
            Logger.warn(TAG, "start isVoiceUnlockEnable: false");
            return;
        }

        synchronized (this) {
            VaLog.d(TAG, "start is ready: {}", connected);
            // A new start discards audio and commands from the previous session, including a stop
            // not yet sent.
            pendingAudio.clear();
            pendingCommands.clear();
            pendingCommands.put(1, () -> startVoiceUnlock());
        }

        sendPendingCommand(true);
    }

    @Override
    public void stop() {
        // Logged before the enable check, so status appears even when voice unlock is off.
        logStatus();

        if (!isVoiceUnlockEnabled()) {
            Logger.warn(TAG, "stop isVoiceUnlockEnable: false");
            return;
        }

        VaLog.d(TAG, "stop is ready: {}", connected);
        synchronized (this) {
            // Replaces any unsent stop; it is posted now if connected, otherwise by the next
            // handleConnected.
            pendingCommands.put(2, () -> stopVoiceUnlock());
        }

        sendPendingCommand(false);
    }
}
