/*
 * Static helpers for the caption feature: they read and write caption settings through
 * CaptionKeyUtils and key-value stores, decide from device properties, call state and the top
 * activity whether captions may run, detect playback by apps listed in an asset blocklist, send
 * broadcasts to a cached third-party package, and push audio parameters to the audio stack. The
 * blocklist path runs in isAnyBlockedAudioPlaying: readBlocklistFromAssets and appendBlocklistLine
 * load package names, putPackageUid maps them to uids, and each playing player's uid is checked
 * with isSameUid, with any hit recorded through markBlocked. isCaptionEnabledOnHisi,
 * isCaptionEnabledOnRom and isCaptionSupportedOnDevice all return false once hasThirdPartyApp sees
 * a cached third-party app name.
 */
package com.huawei.vassistant.caption.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.android.media.AudioSystemEx;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.thirdparty.AiSubtitleThirdSettingsCachedInfo;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CaptionUtil
 */
public class CaptionUtil {
    private static final String TAG = "CaptionUtil";

    /**
     * Activity class names that isCaptionAllowedNow compares against the top activity; while one
     * of them is in front, captions are not allowed. The list comes from Arrays.asList, so adding
     * or removing entries at runtime throws.
     */
    public static final List<String> fullscreenActivities = Arrays.asList(
        "com.huawei.component.localplay.impl.ui.FullscreenActivity",
        "com.huawei.hwvplayer.service.player.FullscreenActivity",
        "com.huawei.hwvplayer.service.player.FullscreenTranslucentActivity",
        "com.huawei.component.localplay.impl.ui.FullscreenInnerActivity");

    /**
     * 为true时将当前源语言存为历史并重置为0，否则从历史恢复源语言
     *
     * @param isNeedSwap 是否需要交换
     * @param context context
     */
    public static void swapSourceLanguage(boolean isNeedSwap, Context context) {
        // Example: with src_lang_idx 3, a swap stores 3 under history_source_language and sets
        // src_lang_idx to 0, and a later call with false puts 3 back. Two swaps in a row leave the
        // history at 0 and lose the stored index.
        if (isNeedSwap) {
            CaptionKeyUtils.putInt(context, "history_source_language",
                    CaptionKeyUtils.getInt(context, "src_lang_idx", 0));
            CaptionKeyUtils.putInt(context, "src_lang_idx", 0);
        } else {
            CaptionKeyUtils.putInt(context, "src_lang_idx",
                    CaptionKeyUtils.getInt(context, "history_source_language", 0));
        }
    }

    /**
     * is any blocked audio playing
     *
     * @param configurations list of {@link android.media.AudioPlaybackConfiguration}
     * @return true if a blocked app is playing audio
     */
    public static boolean isAnyBlockedAudioPlaying(List<AudioPlaybackConfiguration> configurations) {
        // Null or empty input means nothing is playing, so the blocklist asset is not read at all.
        if (configurations == null || configurations.isEmpty()) {
            return false;
        }
        // An AtomicBoolean holds the result because the lambda below cannot assign a local
        // variable; it only ever flips from false to true.
        AtomicBoolean isNeedBlock = new AtomicBoolean(false);
        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        // Keys are uids and values are package names; the asset is read again and every package
        // resolved again on each call.
        ArrayMap<Integer, String> blocklist = new ArrayMap<>();
        readBlocklistFromAssets("aiCaptionBlockedApps.dat").forEach(packageName -> {
            putPackageUid(packageManager, blocklist, packageName);
        });
        for (AudioPlaybackConfiguration configuration : configurations) {
            try {
                // Both accessors are looked up by reflection; if a lookup or call fails, only that
                // configuration is skipped and the rest are still checked. pid holds the client
                // uid, which is what the blocklist keys are compared against.
                Method getClientUid = AudioPlaybackConfiguration.class.getDeclaredMethod("getClientUid");
                int pid = (int) getClientUid.invoke(configuration);
                Method getPlayerState = AudioPlaybackConfiguration.class.getDeclaredMethod("getPlayerState");
                int playerState = (int) getPlayerState.invoke(configuration);
                // 2 表示正在播放
                if (playerState != 2) {
                    VaLog.d(TAG, "current player is not playing: {}", pid);
                    continue;
                }
                // findFirst stops at the first matching uid; a match in any playing configuration
                // makes the method return true.
                blocklist.keySet().stream().filter(blockUid -> isSameUid(pid, blockUid)).findFirst()
                        .ifPresent(blockUid -> markBlocked(isNeedBlock, blockUid));
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                VaLog.d(TAG, "checkInBlackList exception");
            }
        }
        VaLog.d(TAG, "checkInBlackList isNeedBlock = {}", isNeedBlock.get());
        return isNeedBlock.get();
    }

