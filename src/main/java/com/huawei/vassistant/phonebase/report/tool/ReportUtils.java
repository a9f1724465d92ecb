/*
 * Buffers report fields per task type in Reporter and sends them, putting a common set of shared
 * parameters into Reporter before each send. Task types for which
 * ReportTypeConstants.isReportableWithoutSession returns true are not sent at once: reportByType
 * and reportWithMap move their data into PENDING_REPORT, and reportPendingAndSession later sends
 * every parked entry and buffers the session id. Each send passes Reporter a flag of 1 for
 * card-download-count types and 0 otherwise, plus the isReportType result. The privacy flags are
 * read when the class is initialised and can be overwritten through their setters.
 */
package com.huawei.vassistant.phonebase.report.tool;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.report.constant.ReportTypeConstants;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存上报工具类
 * 缓存上报数据，配置上报数据
 */
public class ReportUtils {
    /**
     * One entry per task type, so parking a type again replaces its earlier entry; as a
     * ConcurrentHashMap it can be drained in reportPendingAndSession while other threads put
     * entries, without a ConcurrentModificationException.
     */
    public static final Map<Integer, Map<String, ?>> PENDING_REPORT = new ConcurrentHashMap<>(); // 会话开始时再上报的数据
    /**
     * Read once at class initialisation; afterwards it changes only through setUdidAllowedStatus,
     * and addCommonParams reads it on every send.
     */
    public static boolean isUdidAllowed = PrivacyHelper.isPrivacyAgreed(); // 是否允许采集udid
    public static boolean isReportGranted = PrivacyHelper.isUserExperiencePlanOn(); // 是否允许上报数据

    /**
     * 缓存上报data数据
     *
     * @param taskType task类型
     * @param key  key
     * @param message message
     */
    public static void reportCustom(int taskType, @Nullable String key, @Nullable String message) {
        Reporter.putReportData(taskType, key, message);
    }

    /**
     * 获取task类型上报的data数据
     *
     * @param taskType task类型
     * @return 数据
     */
    public static Map<String, Object> getReportData(int taskType) {
        // Removes as well as returns, so a second call for the same type gets only what was
        // buffered since; callers check the result for null.
        return Reporter.removeReportData(taskType);
    }

    /**
     * 清空上报缓存
     */
    public static void clearReportData() {
        Reporter.clearAllData();
    }

    /**
     * 缓存上报共享数据
     */
    public static void addCommonParams() {
        // With UDID collection disallowed, deviceId is still put, as an empty string; the same
        // flag is passed to configureLimits at the end.
        Reporter.putSharedData("deviceId", isUdidAllowed ? DeviceUtil.getCompatUdid() : "");
        Reporter.putSharedData("app", IaUtils.getUserUuid());
        Reporter.putSharedData("st",
                String.valueOf(VoiceDialog.getStartMode()));
        Reporter.putSharedData("sub_st", "");
        Reporter.putSharedData("processId", String.valueOf(AppConfig.getVersionCode()));
        Reporter.putSharedData("screen_state", "");
        Reporter.putSharedData("fm_pkg", AppConfig.getChannelId());
        // Session, dialog and interaction ids are put only when the app's version name differs
        // from this string.
        if (!"com.huawei.vassistant:homepage".equals(AppConfig.getVersionName())) {
            Reporter.putSharedData("session", BusinessSession.getSessionId());
            Reporter.putSharedData("dialog", String.valueOf(BusinessDialog.getDialogId()));
            Reporter.putSharedData("interaction",
                    String.valueOf(BusinessDialog.getInteractionId()));
        }
        Reporter.configureLimits(true, isUdidAllowed);
    }

    /**
     * 立刻上报
     *
     * @param taskType 上报data的task类型
     */
    public static void reportByType(int taskType) {
        // 需延后上报的类型先缓存
        if (ReportTypeConstants.isReportableWithoutSession(taskType)) {
            // Buffered fields are taken out of Reporter and parked; when nothing was buffered no
            // entry is written, so an entry parked earlier for this type stays.
            Map<String, Object> data = getReportData(taskType);
            if (data != null) {
                PENDING_REPORT.put(taskType, data);
            }
            return;
        }
        // Shared data is refreshed on every immediate send, so session and dialog ids reflect the
        // moment of sending.
        addCommonParams();
        Reporter.report(ReportTypeConstants.isCardDownloadCount(taskType) ? 1 : 0,
                ReportTypeConstants.isReportType(taskType), taskType);
    }

