package com.huawei.hiassistant.platform.base.util.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

/**
 * 录音占用方：录音失败时查出正在录音的其他应用
 */
public class AudioFocusUtil {
    private AudioFocusUtil() {
    }

    /**
     * 正在录音的其他应用包名
     *
     * @return 包名，没有时为空串
     */
    public static String getAudioRecordPackageName() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object service = context == null ? null : context.getSystemService(Context.AUDIO_SERVICE);
        if (!(service instanceof AudioManager)) {
            return "";
        }
        for (AudioRecordingConfiguration configuration : ((AudioManager) service).getActiveRecordingConfigurations()) {
            String packageName = configuration.getClientPackageName();
            if (!TextUtils.isEmpty(packageName) && !packageName.equals(context.getPackageName())) {
                return packageName;
            }
        }
        return "";
    }

    /**
     * 正在录音的其他应用的版本
     *
     * @return 版本名，没有时为空串
     */
    public static String getAudioRecordPackageVersion() {
        String packageName = getAudioRecordPackageName();
        if (packageName.isEmpty()) {
            return "";
        }
        return IAssistantConfig.getInstance().getPkgVersion(IAssistantConfig.getInstance().getAppContext(), packageName);
    }
}
