/*
 * Answers wakeup capability questions: the installed wakeup model version, the user's wakeup
 * sensitivity, and whether the audio stack supports sound trigger. getCurrentModelVersion chains
 * readVersionFile and parseModelVersion on the wakeup resource directory. Sound trigger checks
 * query AudioManager.getParameters with keys of the form category#key. The reported sound trigger
 * version is cached in the static wakeupVersion, which isSoundTriggerV2 and withSoundTrigger2
 * share. Sensitivity is kept in the private "oneshot" SharedPreferences file, with a system
 * property as its default.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * 唤醒相关配置
 *
 */
public class WakeupConfig {

    /**
     * read file for condict version.txt
     *
     * @param wakeupDir wakeup model dir
     * @return first line of the version file
     */
    public static  String readVersionFile(String wakeupDir) {
        if (TextUtils.isEmpty(wakeupDir)) {
            return "";
        }
        // Only the first line is read. A missing directory name gives "", a missing or unreadable
        // file is logged and gives "", and an empty file gives null, which parseModelVersion turns
        // into version 0.
        String path = wakeupDir + "/dsp/condict/version.txt";
        FileReader fr = null;
        BufferedReader br = null;
        String line = "";

        try {
            fr = new FileReader(path);
            br = new BufferedReader(fr);
            line = br.readLine();
        } catch (FileNotFoundException e) {
            VaLog.error(TAG, "FileNotFoundException");
        } catch (IOException e) {
            VaLog.error(TAG, "IOException");
        } finally {
            // Both readers are closed whether or not reading failed.
            FileUtil.closeQuietly(br);
            FileUtil.closeQuietly(fr);
        }
        return line;
    }

    /**
     * parse the condict model version
     *
     * @param modelVersion condict version
     * @return model version number
     */
    public static int parseModelVersion(String modelVersion) {
        VaLog.d(TAG, "modelVersion:{}", modelVersion);
        int version = 0;
        if (TextUtils.isEmpty(modelVersion) || TextUtils.isEmpty(modelVersion.trim())) {
            return version;
        }
        // format such as "v.xx.xx.xxx"
        String[] strings = modelVersion.trim().split("v\\.");
        // Splitting on "v." must give exactly two pieces. Example: " v.1.2.345 " trims to
        // "v.1.2.345", splits into "" and "1.2.345", and then into "1", "2" and "345".
        if (strings != null && strings.length == 2 && !TextUtils.isEmpty(strings[1])) {
            String[] modelVersionArray = strings[1].split("\\.");
            // parse three part,such as "major version.secondary version.revision version"
            if (modelVersionArray != null && modelVersionArray.length >= 3) {
                // complete the length of version
                for (int i = 0; i < modelVersionArray.length; i++) {
                    // complete the length of version to 2 bits,and place 0
                    modelVersionArray[i] = String.format("%2s", modelVersionArray[i]).replace(" ", "0");
                }
                // Each part is left-padded with zeros to width 2, and longer parts stay as they
                // are. Only the first three parts are joined, so "01" + "02" + "345" gives
                // "0102345", parsed with 0 as the default. Fewer than three parts, such as
                // "v.1.2", leave the version at 0.
                String versionStr = TextUtils.join("",
                        Arrays.copyOf(modelVersionArray, 3));
                version = NumberUtil.parseIntOrDefault(versionStr, 0);
            }
        }
        return version;
    }