    /**
     * 立刻上报
     *
     * @param taskType task类型
     * @param params params
     */
    public static void reportWithText(int taskType, @Nullable String params) {
        addCommonParams();
        Reporter.reportWithJson(ReportTypeConstants.isCardDownloadCount(taskType) ? 1 : 0,
                ReportTypeConstants.isReportType(taskType), taskType, params);
    }

    /**
     * 立刻上报
     * @param taskType 上报task类型
     * @param paramsMap key-value格式的data数据
     */
    public static void reportWithMap(int taskType, @NonNull Map<String, ?> paramsMap) {
        // Parking merges buffered fields first and paramsMap second, so paramsMap wins on a
        // duplicate key: buffered {a=1, b=2} plus {b=3} parks {a=1, b=3}. A new HashMap is used
        // when nothing was buffered.
        if (ReportTypeConstants.isReportableWithoutSession(taskType)) {
            Map<String, Object> dataMap = Reporter.removeReportData(taskType);
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }
            dataMap.putAll(paramsMap);
            PENDING_REPORT.put(taskType, dataMap);
            return;
        }
        addCommonParams();
        Reporter.reportWithMap(ReportTypeConstants.isCardDownloadCount(taskType) ? 1 : 0,
                ReportTypeConstants.isReportType(taskType), taskType, paramsMap);
    }

    /**
     * 停止上报服务，清除内存中未上报的数据
     */
    public static void stopReport() {
        // The offline switch is turned off in both Reporter and the SDK before the flush runs.
        updateOfflineSwitch(false);
        Reporter.flushOfflineReport();
    }

    /**
     * 会话开始上报pending列表上报
     */
    public static void reportPendingAndSession() {
        // Common params are set once here for all pending entries sent in the loop.
        addCommonParams();
        // Each key is removed after its send, including keys whose value is null, so a visited
        // entry is sent at most once; entries put by other threads during the loop may or may not
        // be visited.
        Iterator<Integer> iterator = PENDING_REPORT.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            Map<String, ?> data = PENDING_REPORT.get(key);
            if (data != null) {
                Reporter.reportWithMap(ReportTypeConstants.isCardDownloadCount(key) ? 1 : 0,
                        ReportTypeConstants.isReportType(key), key, data);
            }
            iterator.remove();
        }
        // After draining, the current session id is buffered under the key session for these two
        // task types, so it becomes part of their buffered data.
        reportCustom(65639, "session", BusinessSession.getSessionId());
        reportCustom(66237,
                "session", BusinessSession.getSessionId());
    }

    /**
     * 设置是否允许采集UDID
     *
     * @param value value
     */
    public static void setUdidAllowedStatus(boolean value) {
        isUdidAllowed = value;
    }

    /**
     * 设置是否允许上报数据
     *
     * @param value value
     */
    public static void setPrivacyAgreed(boolean value) {
        isReportGranted = value;
    }

    public static String getFloatWindowViewId() {
        return "FloatWindowView_123456";
    }

    /**
     * 是否是离线采集上报
     *
     * @return isOfflineReportCollection
     */
    public static boolean isOfflineReportCollection() {
        return Reporter.isOfflineReport();
    }

    /**
     * 更新上报离线开关
     *
     * @param isOfflineReportEnabled isOfflineDataCollectionEnabled
     */
    public static void updateOfflineSwitch(boolean isOfflineReportEnabled) {
        // Reporter's flag is updated first, then the same value reaches the SDK as the
        // isOfflineReport extra of an otherwise empty intent.
        Reporter.updateOfflineReport(isOfflineReportEnabled);
        Intent intent = new Intent();
        intent.putExtra("isOfflineReport", isOfflineReportEnabled);
        AppManager.SDK.updateSwitch(intent);
    }
}
