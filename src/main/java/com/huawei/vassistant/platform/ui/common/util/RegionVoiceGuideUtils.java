/*
 * Static helpers for the voice-guide and power-dialog screens. They build localized dialog text
 * and asset paths for guide sounds, return fixed resource ids and flags, and launch the
 * training-finish screen. A sound path joins a brand folder from getVoiceGuideFilePath with the
 * tone folder from buildSoundPath. No state is held, so the methods can be called in any order.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.R;

import java.io.File;
import java.util.Locale;

public class RegionVoiceGuideUtils {
    public static String getPowerDialogTitle(Context context) {
        if (context == null) {
            return "";
        }
        // The chosen profile name is put into the format placeholder of the title resource.
        String profileName = PropertyUtil.isHonor()
            ? context.getString(R.string.profile_yoyo)
            : context.getString(R.string.profile_xiaoyi);
        return String.format(Locale.ROOT, context.getString(R.string.power_dialog_tip_title), profileName);
    }

    public static String buildSoundPath(String fileName) {
        // The path is the tone folder plus the file name. For example, tone color 3 and "a.mp3"
        // give "sound_3/a.mp3" when the separator is '/'.
        return "sound_" + ToneUtils.getValidToneColor() + File.separator + fileName;
    }

    public static boolean isVoiceGuideEnabled() {
        // True only while a screen reader is on and PropertyUtil.isHonorBrand() is false.
        return IaUtils.isScreenReaderEnabled() && !PropertyUtil.isHonorBrand();
    }

    public static boolean isGuideSupported() {
        return true;
    }

    public static boolean isLegacyGuideEnabled(boolean flag) {
        return false;
    }

    public static boolean isGuideAvailable() {
        return true;
    }

    public static boolean isGuideBlocked(boolean flag) {
        return false;
    }

    public static int getRecordingFinishTipRes() {
        return R.string.oneshot_recording_finish_tip_wechat1;
    }

    public static int getTrainingFinishTipRes() {
        return R.string.oneshot_training_finish_wechat2;
    }

    public static String getPowerDialogTipContent(Context context) {
        if (context == null) {
            return "";
        }
        // The three content strings are joined with ", " in fixed order, using the resources of
        // the given context.
        return context.getResources().getString(R.string.power_dialog_tip_content_ch1) + ", " +
            context.getResources().getString(R.string.power_dialog_tip_content_ch5) + ", " +
            context.getResources().getString(R.string.power_dialog_tip_content_ch6);
    }

    public static void startOobeTrainingFinishActivity() {
        Intent intent = new Intent();
        // Targets the activity by class name inside the app package and passes the custom enter
        // animation as start options. The application context is used throughout, so no caller
        // Activity is needed.
        intent.setClassName(AppConfig.getAppContext(),
            "com.huawei.vassistant.voiceui.setting.oneshot.OobeTrainingFinishActivity");
        intent.setPackage("com.huawei.vassistant");
        Bundle optionsBundle = ActivityOptionsCompat.makeCustomAnimation(
            AppConfig.getAppContext(), R.anim.va_preference_start, R.anim.va_preference_enter)
            .toBundle();
        ActivityUtil.startActivityWithBundle(AppConfig.getAppContext(), intent, optionsBundle);
    }

    public static boolean allTrue(boolean a, boolean b, boolean c) {
        return a && b && c;
    }

    public static int getTtsStreamType() {
        return BaseSoundConstant.STREAM_TTS;
    }

    public static String getVoiceGuideFilePath(String filePrefix) {
        // A blank prefix is logged and gives an empty path, not a folder path with no file name.
        if (StringUtils.isBlank(filePrefix)) {
            VaLog.e("VoiceGuideUtils", "empty fileName");
            return "";
        }
        // For example, prefix "x.mp3" with the brand check false and tone color 1 gives
        // "voiceguide/xiaoyi/sound_1/x.mp3".
        if (PropertyUtil.isHonorBrand()) {
            return "voiceguide/yoyo/" + buildSoundPath(filePrefix);
        }
        return "voiceguide/xiaoyi/" + buildSoundPath(filePrefix);
    }
}