    /**
     * 将缓冲中的一行加入结果（忽略空行与#开头的行），并清空缓冲
     *
     * @param stringBuilder stringBuilder
     * @param result result
     */
    public static void appendBlocklistLine(StringBuilder stringBuilder, List<String> result) {
        // trim also strips a trailing carriage return, so files with CRLF line ends give the same
        // entries: "  pkg.a\r" is added as "pkg.a", while "# note" and "   " are dropped.
        String tmp = stringBuilder.toString().trim();
        if (tmp.length() != 0 && !tmp.startsWith("#")) {
            result.add(tmp);
        }
        // Clearing is required because the caller reuses the same builder for the next line.
        stringBuilder.setLength(0);
    }

    /**
     * 字幕是否已打开：字幕服务创建时记为1，销毁时清零
     *
     * @return 是否已打开
     */
    public static boolean isCaptionOpened() {
        // Any stored value other than 1, including the default 0 for a missing key, counts as
        // closed.
        return AppManager.BaseStorage.secureKv.getInt("com.huawei.vassistant.caption.state", 0) == 1;
    }

    /**
     * languageToCode
     *
     * @param lang lang
     * @return languages 0:zh_CN ,1:en_GB,2:ko_KR,3:ja_JP
     */
    public static int languageToCode(String lang) {
        // Matching is exact and case-sensitive: "ko" gives 2, while "EN-US" or "en_US" gives -1,
        // and null or empty gives -1 without reaching the switch.
        if (TextUtils.isEmpty(lang)) {
            return -1;
        }
        switch (lang) {
            case "zh-CHS":
            case "zh_CN":
                return 0;
            case "en-us":
            case "en_GB":
                return 1;
            case "ko":
            case "ko_KR":
                return 2;
            case "ja":
            case "ja_JP":
                return 3;
            default:
                break;
        }
        return -1;
    }

    /**
     * True only when the cached THIRD_APP_NAME equals the local player package exactly; with no
     * cached entry the fallback value does not match, so the result is false.
     */
    public static boolean isHimovieLocalThirdApp() {
        return TextUtils.equals(AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", ""),
                "com.huawei.himovie.local");
    }

