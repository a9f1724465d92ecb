/*
 * Runs app update checks through the update SDK, records whether a newer package exists, and
 * decides whether to show the SDK's update dialog. Both checkClientOtaUpdate and checkAppUpdate
 * reset the shared notification flag, then in their callbacks let handleButtonStatus consume
 * dialog-button results first, and otherwise extract the upgrade info and pass the yes/no result
 * to setHasUpdateApk. saveHasUpdateApk persists that result in the shared key-value store and
 * posts an update-state event only once per check. The OTA path also stores the market version in
 * latestVersion, which showUpdateDialogIfNeeded uses as the key for a per-version display
 * countdown.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;
import java.util.Optional;

/**
 * Update check utils
 *
 */
public class UpdateUtil {
    private static final String TAG = "UpdateUtil";

    // latest version in market
    public static String latestVersion = "";

    /**
     * 是否已通知更新状态变更
     */
    public static boolean hasNotifiedUpdateState = false;

    /**
     * Invoked by the check callbacks after a result is recorded, but not on the early returns for
     * a null intent or a handled button status.
     */
    public interface CheckUpdateListener {
        void onFinished();
    }

    /**
     * Set latestVersion.
     *
     * @param newVersion new version in market
     */
    public static void setLatestVersion(String newVersion) {
        latestVersion = newVersion;
    }

    /**
     * start ota version check
     */
    public static void startClientOtaCheck() {
        checkClientOtaUpdate(false, null);
    }