    /**
     * get parameter by command
     *
     * @param category category
     * @param key key
     * @param context context
     * @return value
     */
    public static String getParameter(String category, String key, Context context) {
        // The query key is built as category#key, for example
        // audio_capability#soundtrigger_version. A null context or a missing AudioManager gives ""
        // without querying.
        if (context == null) {
            return "";
        }

        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.error(TAG, "audioManager is null");
            return "";
        }
        String finalKey = category + "#" + key;
        VaLog.d(TAG, "getParameters:{}", finalKey);
        return audioManager.getParameters(finalKey);
    }

    /**
     * get the setting of sensitivity.
     *
     * @return int of sensitivity
     */
    public static int getSensitivity(@NonNull Context context) {
        // The ro.config.default_sensitivity property, or 1 when it is unset, applies only while
        // setSensitivity has saved no value.
        int deviceSensitivity = SystemPropertiesEx.getInt("ro.config.default_sensitivity", 1);
        int sensitivity = context.getSharedPreferences("oneshot", Context.MODE_PRIVATE).getInt(
                "sensitivity_key", deviceSensitivity);
        VaLog.d(TAG, "getSensitivity: sensitivity= {}", sensitivity);

        return sensitivity;
    }

    /**
     * get current wakeup model version.
     *
     * @return model version
     */
    public static int getCurrentModelVersion() {
        // Resolves the same wakeup resource directory that VassistantConfig.WAKEUP_DIR uses, but
        // does so afresh on each call.
        String wakeupDir = IaUtils.findAsrResourcePath("/hw_voice/wakeup", false);
        String versionTranslation = WakeupConfig.readVersionFile(wakeupDir);
        return WakeupConfig.parseModelVersion(versionTranslation);
    }

    /**
     * 判断是否Audio侧是否唤醒使能成功
     */
    public static boolean isSoundTriggerEnabled(Context context) {
        if (context == null) {
            return false;
        }

        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.error(TAG, "audioManager is null");
            return false;
        }

        String soundTriggerEnable = audioManager.getParameters(SOUND_TRIGGER_ENABLE);
        VaLog.d(TAG, "soundtrigger_enable : {}", soundTriggerEnable);
        // Only the exact reply "true" counts; any other reply, an empty one included, means not
        // enabled.
        return "true".equals(soundTriggerEnable);
    }

    /**
     * 是否是soundtrigger2.0
     */
    public static boolean isSoundTriggerV2() {
        // 已读取过版本时不再重复读取
        if (TextUtils.isEmpty(wakeupVersion)) {
            // An empty reply leaves wakeupVersion empty, so the audio stack is queried again on
            // the next call.
            wakeupVersion = getParameter(AUDIO_PARAMETERS_CAPABILITY, SOUNDTRIGGER_VERSION,
                    AppConfig.getAppContext());
        }
        return VERSION_IS_2_0.equals(wakeupVersion);
    }

    /**
     * set the sensitivity.
     *
     * @param sensitivity sensitivity
     */
    public static void setSensitivity(@NonNull Context context, int sensitivity) {
        SharedPreferences sp = context.getSharedPreferences("oneshot", Context.MODE_PRIVATE);
        // apply updates the preferences in memory at once and writes to disk in the background, so
        // a following getSensitivity already sees the new value.
        sp.edit().putInt("sensitivity_key", sensitivity).apply();
        VaLog.d(TAG, "setSensitivity: {}", sensitivity);
    }

    /**
     * 判断是否配置了soundtrigger
     *
     * @return boolean 是否正确配置
     */
    public static boolean withSoundTrigger2(Context context) {
        VaLog.d(TAG, "withSoundTrigger()");

        if (context == null) {
            return false;
        }

        // Shares the cached wakeupVersion with isSoundTriggerV2, so whichever runs first fills it
        // for both.
        if (TextUtils.isEmpty(wakeupVersion)) {
            wakeupVersion = getParameter(AUDIO_PARAMETERS_CAPABILITY, SOUNDTRIGGER_VERSION, context);
        }

        VaLog.d(TAG, "withSoundTrigger(). wakeupV2:{}", wakeupVersion);
        // There are three outcomes. An empty version falls back to the board platform list or to
        // the soundtrigger_enable reply. "2.0" defers to RegionWakeupConfig.isWakeupSupported. Any
        // other version returns false.
        if ("".equals(wakeupVersion)) {
            String platform = SystemPropertiesEx.get(KEY_BOARD_PLATFORM);
            // 值为""时只有3635、3650/3660兼容为存在soundtrigger
            return HI3635.equals(platform) || HI3650.equals(platform) || HI3660.equals(platform)
                    || isSoundTriggerEnabled(context);
        } else if (VERSION_IS_2_0.equals(wakeupVersion)) {
            return RegionWakeupConfig.isWakeupSupported();
        }
        return false;
    }

    private static final String TAG = "WakeupConfig";
    private static final String SOUND_TRIGGER_ENABLE = "soundtrigger_enable";

    /**
     * operation prop.
     */
    private static final String KEY_BOARD_PLATFORM = "ro.board.platform";

    private static final String HI3635 = "hi3635";
    private static final String HI3650 = "hi3650";
    private static final String HI3660 = "hi3660";

    /**
     * sound trigger audio version
     */
    private static final String AUDIO_PARAMETERS_CAPABILITY = "audio_capability";
    private static final String SOUNDTRIGGER_VERSION = "soundtrigger_version";
    private static final String VERSION_IS_2_0 = "2.0";
    /**
     * Cached sound trigger version reply; while it is null or empty, the next check queries the
     * audio stack again.
     */
    public static String wakeupVersion;

}