    /**
     * Any non-empty cached THIRD_APP_NAME counts as a third-party app.
     */
    public static boolean hasThirdPartyApp() {
        return !TextUtils.isEmpty(AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", ""));
    }

    /**
     * 返回当前是否是android.util.HwPCUtils.isInWindowsCastMode()模式
     *
     * @return 当前是否是android.util.HwPCUtils.isInWindowsCastMode()模式
     */
    public static boolean isInWindowsCastMode() {
        // HwPCUtils is reached by reflection; if the class or method is absent, the call throws,
        // or the result is not a Boolean, the method reports false.
        boolean isInWindowsCastMode = false;
        try {
            Class<?> hwPCUtils = Class.forName("android.util.HwPCUtils");
            Method isWindowsCastMode = hwPCUtils.getDeclaredMethod("isInWindowsCastMode");
            Object result = isWindowsCastMode.invoke(null);
            if (result instanceof Boolean) {
                isInWindowsCastMode = (boolean) result;
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException
                | ClassNotFoundException e) {
            VaLog.error(TAG, "reflect error");
        }
        return isInWindowsCastMode;
    }

    public static boolean isCaptionEnabledOnHisi() {
        // Requires call-mode support and no third-party app, and then reports whether a call is
        // active; otherwise false.
        if (PropertyUtil.isSupportCaptionCallMode() && !hasThirdPartyApp()) {
            return HiVoiceAudioManager.getInstance().isInCall();
        }
        return false;
    }

    public static boolean isCaptionEnabledOnRom() {
        // All three conditions must hold before the communication state is consulted; otherwise
        // the result is false.
        if (RomVersionUtil.isEmuiSdkAtLeast27() && !PropertyUtil.isHonorManufacturer() && !hasThirdPartyApp()) {
            return HiVoiceAudioManager.getInstance().isInCommunication();
        }
        return false;
    }

    /**
     * 判断AI字幕现在是否允许开启
     *
     * @return 判断结果
     */
    public static boolean isCaptionAllowedNow() {
        boolean isUserExperienceEnabled = PrivacyHelper.isUserExperiencePlanOn();
        boolean isTopActivityPlayingGallery = fullscreenActivities.contains(AmsUtil.getTopActivityClassName());
        VaLog.d(TAG, "isUserExperienceEnabled" + isUserExperienceEnabled + "isTopActivity gallery play:" + isTopActivityPlayingGallery);
        VaLog.d(TAG, "getTopActivityPackageName(): {}", AmsUtil.getTopActivityClassName());
        // isPowerSaveModeOff is computed only from call state and the audio source: true when
        // there is no communication session, no call, and CaptionSettingUtil reports media as the
        // audio source.
        boolean isPowerSaveModeOff = !HiVoiceAudioManager.getInstance().isInCommunication()
                && !HiVoiceAudioManager.getInstance().isInCall() && CaptionSettingUtil.isMediaAudioSource();
        // All three must hold: user experience plan on, those audio conditions met, and no listed
        // fullscreen activity in front.
        return isUserExperienceEnabled && isPowerSaveModeOff && !isTopActivityPlayingGallery;
    }

    /**
     * 判断是否既未允许通话模式，也未展示过首次通话提示框
     *
     * @return 判断结果
     */
    public static boolean isCallingDialogNotShown() {
        // Both flags default to false when unset, so with neither stored the result is true;
        // setting either flag makes it false.
        return !CaptionKeyUtils.getBoolean(AppConfig.getAppContext(), "key_is_allow_calling_mode", false)
                && !CaptionKeyUtils.getBoolean(AppConfig.getAppContext(), "key_show_first_calling_dialog", false);
    }

    /**
     * 是否IncallUI宣布支持AI字幕
     *
     * @return 判断结果
     */
    public static boolean isIncallUiSupportsAiCaption() {
        Optional<Bundle> metaData = PackageUtil.getAppMetaData("com.android.incallui");
        if (!metaData.isPresent()) {
            VaLog.d(TAG, "meta data is null");
            return false;
        }
        // Bundle.getBoolean returns false when the key is missing, so metadata without this flag
        // counts as no support.
        boolean isSupportAutoTurnOnCaption = metaData.get().getBoolean("com.huawei.incallui.support.aicaption");
        VaLog.d(TAG, "isSupportAutoTurnOnCaption: {}", isSupportAutoTurnOnCaption);
        return isSupportAutoTurnOnCaption;
    }

    public static boolean isCaptionSupportedOnDevice() {
        // Requires isHonorManufacturer() false and no third-party app, and then either
        // isEmuiSdkAtLeast27() or isSupportCaptionCallMode().
        return !PropertyUtil.isHonorManufacturer() && !hasThirdPartyApp() && (RomVersionUtil.isEmuiSdkAtLeast27()
                || PropertyUtil.isSupportCaptionCallMode());
    }

    /**
     * 判断 bytes 是否全为0。
     *
     * @param bytes 字节数组
     * @return true bytes 全为0，反之不全为0
     */
    public static boolean isAllZero(byte[] bytes) {
        // An empty array returns true since no element is checked; the scan stops at the first
        // non-zero byte.
        for (byte b : bytes) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * putPackageUid
     *
     * @param packageManager packageManager
     * @param blocklist blocklist
     * @param packageName packageName
     */
    public static void putPackageUid(PackageManager packageManager, ArrayMap<Integer, String> blocklist, String packageName) {
        try {
            // A package that is not installed is logged and left out, so the map holds only
            // resolvable packages; two packages sharing one uid end up as a single entry whose
            // value is the last name put.
            Integer uid = packageManager.getPackageUid(packageName, 0);
            blocklist.put(uid, packageName);
        } catch (PackageManager.NameNotFoundException | IllegalStateException e) {
            VaLog.i(TAG, "Error occurred while getting uid for package {}", packageName);
        }
    }

    public static boolean isSameUid(int pid, Integer blockUid) {
        // blockUid is unboxed for the comparison; the keys come from putPackageUid, which always
        // stores a boxed int.
        return blockUid == pid;
    }

    public static void markBlocked(AtomicBoolean isNeedBlock, Integer blockUid) {
        // Only sets the flag; the loop in isAnyBlockedAudioPlaying keeps going over the remaining
        // configurations after a hit.
        VaLog.d(TAG, "checkInBlackList NeedBlock blockUid = {}", blockUid);
        isNeedBlock.set(true);
    }

    public static List<String> readBlocklistFromAssets(String assetName) {
        List<String> result = new ArrayList<>();
        VaLog.info(TAG, "load blocklist for AI Caption");
        // All three readers are closed by try-with-resources. On IOException the lines gathered so
        // far are returned, which may be an empty list.
        try (InputStream inputStream = AppConfig.getAppContext().getAssets().open(assetName);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(inputStreamReader)) {
            StringBuilder stringBuilder = new StringBuilder();
            int character;
            // The stream is read one char at a time and split on '\n' only; each finished line
            // goes through appendBlocklistLine.
            while ((character = reader.read()) != -1) {
                if (stringBuilder.length() > 1000) {
                    continue;
                }
                if (character != '\n') {
                    stringBuilder.append((char) character);
                } else {
                    appendBlocklistLine(stringBuilder, result);
                }
            }
            // Flushes the last line when the asset does not end with a newline; an empty buffer
            // adds nothing.
            appendBlocklistLine(stringBuilder, result);
        } catch (IOException e) {
            VaLog.error(TAG, "Error occurred while loading blocklist");
        }
        return result;
    }

    /**
     * 发送AI字幕第三方广播
     *
     * @param intent intent
     * @param action action
     */
    public static void sendThirdPartyBroadcast(Intent intent, String action) {
        // A null intent or an empty cached package name sends nothing.
        if (intent == null) {
            return;
        }
        String thirdAppPackageName = AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_PACKAGE_NAME", "");
        if (TextUtils.isEmpty(thirdAppPackageName)) {
            VaLog.error(TAG, "thirdparty packageName is empty");
            return;
        }
        VaLog.info(TAG, "action:{}", action);
        // The passed intent is changed in place: any action and target package it already had are
        // overwritten.
        intent.setAction(action);
        intent.setPackage(thirdAppPackageName);
        Context context = AppConfig.getAppContext();
        // Delivery is limited to the cached package, and only to receivers holding the caption
        // third-party broadcast permission.
        context.sendBroadcast(intent, "com.huawei.vassistant.caption.permission.thirdpartybroadcast");
    }

    public static void sendBroadcast2(Intent intent, String action) {
        if (intent == null) {
            return;
        }
        VaLog.info(TAG, "action:{}", action);
        intent.setAction(action);
        // Clearing the package removes any target set earlier on this intent, so every receiver
        // holding the permission can get it, not just the cached third-party app.
        intent.setPackage(null);
        Context context = AppConfig.getAppContext();
        context.sendBroadcast(intent, "com.huawei.vassistant.caption.permission.thirdpartybroadcast");
    }

    public static void setStorageFlag(String key, boolean enabled) {
        // The same flag goes to two stores: a boolean in appShareKvPrimary, and 1 or 0 in
        // secureKv, the int form that readers such as isCaptionOpened compare with 1.
        AppManager.BaseStorage.appShareKvPrimary.set(key, enabled);
        AppManager.BaseStorage.secureKv.set(key, enabled ? 1 : 0);
    }

    /**
     * 设置是否将音频传给对端并静音输入输出
     *
     * @param enable enable
     */
    public static void setAudioMuteState(boolean enable) {
        // When SysPropUtil.isQualcomm() is true, no parameter is set.
        if (SysPropUtil.isQualcomm()) {
            // qcom
            VaLog.i(TAG, "QcomPlatform is not support");
            return;
        }
        VaLog.d(TAG, "transmitAudioToOpposite {}", enable);
        AudioManager audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.error(TAG, "AudioManager is NULL");
            return;
        }
        // The three keys always receive the same value, sent as "key=true" or "key=false", so they
        // are switched on or off together.
        audioManager.setParameters("audio2voicetx=" + enable);
        audioManager.setParameters("input_mute=" + enable);
        audioManager.setParameters("output_mute=" + enable);
    }

    /**
     * 更新Aec的状态
     *
     * @param on on,boolean
     */
    public static void updateAecState(boolean on) {
        // Without legacy interrupt support the call is only logged and ignored.
        if (!PropertyUtil.isSupportLegacyInterrupt()) {
            VaLog.i(TAG, "updateAecState failed , HISI_PLATFORM_VERSION is not supportc");
            return;
        }
        HiVoiceAudioManager.getInstance().setAecOn(on);
    }

    public static void updateRecognitionEnhance(boolean on) {
        // Unless both isHonorManufacturer() and isMediaTek() are true, the method does nothing,
        // whatever the value of on.
        if (PropertyUtil.isHonorManufacturer() && SysPropUtil.isMediaTek()) {
            VaLog.d(TAG, "honor and mtk, updateRecognitionEnhance: {}", on);
            if (on) {
                AudioSystemEx.setParameters("voice_recognition_enhance=true");
            } else {
                AudioSystemEx.setParameters("voice_recognition_enhance=false");
            }
        }
    }
}
