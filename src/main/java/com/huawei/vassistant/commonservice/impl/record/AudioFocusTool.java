/*
 * Requests and releases audio focus for recording through AudioFocusUtil, always passing the same
 * listener instance so the release refers to the earlier request. The system AudioManager is
 * looked up once in the constructor and held as an Optional. When that Optional is empty,
 * requestAudioFocus and abandonAudioFocus only log and do nothing else. The listener only logs
 * focus changes and takes no action on loss or gain, so recording keeps running whatever focus
 * change arrives.
 */
package com.huawei.vassistant.commonservice.impl.record;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.AudioFocusUtil;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 录音焦点工具类
 */
public class AudioFocusTool {
    private static final String TAG = "AudioFocusTool";

    /**
     * Final and created once per tool, so the listener handed to abandon is the same object that
     * was handed to request.
     */
    public final OnAudioFocusChangeListener focusListener = new AudioFocusChangeListener();
    public Optional<AudioManager> audioManager;

    public AudioFocusTool() {
        // Resolved once from the application context. An empty result turns both focus calls into
        // no-ops for the lifetime of this tool.
        audioManager = ClassUtil.castNonNullToOptional(
                AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE),
                AudioManager.class);
    }

    /**
     * 释放录音焦点
     */
    public void abandonAudioFocus() {
        VaLog.d(TAG, "abandonAudioFocus");
        // ifPresent skips the call entirely when no AudioManager was obtained.
        audioManager.ifPresent(this::abandonFocus);
    }

    public final void abandonFocus(AudioManager manager) {
        AudioFocusUtil.abandonAudioFocus2(manager, focusListener);
    }

    public final void requestFocus(AudioManager manager) {
        AudioFocusUtil.requestAudioFocus(manager, focusListener);
    }

    /**
     * 请求录音焦点
     */
    public void requestAudioFocus() {
        VaLog.d(TAG, "requestAudioFocus");
        // Called by the recorder only after it has initialized and only when focus requests are
        // enabled.
        audioManager.ifPresent(this::requestFocus);
    }

    public class AudioFocusChangeListener implements OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VaLog.d(TAG, "onAudioFocusChange:{}", focusChange);
            // Every branch only logs, so a loss of focus does not stop or pause the recording.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    VaLog.debug(TAG, "AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    VaLog.debug(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VaLog.debug(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    VaLog.debug(TAG, "AUDIOFOCUS_GAIN");
                    break;
                default:
                    break;
            }
        }
    }
}
