/*
 * Builds key/value maps for ringtone and alarm events and sends each one through
 * ReportUtils.reportWithMap under a fixed event id, with every map value a string.
 * reportRingToneBuffer describes the weather cache and is called from the service's ringtone
 * handling. The other methods record start, event, result and count data.
 */
package com.huawei.vassistant.messenger;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.TimeUtil;

import java.util.Map;

public class VoiceRingToneReport {
    public static void reportRingToneBuffer() {
        Map<String, Object> dataMap = new ArrayMap<>();
        // needCallOnlineTask and callOnlineTaskResult are fixed at "1" and "0" on every call.
        dataMap.put("needCallOnlineTask", "1");
        dataMap.put("callOnlineTaskResult", "0");
        // 获取缓存策略时间
        long weatherTtl = WeatherRequestUtil.getWeatherTtl();
        dataMap.put("bufferTTL", String.valueOf(weatherTtl));
        // 查询缓存天气信息
        String bufferWeatherInfo = WeatherRequestUtil.readCachedWeather();
        // 无缓存为0无效
        if (TextUtils.isEmpty(bufferWeatherInfo)) {
            dataMap.put("bufferState", "0");
            dataMap.put("bufferTime", "0");
        } else {
            // 校验缓存是否过期
            boolean isTtlExpire = WeatherRequestUtil.isCacheInvalid(System.currentTimeMillis(), bufferWeatherInfo);
            dataMap.put("bufferState", isTtlExpire ? "1" : "2");
            // 缓存有效时间,并格式化处理
            if (isTtlExpire) {
                dataMap.put("bufferTime", "0");
            } else {
                // The cached string is split on ';' and its second field is parsed as a long,
                // defaulting to 0. Example: a second field of 1000 and a ttl of 30 give 1000 + 30
                // × 60 = 2800 for formatting. With fewer than two fields, no bufferTime key is
                // added.
                String[] split = bufferWeatherInfo.split(";");
                if (split.length > 1) {
                    long times = NumberUtil.parseLongOrDefault(split[1], 0L) + weatherTtl * 60;
                    dataMap.put("bufferTime", TimeUtil.formatDateWithPattern("yyyy/MM/dd HH:mm:ss", times));
                }
            }
        }
        ReportUtils.reportWithMap(66212, dataMap);
    }

    public static void reportRingToneEvent(String eventType) {
        Map<String, Object> dataMap = new ArrayMap<>();
        dataMap.put("eventType", eventType);
        // Records the error code of the location state rather than a yes/no flag.
        dataMap.put("gpsStatus", String.valueOf(AppMgr.State.LOCATION.getErrorCode()));
        String netWowk = NetworkUtil.isNetworkAvailable(AppConfig.getAppContext()) ? "1" : "0";
        dataMap.put("networkStatus", netWowk);
        ReportUtils.reportWithMap(66193, dataMap);
    }

    public static void reportRingToneResult(int result, boolean weather) {
        VaLog.debug("VoiceRingToneReport", "reportXiaoyiRingTone: result:{},weather:{}", result, weather);
        Map<String, Object> dataMap = new ArrayMap<>();
        dataMap.put("result", String.valueOf(result));
        // A true weather flag maps to "4" and false to "5".
        dataMap.put("weather", weather ? "4" : "5");
        String ttsVersion = "0";
        // TTS数据
        if (IaUtils.isFeatureSupported("TTS", "supportHuanyuEngine")) {
            ttsVersion = "1";
        }
        dataMap.put("ttsVersion", ttsVersion);
        dataMap.put("taskState", "online");
        dataMap.put("gpsStatus", String.valueOf(AppMgr.State.LOCATION.getErrorCode()));
        // Falls back to CLOUD_IF_LOW_MOS_ELSE_LOCAL when no mode has been stored.
        String ttsSelect = AppManager.BaseStorage.APP_SHARE_PREFS_KV.getString("voiceRingTone_ttsMode",
                "CLOUD_IF_LOW_MOS_ELSE_LOCAL");
        dataMap.put("ttsSelect", ttsSelect);
        ReportUtils.reportWithMap(66108, dataMap);
    }

    public static void reportRingToneCount(int count) {
        VaLog.debug("VoiceRingToneReport", "reportXiaoyiRingToneCount: count:{}", count);
        Map<String, Object> dataMap = new ArrayMap<>();
        dataMap.put("count", String.valueOf(count));
        ReportUtils.reportWithMap(66139, dataMap);
    }

    public static void reportAlarmStart() {
        CommonOperationReport.setStartType("33");
        CommonOperationReport.reportInnerAssistantStart();
    }
}
