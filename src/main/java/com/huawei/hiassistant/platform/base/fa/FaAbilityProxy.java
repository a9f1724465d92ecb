/*
 * Looks up installed bundles through BundleAdapter to answer three questions: whether a package is
 * present, whether a named ability in it can be started, and whether a module is installed and at
 * what version. It also launches abilities through AbilityUtils. Each query checks its string
 * arguments first. On empty input, an empty lookup, a caught exception or a missing nested list,
 * it returns false or an empty Bundle. The public isAbilityEnable walks the package's modules and
 * passes each module's ability list to the private overload, which makes the decision for each
 * ability.
 */
package com.huawei.hiassistant.platform.base.fa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.ohos.localability.BundleAdapter;
import com.huawei.ohos.localability.base.BundleInfo;
import com.huawei.ohos.localability.base.BundlePackInfo;
import com.huawei.ohos.localability.base.HapModuleInfo;

import java.util.List;
import java.util.Optional;

public class FaAbilityProxy implements FaAbilityInterface {
    private static final String TAG = "FaAbilityProxy";
    /**
     * Passed as the flags argument to both BundleAdapter lookups.
     */
    private static final int GET_PACK_INFO_ALL = 0;

    @Override
    public Bundle getModuleInstalledAndVersion(String bundleName, String moduleName) {
        KitLog.info(TAG, "getModuleInstalledAndVersion");
        // Every failure path returns this Bundle with no keys in it. Callers therefore need a
        // default when they read "isInstalled" and "versionName".
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(moduleName)) {
            KitLog.error(TAG, "bundleName or moduleName is empty");
            return bundle;
        }
        Optional<BundleInfo> optionalBundleInfo = BundleAdapter.getBundleInfo(bundleName, GET_PACK_INFO_ALL);
        if (!optionalBundleInfo.isPresent()) {
            KitLog.error(TAG, "get bundleInfo failed");
            return bundle;
        }
        BundleInfo bundleInfo = optionalBundleInfo.get();
        // A null list ends the lookup, while an empty list just skips the loop. Both return the
        // empty Bundle.
        List<HapModuleInfo> hapModuleInfoList = bundleInfo.a();
        if (hapModuleInfoList == null) {
            KitLog.error(TAG, "hapModuleInfoList is empty");
            return bundle;
        }
        for (HapModuleInfo hapModuleInfo : hapModuleInfoList) {
            // The first module whose a() equals moduleName wins. A null b() is stored as an empty
            // versionName so that the key is always present on success.
            if (moduleName.equals(hapModuleInfo.a())) {
                KitLog.debug(TAG, "moduleName:{} versionName:{}", hapModuleInfo.a(), hapModuleInfo.b());
                bundle.putBoolean("isInstalled", true);
                bundle.putString("versionName", Optional.ofNullable(hapModuleInfo.b()).orElse(""));
                break;
            }
        }
        return bundle;
    }

    @Override
    public boolean isAbilityEnable(Context context, String packageName, String abilityName) {
        KitLog.info(TAG, "isAbilityEnable");
        if (TextUtils.isEmpty(packageName)) {
            KitLog.error(TAG, "packageName is empty");
            return false;
        }

        if (TextUtils.isEmpty(abilityName)) {
            KitLog.error(TAG, "abilityName is empty");
            return false;
        }

        BundlePackInfo bundlePackInfo = null;

        // Exceptions here are caught and logged, and bundlePackInfo stays null, so the failure
        // reads as "not enabled" rather than propagating.
        try {
            bundlePackInfo = BundleAdapter.getBundlePackInfo(packageName, GET_PACK_INFO_ALL);
        } catch (Exception e) {
            KitLog.error(TAG, "isAbilityEnable exception");
        }

        if (bundlePackInfo == null) {
            KitLog.error(TAG, "get bundlePackInfo failed");
            return false;
        }
        BundlePackInfo.PackageSummary packageSummary = bundlePackInfo.b;
        if (packageSummary == null) {
            KitLog.error(TAG, "summary is empty");
            return false;
        }
        List<BundlePackInfo.ModuleConfigInfo> moduleList = packageSummary.b;
        if (moduleList == null || moduleList.isEmpty()) {
            KitLog.error(TAG, "module list is empty ");
            return false;
        }
        boolean isEnable = false;
        // packageName is already known to be non-empty. A null context compares "" against it, so
        // a null context is never treated as the same package.
        final boolean samePackage =
            TextUtils.equals(context == null ? "" : context.getPackageName(), packageName);
        // Null modules and modules with no abilities are skipped. The search stops at the first
        // module that reports the ability as startable.
        for (int i = 0; i < moduleList.size(); i++) {
            BundlePackInfo.ModuleConfigInfo moduleConfigInfo = moduleList.get(i);
            if (moduleConfigInfo == null) {
                continue;
            }
            List<BundlePackInfo.ModuleAbilityInfo> abilityList = moduleConfigInfo.d;
            if (abilityList == null || abilityList.isEmpty()) {
                continue;
            }
            // moduleConfigInfo.d is the same list that was just checked as abilityList.
            if (isAbilityEnable(samePackage, moduleConfigInfo.d, abilityName)) {
                isEnable = true;
                break;
            }
        }
        KitLog.info(TAG, "ability isEnable " + isEnable);
        return isEnable;
    }

    @Override
    public boolean isInstalledFaAbility(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            KitLog.info(TAG, "packageName is empty");
            return false;
        }
        BundlePackInfo bundlePackInfo = null;
        try {
            // A caught exception leaves the value null, which is reported as not installed.
            bundlePackInfo = BundleAdapter.getBundlePackInfo(packageName, GET_PACK_INFO_ALL);
        } catch (Exception e) {
            KitLog.error(TAG, "isInstallFaAbility exception");
        }
        if (bundlePackInfo == null) {
            KitLog.info(TAG, "get bundlePackInfo failed");
            return false;
        }
        KitLog.info(TAG, "FaAbility installed");
        // Installed means only that the pack-info lookup returned something. No module or ability
        // is checked.
        return true;
    }

    @Override
    public void startFaAbility(Context context, Intent intent) {
        try {
            KitLog.debug(TAG, "startAbility");
            // Only these three exception types are caught and logged. Any other runtime exception
            // from startAbility reaches the caller.
            AbilityUtils.startAbility(context, intent);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            KitLog.error(TAG, "startAbility Exception");
        }
    }

    /**
     * 判断能力是否可用
     *
     * @param isSamePackage 是否同一个包
     * @param abilityInfo 能力信息
     * @param abilityName 能力名称
     * @return 是否可用
     */
    private boolean isAbilityEnable(boolean isSamePackage, List<BundlePackInfo.ModuleAbilityInfo> abilityInfo,
        String abilityName) {
        if (abilityInfo == null || abilityInfo.isEmpty()) {
            KitLog.error(TAG, "ability is empty");
            return false;
        }

        for (int j = 0; j < abilityInfo.size(); j++) {
            BundlePackInfo.ModuleAbilityInfo ability = abilityInfo.get(j);
            if (TextUtils.equals(abilityName, ability.a)) {
                // A matching ability whose c flag is false is skipped when the caller's package
                // differs, and the scan goes on. A later entry with the same name and c true still
                // returns true. In the same package, the first name match returns true whatever
                // its c flag is.
                if (!isSamePackage && !ability.c) {
                    KitLog.info(TAG, "can not start ability");
                    continue;
                }
                return true;
            }
        }
        return false;

    }
}
