/*
 * Builds fault-event payloads for third-party apps, map apps, launch, child-process, call-control
 * and JS card download or render errors, and passes each one to a HiEventReporter under a fixed
 * fault id. Callers use the one shared instance from getInstance. The reporter is created only
 * when the EMUI SDK level check passes, so on other ROMs every report logs an error and returns.
 * Map payloads go through reportEvent and JSON payloads through reportJsonEvent, and both send
 * only the id when the content is missing. intent and command are stored state that setIntent and
 * setCommand must fill before reportCommandIntent reads them.
 */
package com.huawei.vassistant.phonebase.report.faultevent;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报事件入口类
 *
 */
public class FaultEventReportAbility {
    private static final String TAG = "FaultEventReportAbility";

    /**
     * 非emui不支持上报事件
     */
    public HiEventReporter reporter = null;

    /**
     * These values persist across calls until replaced; reportCommandIntent sends whatever was
     * last set, which is an empty string by default.
     */
    public String intent = "";
    public String command = "";

    /**
     * 静态内部类
     *
     */
    public static class SingletonHolder {
        /**
         * The JVM initializes the holder class lazily and thread-safely on first access, so the
         * instance is built only when getInstance is first called.
         */
        public static final FaultEventReportAbility INSTANCE = new FaultEventReportAbility();

        public static FaultEventReportAbility getInstance() {
            return INSTANCE;
        }
    }

    public FaultEventReportAbility() {
        initReporter();
    }

    public static FaultEventReportAbility getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The map is a ConcurrentHashMap, which rejects null values, so a null packageName or
     * thirdErrorCode throws NullPointerException here. sceneType is 0 while drive mode is on and 1
     * otherwise.
     */
    public final Map<String, Object> buildBaseParams(String packageName, String thirdErrorCode) {
        Map<String, Object> params = new ConcurrentHashMap<>();
        params.put("sceneType", (IaUtils.isDriveModeOn()) ? 0 : 1);
        params.put("packageName", packageName);
        long versionCode = PackageUtil.getAppLongVersionCode2(AppConfig.getAppContext(), packageName);
        params.put("versionCode", versionCode);
        params.put("thirdErrorCode", thirdErrorCode);
        return params;
    }

