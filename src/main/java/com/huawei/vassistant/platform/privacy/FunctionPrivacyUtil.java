/*
 * Applies agree, reject and check operations across the registered feature privacy entries, looked
 * up by their storage key. The list holds the AI subtitle and transcription singletons. Each
 * operation either walks the whole list or finds the first entry whose key matches.
 * agreeAllFunctions also writes the fusion assistant version and privacy keys when the feature
 * property is on. A key with no matching entry counts as passed in isFunctionPassed and is ignored
 * by the reject and set methods.
 */
package com.huawei.vassistant.platform.privacy;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class FunctionPrivacyUtil {
    private static final String TAG = "FunctionPrivacyUtil";
    private static final String FUNCTION_OLD_VERSION = "10.002";
    private static final String FUNCTION_PRIVACY_KEY_HITOUCH = "fusion_assistant_privacy_hitouch";
    private static final String FUNCTION_PRIVACY_KEY_HIVISION = "fusion_assistant_privacy_hivision";
    private static final String FUNCTION_PRIVACY_KEY_HIVOICE = "fusion_assistant_privacy_hivoice";
    private static final String FUNCTION_PRIVACY_KEY_AISUGGESTION = "fusion_assistant_privacy_aisuggestion";
    private static final String FUNCTION_PRIVACY_KEY_HIAI = "fusion_assistant_privacy_hiai";

    /**
     * Built once in a double-brace initializer; the order matters only to findPrivacy, which
     * returns the first key match.
     */
    public static final List<IfunctionPrivacy> privacyList = new ArrayList<IfunctionPrivacy>(){
        {
            add(AiSubtitlePrivacyImpl.getInstance());
            add(TranscriptionPrivacyImpl.getInstance());
        }
    };

    /**
     * 一键同意用户协议
     */
    public static void agreeAllFunctions() {
        VaLog.d(TAG, "agreeAllFunctions");
        for (IfunctionPrivacy privacy : privacyList) {
            privacy.setPrivacyPassed();
        }

        // 特性开启时同步写入融合助手隐私状态
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.SECURE_KV;
            kv.set("fusion_assistant_privacy_version", FUNCTION_OLD_VERSION);
            MasterSwitchesUtil.setBasicServiceEnabled(false);
            kv.set(FUNCTION_PRIVACY_KEY_HITOUCH, Boolean.TRUE.toString());
            kv.set(FUNCTION_PRIVACY_KEY_HIVISION, Boolean.TRUE.toString());
            kv.set(FUNCTION_PRIVACY_KEY_HIVOICE, Boolean.TRUE.toString());
            kv.set(FUNCTION_PRIVACY_KEY_AISUGGESTION, Boolean.TRUE.toString());
            kv.set(FUNCTION_PRIVACY_KEY_HIAI, Boolean.TRUE.toString());
        }
    }

    /**
     * 功能隐私检测
     *
     * @param functionKey functionKey
     * @return boolean
     */
    public static boolean isFunctionPassed(String functionKey) {
        Optional<IfunctionPrivacy> function = findPrivacy(functionKey);
        // Passes only when global privacy is agreed and the stored version equals the entry's
        // function version.
        if (function.isPresent()) {
            return function.get().canPrivacyPass();
        }
        VaLog.i(TAG, "functionKey {} not exist and pass default", functionKey);
        // Unknown or empty keys are treated as passed.
        return true;
    }

    /**
     * 隐私升级用户：未拒绝的功能隐私同步到当前功能版本，已拒绝的保持拒绝
     */
    public static void refreshFunctionPrivacy() {
        for (IfunctionPrivacy privacy : privacyList) {
            // Any stored value above zero, whether the unset default of 1 or an earlier agreed
            // version, is raised to the current version; the -999 reject marker fails this test,
            // so rejections remain. For example, a stored 1 becomes 2.
            if (privacy.getUserAgreeVersion() > 0) {
                privacy.setPrivacyPassed();
            }
        }
    }

    /**
     * 一键拒绝所有服务
     */
    public static void rejectAllFunctions() {
        for (IfunctionPrivacy privacy : privacyList) {
            privacy.rejectPrivacy();
        }
    }

    public static Optional<IfunctionPrivacy> findPrivacy(String functionKey) {
        // A null or empty key matches nothing, so callers get empty without the list being
        // scanned.
        if (TextUtils.isEmpty(functionKey)) {
            return Optional.empty();
        }
        for (IfunctionPrivacy privacy : privacyList) {
            if (TextUtils.equals(privacy.getPrivacyKey(), functionKey)) {
                return Optional.of(privacy);
            }
        }
        return Optional.empty();
    }

    /**
     * 使用名称拒收服务
     *
     * @param functionKey functionKey
     */
    public static void rejectFunctionPrivacy(String functionKey) {
        // Does nothing for an unknown key.
        findPrivacy(functionKey).ifPresent(IfunctionPrivacy::rejectPrivacy);
    }

    /**
     * setFunctionPrivacyPassed
     *
     * @param functionKey functionKey
     */
    public static void setFunctionPrivacyPassed(String functionKey) {
        VaLog.d(TAG, "try to setPrivacyPassed: {}", functionKey);
        findPrivacy(functionKey).ifPresent(IfunctionPrivacy::setPrivacyPassed);
    }
}
