/*
 * Static helpers for the one-shot settings screens: dialog show and dismiss that tolerate null and
 * bad state, preference lookup and toggling, regex search, and detection of a competing audio
 * capture or call. isAudioConflict picks one of two detection paths by ROM version. The newer path
 * asks AudioManager for active recording configurations. The older path polls the mic, voice-call
 * and recognition sources and the telephony call state. Fragment-transaction exceptions are logged
 * and not rethrown, so callers never see them.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OneShotUtil {
    private static final String TAG = "OneShotUtil";

    /**
     * A null fragment is ignored. dismissAllowingStateLoss still works after the state is saved,
     * and any IllegalStateException it throws is only logged.
     */
    public static void dismissDialogFragmentSafely(DialogFragment fragment) {
        if (fragment != null) {
            try {
                fragment.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                VaLog.error(TAG, "dismissDialogFragmentSafely Exception");
            }
        }
    }

    /**
     * Returns empty for an empty key or a null type or root; otherwise the lookup result goes
     * through ClassUtil.castToOptional against the requested type.
     */
    public static <T extends Preference> Optional<T> findPreferenceOfType(
            String key, Class<T> type, PreferenceGroup root) {
        if (TextUtils.isEmpty(key) || type == null || root == null) {
            return Optional.empty();
        }
        return ClassUtil.castToOptional(root.findPreference(key), type);
    }

    /**
     * Callers get a single answer; the ROM version check decides which detection path runs.
     */
    public static boolean isAudioConflict() {
        if (RomVersionUtil.isHarmonyOsAtLeast31()) {
            return isAudioConflictByRecording();
        } else {
            return isAudioConflictLegacy();
        }
    }

    /**
     * Each map step runs only on a present value. A missing AudioManager or a null configuration
     * list empties the Optional, and orElse then returns false.
     */
    public static boolean isAudioConflictByRecording() {
        boolean isAudioConflict =
                ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE), AudioManager.class)
                        .map(audioMgr -> getActiveRecordingConfigs(audioMgr))
                        .map(config -> hasRecordingConfigs(config))
                        .orElse(false);
        VaLog.d(TAG, "isAudioConflict:{}", isAudioConflict);
        return isAudioConflict;
    }

    public static boolean isAudioConflictLegacy() {
        // The four checks are independent and any one of them means a conflict. For example,
        // during a phone call with no recording, only isInCall (CALL_STATE_OFFHOOK) is true, and
        // the method returns true.
        boolean isInRecord =
                AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.MIC);
        boolean isInVoiceCall =
                AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_CALL);
        boolean isInRecognition =
                AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION);
        boolean isInCall = VaUtils.getCallState(AppConfig.getAppContext()) == TelephonyManager.CALL_STATE_OFFHOOK;
        VaLog.d(TAG, "isAudioConflict:{},{},{},{}", isInRecord, isInVoiceCall, isInRecognition, isInCall);
        return isInRecord || isInVoiceCall || isInRecognition || isInCall;
    }

    /**
     * Uses find(), so a match anywhere in the input counts: "ab12" with regex "\d" returns true.
     * The pattern is compiled on every call, and an invalid regex throws PatternSyntaxException.
     */
    public static boolean matchesRegex(String input, String regex) {
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(regex)) {
            return false;
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    /**
     * Returns a raw List so it fits the Optional.map chain in isAudioConflictByRecording.
     */
    public static List getActiveRecordingConfigs(AudioManager audioMgr) {
        return audioMgr.getActiveRecordingConfigurations();
    }

    /**
     * Boxed Boolean so the map chain above can end in orElse(false); true when the list has at
     * least one configuration.
     */
    public static Boolean hasRecordingConfigs(List config) {
        return !CollectionUtil.isEmpty(config);
    }

    /**
     * A null preference is ignored.
     */
    public static void setPreferenceEnabled(Preference preference, boolean isEnabled) {
        if (preference != null) {
            preference.setEnabled(isEnabled);
        }
    }

    /**
     * A null preference is ignored.
     */
    public static void setPreferenceVisible(Preference preference, boolean isVisible) {
        if (preference != null) {
            preference.setVisible(isVisible);
        }
    }

    /**
     * show fragment safely
     * @param manager FragmentManager
     * @param fragment DialogFragment
     * @param tag String
     */
    public static void showDialogFragmentSafely(FragmentManager manager,
                                         DialogFragment fragment, String tag) {
        // Skips a null manager or fragment. It also skips a fragment that is already added, so a
        // repeated call does not try to add it a second time.
        if (manager == null || fragment == null) {
            VaLog.i(TAG, "manager or fragment is null!");
            return;
        }
        if (fragment.isAdded()) {
            VaLog.i(TAG, "fragment is added!");
            return;
        }
        // An IllegalStateException (for example after state is saved) or an
        // IllegalArgumentException is only logged, so the dialog just does not appear.
        try {
            fragment.show(manager, tag);
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "IllegalStateException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "IllegalArgumentException");
        }
    }

}