    public static void checkClientOtaUpdate(boolean silent, CheckUpdateListener callback) {
        // 每次检查更新前重置通知标记
        hasNotifiedUpdateState = false;
        Context context = AppConfig.getAppContext();
        UpdateSdkAPI.checkClientOTAUpdate(context, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                // A null intent ends the check here: the SDK callback is released, and neither the
                // update flag nor the listener is touched.
                if (intent == null) {
                    VaLog.error(TAG, "intent is null");
                    UpdateSdkAPI.releaseCallBack();
                    return;
                }
                // A button result on this intent ends handling here, with motion reporting on,
                // before any upgrade info is read.
                if (handleButtonStatus(intent, true)) {
                    return;
                }
                Optional<ApkUpgradeInfo> apkUpgradeInfoOpt = extractUpgradeInfo(intent);
                if (apkUpgradeInfoOpt.isPresent()) {
                    // The version must be stored before showUpdateDialog, because the display
                    // countdown is keyed by latestVersion rather than by the info object.
                    setLatestVersion(apkUpgradeInfoOpt.get().getVersion_());
                    setHasUpdateApk(true);
                    // Silent mode records the result but skips the dialog.
                    if (!silent) {
                        showUpdateDialog(context, apkUpgradeInfoOpt.get());
                    }
                } else {
                    setHasUpdateApk(false);
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int responseCode) {
                VaLog.error(TAG, "onMarketStoreError");
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
                VaLog.error(TAG, "onUpdateStoreError");
            }
        }, false, 0, false);
    }

    /**
     * 检查应用更新
     *
     * @param callback 检查结束回调
     */
    public static void checkAppUpdate(CheckUpdateListener callback) {
        hasNotifiedUpdateState = false;
        Context context = AppConfig.getAppContext();
        UpdateSdkAPI.checkAppUpdate(context, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                VaLog.d(TAG, "onUpdateInfo");
                if (intent == null) {
                    VaLog.error(TAG, "intent is null");
                    UpdateSdkAPI.releaseCallBack();
                    return;
                }
                // Unlike the OTA path, button results here are handled without motion reporting.
                if (isButtonHandled(intent, false)) {
                    return;
                }
                // Only the presence of info matters here; this path never updates latestVersion.
                if (extractUpgradeInfo(intent).isPresent()) {
                    setHasUpdateApk(true);
                    PopUpWindowReportUtil.reportOptionResult("35", "1");
                } else {
                    setHasUpdateApk(false);
                }

                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
                VaLog.error(TAG, "onMarketInstallInfo");
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onMarketStoreError(int responseCode) {
                VaLog.error(TAG, "onMarketStoreError");
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
                VaLog.error(TAG, "onUpdateStoreError");
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }, true, false);
    }

    /**
     * 处理更新弹窗按钮状态
     *
     * @param intent 更新结果
     * @param shouldReportUpdateMotion 是否上报更新动作
     * @return 按钮状态已处理时返回true
     */
    public static boolean isButtonHandled(Intent intent, boolean shouldReportUpdateMotion) {
        return handleButtonStatus(intent, shouldReportUpdateMotion);
    }

    /**
     * Reads the integer extra buttonstatus, defaulting to -1 when it is absent, so a plain update
     * result falls through to false. Statuses 100 and 101 both count as handled and send button
     * reports with different codes. Only 100 also releases the SDK callback. With motion reporting
     * on, the report uses whatever latestVersion currently holds.
     */
    public static boolean handleButtonStatus(Intent intent, boolean shouldReportUpdateMotion) {
        int buttonStatus = intent.getIntExtra("buttonstatus", -1);
        VaLog.d(TAG, "buttonStatus: {}", buttonStatus);
        if (buttonStatus == 100) {
            if (shouldReportUpdateMotion) {
                reportUpdateMotion(latestVersion, "2");
            }
            PopUpWindowReportUtil.reportButtonResult("63", "3", "1");
            UpdateSdkAPI.releaseCallBack();
            return true;
        } else if (buttonStatus == 101) {
            if (shouldReportUpdateMotion) {
                reportUpdateMotion(latestVersion, "3");
            }
            PopUpWindowReportUtil.reportButtonResult("62", "3", "1");
            return true;
        }
        return false;
    }

    /**
     * 从更新结果中取出更新信息
     *
     * @param intent 更新结果
     * @return 更新信息
     */
    public static Optional<ApkUpgradeInfo> parseUpgradeInfo(Intent intent) {
        return extractUpgradeInfo(intent);
    }

    /**
     * Returns empty, with a log, when the updatesdk_update_info extra is missing or is not an
     * ApkUpgradeInfo; callers treat empty as no update.
     */
    public static Optional<ApkUpgradeInfo> extractUpgradeInfo(Intent intent) {
        Serializable apkUpgradeInfo = intent.getSerializableExtra("updatesdk_update_info");
        if (apkUpgradeInfo == null) {
            VaLog.error(TAG, "apkUpgradeInfo is null");
            return Optional.empty();
        }

        ApkUpgradeInfo castedApkUpgradeInfo = ClassUtil.castToOptional(apkUpgradeInfo, ApkUpgradeInfo.class)
                .orElse(null);
        if (castedApkUpgradeInfo == null) {
            VaLog.error(TAG, "can not cast apkUpgradeInfo");
            return Optional.empty();
        }

        return Optional.of(castedApkUpgradeInfo);
    }

    /**
     * Shows the SDK dialog at most twice per market version, and not twice on the same
     * day-of-month. When the stored last version differs from latestVersion, the old version's
     * counter key is deleted, so a new version starts again from the default count of 2. Example:
     * the first call for version V reads 2, shows the dialog and writes 1; a call on another day
     * reads 1, shows it and writes 0; every later call reads 0 and logs need not show.
     */
    public static void showUpdateDialogIfNeeded(Context context, ApkUpgradeInfo apkUpgradeInfo) {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        String lastVersionInMarket = kv.getString("last_version_in_market", "");
        if (!TextUtils.equals(lastVersionInMarket, latestVersion)) {
            kv.delete(lastVersionInMarket);
        }
        kv.set("last_version_in_market", latestVersion);
        Calendar calendar = Calendar.getInstance();
        int lastDateShowed = kv.getInt(latestVersion, 2);
        int lastShowDay = kv.getInt("last_show_day", -1);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Only the day of month is compared: last shown on day 5 and today day 5 gives 0, so
        // nothing is shown. The default of -1 makes the first call ever count as a different day.
        int differentDay = Math.abs(currentDay - lastShowDay);
        boolean isDifferentDay = differentDay >= 1;
        if (lastDateShowed > 0 && isDifferentDay) {
            UpdateSdkAPI.showUpdateDialog(context, apkUpgradeInfo, false);
            // The counter and the day are written only after a display, so skipped calls leave
            // both unchanged.
            kv.set(latestVersion, lastDateShowed - 1);
            kv.set("last_show_day", currentDay);
            reportUpdateMotion(latestVersion, "1");
            PopUpWindowReportUtil.reportOptionResult("35", "1");
        } else {
            VaLog.d(TAG, "need not show");
        }
    }

    public static void showUpdateDialog(Context context, ApkUpgradeInfo apkUpgradeInfo) {
        showUpdateDialogIfNeeded(context, apkUpgradeInfo);
    }

    /**
     * Is there new version in market
     *
     * @return true/false
     */
    public static boolean hasUpdateApk() {
        // Reads the value persisted by saveHasUpdateApk, or false before any check has stored one.
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        return kv.getBoolean("hasUpdateApk", false);
    }

    /**
     * report type
     *
     * @param type update type
     * @param flag update flag
     */
    public static void reportUpdateType(String type, String flag) {
        Map<String, String> contentMap = new ArrayMap<>();
        contentMap.put("type", type);
        contentMap.put("flag", flag);
        ReportUtils.reportWithMap(65968, contentMap);
    }

    /**
     * report motion
     *
     * @param version the newest version after check update
     * @param motion update motion
     */
    public static void reportUpdateMotion(String version, String motion) {
        Map<String, String> contentMap = new ArrayMap<>();
        contentMap.put("motion", motion);
        contentMap.put("version", version);
        // The package name is fixed, so every motion report names this app whoever calls it.
        contentMap.put("pkg", "com.huawei.vassistant");
        ReportUtils.reportWithMap(66113, contentMap);
    }

    /**
     * 保存是否存在版本更新，并通知更新状态变更.
     *
     * @param hasUpdateApk 是否存在版本更新,
     */
    public static void saveHasUpdateApk(boolean hasUpdateApk) {
        // After the first call in a check, later calls are ignored, even with a different value,
        // until a check method resets the flag.
        if (!hasNotifiedUpdateState) {
            BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
            kv.set("hasUpdateApk", hasUpdateApk);
            hasNotifiedUpdateState = true;
            // notify the status of update boolean
            VaBus.post("FUSION", new VaMessage(PhoneEvent.UPDATE_STATE_CHANGED));
        }
    }

    /**
     * 设置是否有更新
     *
     * @param hasUpdateApk 是否有更新
     */
    public static void setHasUpdateApk(boolean hasUpdateApk) {
        // Delegates unchanged, so every write goes through the once-per-check guard.
        saveHasUpdateApk(hasUpdateApk);
    }
}
