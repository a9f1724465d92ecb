package com.huawei.vassistant.phonebase.util;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 特性定制信息
 */
public final class FeatureCustUtil {
    /**
     * The double-brace set is wrapped as unmodifiable, so callers cannot add or remove IDs.
     */
    public static final Set<String> supportedCustIds = Collections.unmodifiableSet(
            new HashSet<String>() {
                {
                    add("10011013");
                    add("10011011");
                    add("10021036");
                    add("10021021");
                    add("10021004");
                    add("10021024");
                    add("10021001");
                    add("10031004");
                    add("20011005");
                }
            });
    /**
     * Computed once when the class loads, so later changes are not seen.
     */
    public static final boolean propertyEnabled = PropertyUtil.isSupportNewAndroid();
    // 本应用元数据中的is_xiaoyiapp标记
    public static final boolean isXiaoyiApp = PackageUtil.getAppMetaData(
            AppConfig.getAppContext().getPackageName())
            .map(FeatureCustUtil::parseXiaoyiAppFlag).orElse(false);

    /**
     * No customisation in the tree switches these features on: off.
     */
    public static final boolean IS_SUPPORT_LOCATION_SERVICE = false;
    public static final boolean isMemorySyncEnabled = false;
    public static final boolean IS_MENU_RESTRICTED = false;
    public static final boolean IS_SHORTCUT_DISABLED = false;
    public static final boolean isCustVersion = false;
    public static final boolean isCustLayout = false;
    public static final boolean IS_TIMER_CARD_HIDDEN = false;
    /**
     * Sub-domains whose card is not shown full screen over a full-screen app (PhoneDirectivesManager): no
     * customisation in the tree lists any.
     */
    public static final Set<String> topFullscreenHiddenSubDomainIds = Collections.emptySet();
    public static final boolean isA2BFlag = false;
    /**
     * The default-app preferences screen (PredilectionPreferenceActivity) is opened by the program
     * itself (music source, navigation app), so its settings entry shows.
     */
    public static final boolean IS_PREDILECTION_SUPPORTED = true;
    /**
     * Whether both ad switches start on when never set. No source in the tree: off.
     */
    public static final boolean IS_AD_DEFAULT_OPEN = false;

    public static boolean isOfflineMode() {
        // Offline only while a voice dialog is active, the network is unavailable and the HiAI
        // plugin is absent.
        return IaUtils.isVoiceDialogInState() && !NetworkUtil.isNetworkAvailable(
                AppConfig.getAppContext()) && !PluginUtil.isHiaiExist();
    }

    public static boolean isScreenLockEnabled() {
        // When the DM feature reports SCREEN_LOCK_SWITCH, the lock-screen dial switch is read;
        // otherwise isLockScreenDialCallSwitchOn decides.
        if (IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH")) {
            return IaUtils.isLockScreenDialCallOn();
        }
        return IaUtils.isLockScreenDialCallSwitchOn();
    }

    public static Boolean parseXiaoyiAppFlag(Bundle metadata) {
        return SecureIntentUtil.safeGetBoolean(metadata, "is_xiaoyiapp");
    }
}