    public final void initReporter() {
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            reporter = new HiEventReporter();
        }
    }

    /**
     * 不同的faultId对应不同的content
     *
     * @param faultId 错误id
     * @param contentMap 内容
     */
    public void reportEvent(int faultId, Map<String, ?> contentMap) {
        if (reporter == null) {
            VaLog.error(TAG, "empty reporter");
            return;
        }
        // A null or empty map sends only the fault id rather than an empty payload.
        if (contentMap == null || contentMap.isEmpty()) {
            reporter.reportId(faultId);
            return;
        }
        reporter.reportMap(faultId, contentMap);
    }

    /**
     * 不同的faultId对应不同的json
     *
     * @param faultId 错误id
     * @param contentJson 内容
     */
    public void reportJsonEvent(int faultId, JSONObject contentJson) {
        if (reporter == null) {
            VaLog.error(TAG, "empty reporter");
            return;
        }
        // Only null falls back to an id-only event; an empty JSONObject is still sent as content.
        if (contentJson == null) {
            reporter.reportId(faultId);
            return;
        }
        reporter.reportJson(faultId, contentJson);
    }

    /**
     * 上报意图、命令字，第三方报错码以及描述
     * 上报Map类型
     * {"sceneType":"","intent":"","command":"","packageName":"","versionCode":"","thirdErrorCode":"","thirdDescription":""}
     *
     * @param packageName 包名
     * @param thirdErrorCode 错误码
     * @param thirdDescription 报错信息
     */
    public void reportCommandIntent(String packageName, String thirdErrorCode, String thirdDescription) {
        Map<String, Object> params = buildBaseParams(packageName, thirdErrorCode);
        params.put("intent", intent);
        params.put("command", command);
        params.put("thirdDescription", thirdDescription);
        // All three third-party error reports share fault id 941001008 and differ only in the
        // package and in the keys they fill.
        reportEvent(941001008, params);
    }

    /**
     * 上报高德地图的报错情况
     * 上报Map类型
     * {"sceneType":"","packageName":"","versionCode":"","thirdErrorCode":"","thirdDescription":""}
     *
     *
     * @param thirdErrorCode 错误码
     */
    public void reportAmapError(String thirdErrorCode) {
        // The package name is fixed, and thirdDescription is always empty here, so the payload
        // lacks only intent and command compared with reportCommandIntent.
        Map<String, Object> params = buildBaseParams("com.autonavi.minimap", thirdErrorCode);
        params.put("thirdDescription", "");
        reportEvent(941001008, params);
    }

    /**
     * 上报百度地图的报错情况
     * 上报Map类型
     * {"sceneType":"","packageName":"","versionCode":"","thirdErrorCode":"","thirdDescription":""}
     *
     * @param thirdErrorCode 错误码
     */
    public void reportBaiduMapError(String thirdErrorCode) {
        Map<String, Object> params = buildBaseParams("com.baidu.BaiduMap", thirdErrorCode);
        params.put("thirdDescription", "");
        reportEvent(941001008, params);
    }

    /**
     * 上报launch进程的报错信息
     *
     * @param entrance 入口
     * @param errorCode 错误码
     * @param errorInfo 报错信息
     */
    public void reportLaunchError(String entrance, int errorCode, String errorInfo) {
        // Unlike the ConcurrentHashMap used elsewhere in this class, ArrayMap accepts null values,
        // so a null entrance or errorInfo does not throw here.
        Map<String, Object> params = new ArrayMap<>();
        params.put("entrance", entrance);
        params.put("errorCode", errorCode);
        params.put("description", errorInfo);
        VaLog.debug(TAG, "reportLaunchError {}", params);
        reportEvent(941001001, params);
    }

    /**
     * 上报子进程异常信息
     *
     * @param errorCode 错误码
     * @param description 报错信息
     */
    public void reportErrorInfo(int errorCode, String description) {
        // The summary report uses fault id 941001005 and the detail report uses 941001006;
        // otherwise their payloads are the same.
        reportErrorWithDescription(941001005, errorCode, description);
    }

    /**
     * 上报子进程异常细节信息
     *
     * @param errorCode 错误码
     * @param description 报错信息
     */
    public void reportErrorDetail(int errorCode, String description) {
        reportErrorWithDescription(941001006, errorCode, description);
    }

    public final void reportErrorWithDescription(int faultId, int errorCode, String description) {
        // A null description throws NullPointerException here, as it would in buildBaseParams.
        Map<String, Object> params = new ConcurrentHashMap<>();
        params.put("errorCode", errorCode);
        params.put("description", description);
        reportEvent(faultId, params);
    }

    /**
     * 上报线控异常信息
     *
     * @param language 语言
     * @param errorCode 错误码
     * @param description 报错信息
     * @param aecState aec状态
     */
    public void reportCallControlError(String language, int aecState, int errorCode,
                                       String description) {
        JSONObject json = new JSONObject();
        try {
            json.put("language", language);
            json.put("aecState", aecState);
            json.put("errorCode", errorCode);
            json.put("description", description);
        } catch (JSONException e) {
            VaLog.error(TAG, "reportCallControlError JSONException");
        }
        reportJsonEvent(941001004, json);
    }

    /**
     * 上报水星框架下载js卡片异常
     *
     * @param path 服务器地址
     * @param url 卡片id
     * @param errorCode 错误码
     * @param errorMsg 报错信息
     */
    public void reportJsCardDownloadError(String path, String url, int errorCode,
                                          String errorMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("serverUrl", path);
            // The url argument is stored under cardId, and path is stored under serverUrl.
            json.put("cardId", url);
            json.put("errorCode", errorCode);
            json.put("description", errorMsg);
        } catch (JSONException e) {
            VaLog.error(TAG, "reportJsCardDownloadError JSONException");
        }
        reportJsonEvent(941001002, json);
    }

    /**
     * 上报水星框架渲染js卡片异常
     *
     * @param version 引擎版本
     * @param errorCode 错误码
     * @param errorMsg 报错信息
     */
    public void reportJsCardRenderError(String version, int errorCode,
                                        String errorMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("jsEngineVersion", version);
            json.put("errorCode", errorCode);
            json.put("description", errorMsg);
        } catch (JSONException e) {
            VaLog.error(TAG, "reportJsCardRenderError JSONException");
        }
        reportJsonEvent(941001003, json);
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
