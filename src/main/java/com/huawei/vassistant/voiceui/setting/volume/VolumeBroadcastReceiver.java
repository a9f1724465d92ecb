/*
 * Receives volume-change broadcasts and forwards the changed stream type to one
 * VolumeChangeListener. It watches a stream type given at construction and caches the audio mode
 * read at that time. A broadcast is forwarded when its stream is the watched one or when the audio
 * mode changed since the last check. Broadcasts arriving before a listener is set are dropped.
 */
package com.huawei.vassistant.voiceui.setting.volume;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

public class VolumeBroadcastReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "VolumeBroadcastReceiver";

    public AudioManager audioManager;

    public VolumeChangeListener volumeChangeListener;

    public int streamType;
    /**
     * Cached mode, refreshed only by isAudioModeChanged; it stays MODE_NORMAL if no AudioManager
     * was obtained.
     */
    public int audioMode = AudioManager.MODE_NORMAL;

    public VolumeBroadcastReceiver(int streamType) {
        audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
        this.streamType = streamType;
        if (audioManager != null) {
            audioMode = audioManager.getMode();
        }
    }

    /**
     * Returns true once per change: it stores the new mode, so a second call with the mode
     * unchanged returns false. With no AudioManager it returns false.
     */
    public final boolean isAudioModeChanged() {
        if (audioManager == null) {
            return false;
        }
        if (audioMode != audioManager.getMode()) {
            VaLog.verbose(TAG, "audioMode changed, from {} to {}", audioMode, audioManager.getMode());
            audioMode = audioManager.getMode();
            return true;
        }
        return false;
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        this.volumeChangeListener = volumeChangeListener;
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            VaLog.warn(TAG, "intent is invalid");
            return;
        }
        if (volumeChangeListener == null) {
            VaLog.warn(TAG, "volumeChangeListener is null");
            return;
        }
        String action = intent.getAction();
        VaLog.d(TAG, "onReceive: {}", action);
        if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
            int streamType = SecureIntentUtil.getIntExtra(intent,
                    "android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            VaLog.verbose(TAG, "type:{} ", streamType);
            if (streamType == -1) {
                return;
            }
            // The mode is checked only for other streams, so a matching event does not refresh the
            // cached mode. E.g. when watching stream 3, an event for stream 1 that follows a mode
            // change is still forwarded, and the listener receives 1, not 3.
            if (streamType == this.streamType || isAudioModeChanged()) {
                volumeChangeListener.onChanged(streamType);
            }
        } else {
            VaLog.i(TAG, "unsupported action");
        }
    }

    public interface VolumeChangeListener {
        void onChanged(int streamType);
    }
}
