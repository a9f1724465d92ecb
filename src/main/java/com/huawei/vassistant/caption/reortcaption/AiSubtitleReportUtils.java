/*
 * Builds reporting parameter maps for caption sessions and sends each one through
 * ReportUtils.reportWithMap with a fixed event number. Most methods attach the shared session id
 * from AiSubtitleReportCachedInfo, and several also add the cached third-party app name when such
 * an app is present. Use-case reports rely on two static cursors, lastStartIndex and lastEndIndex,
 * which turn the adapter's running totals into per-report deltas. reportExit reads and then clears
 * the use-case count that reportUseCase increments.
 */
package com.huawei.vassistant.caption.reortcaption;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.reortcaption.bean.UseCaseInfo;
import com.huawei.vassistant.caption.thirdparty.AiSubtitleThirdSettingsCachedInfo;
import com.huawei.vassistant.caption.ui.view.adapter.ShowTextAdapter;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Map;

/**
 * AI字幕埋点
 *
 */
public class AiSubtitleReportUtils {
    /**
     * Sentence count and total text length seen at the previous adapter-based use-case report; the
     * next report subtracts them.
     */
    public static int lastStartIndex = 0;
    public static int lastEndIndex = 0;

    /**
     * Source 0 gives "1" and source 100 gives "4" whatever the target. Sources 1, 2 and 3 give one
     * of two codes depending on whether the target index is 0: for example, source 2 with target 0
     * gives "6" and with target 1 gives "5". Any other source gives an empty string.
     */
    public static String getLanguageFunction() {
        String function = "";
        int srcLanguage = CaptionKeyUtils.getInt("src_lang_idx", 0);
        int dstLanguage = CaptionKeyUtils.getInt("dst_lang_idx", 0);
        boolean zhToZh = dstLanguage == 0;
        if (srcLanguage == 0) {
            function = "1";
        } else if (srcLanguage == 100) {
            function = "4";
        }

        if (srcLanguage == 3) {
            function = zhToZh ? "8" : "7";
        }
        if (srcLanguage == 2) {
            function = zhToZh ? "6" : "5";
        }
        if (srcLanguage == 1) {
            function = zhToZh ? "2" : "3";
        }
        return function;
    }

    public static void reportSessionStart() {
        Map<String, String> params = new ArrayMap<>();
        // Reading the session id creates one if none exists, so this report fixes the id that
        // later reports reuse.
        String reportSession = AiSubtitleReportCachedInfo.getReportSession();
        params.put("reportSession", reportSession);
        ReportUtils.reportWithMap(66024, params);
    }

    /**
     * 开始识别时上报
     *
     * @param captionEntry 进入方式
     */
    public static void reportRecognizeStart(String captionEntry) {
        Map<String, String> params = new ArrayMap<>();
        params.put("from", captionEntry);
        params.put("pkg", AmsUtil.getTopActivityPackageName());
        String reportSession = AiSubtitleReportCachedInfo.getReportSession();
        params.put("reportSession", reportSession);
        // Audio source index 1 takes precedence over calling mode: scene "1" for source 1,
        // otherwise "3" during a call and "2" in every other case.
        int idx = CaptionKeyUtils.getInt(AppConfig.getAppContext(), "audio_source_idx", 0);
        if (idx == 1) {
            params.put("sceneType", "1");
        } else if (CaptionSettingUtil.isInCallingMode()) {
            params.put("sceneType", "3");
        } else {
            params.put("sceneType", "2");
        }
        ReportUtils.reportWithMap(66012, params);
    }

    /**
     * 发生异常时上报
     *
     * @param errorCode 错误码
     */
    public static void reportError(String errorCode) {
        Map<String, String> params = new ArrayMap<>();
        Context context = AppConfig.getAppContext();
        int idx = CaptionKeyUtils.getInt(context, "audio_source_idx", 0);
        String sceneType = "2";
        // Only source index 1 changes the scene here; every other source reports "2", with no
        // calling-mode check.
        if (idx == 1) {
            sceneType = "1";
        }
        params.put("sceneType", sceneType);
        params.put("errorCode", errorCode);

        String reportSession = AiSubtitleReportCachedInfo.getReportSession();
        params.put("reportSession", reportSession);
        if (CaptionUtil.hasThirdPartyApp()) {
            // The app name falls back to an empty string when nothing is cached.
            String thirdAppName = (String) AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", "");
            params.put("cpName", thirdAppName);
        }

        ReportUtils.reportWithMap(66027, params);
    }

    /**
     * 退出识别时上报
     *
     * @param exitEntry 退出方式
     */
    public static void reportExit(String exitEntry) {
        Map<String, String> params = new ArrayMap<>();
        Context context = AppConfig.getAppContext();
        params.put("exitType", exitEntry);
        String size;
        String location;
        // Landscape and portrait use separate width, height and y keys, but the same x key. For
        // example, width 600 and height 300 give "width:600height:300".
        if (IaUtils.isLandscape()) {
            size = "width:" + CaptionKeyUtils.getInt(context, "window_width_landscape", 0)
                + "height:" + CaptionKeyUtils.getInt(context, "window_content_height_landscape", 0);
            location = "x:" + CaptionKeyUtils.getInt(context, "window_x", 0)
                + "y:" + CaptionKeyUtils.getInt(context, "window_y_landscape", 0);
        } else {
            size = "width:" + CaptionKeyUtils.getInt(context, "window_width", 0)
                + "height:" + CaptionKeyUtils.getInt(context, "window_content_height", 0);
            location = "x:" + CaptionKeyUtils.getInt(context, "window_x", 0)
                + "y:" + CaptionKeyUtils.getInt(context, "window_y", 0);
        }

        params.put("size", size);
        params.put("location", location);
        // The count is read before it is reset to 0, so each exit reports the use cases counted
        // since the previous exit.
        params.put("num", String.valueOf(AiSubtitleReportCachedInfo.getUseCaseCount()));
        AiSubtitleReportCachedInfo.setUseCaseCount(0);
        String reportSession = AiSubtitleReportCachedInfo.getReportSession();
        params.put("reportSession", reportSession);
        if (CaptionUtil.hasThirdPartyApp()) {
            String thirdAppName = (String) AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", "");
            params.put("cpName", thirdAppName);
        }
        ReportUtils.reportWithMap(66013, params);
    }

    /**
     * 设置项变化
     *
     * @param type 类型
     * @param settingsEntry 改变设置入口
     */
    public static void reportSettingFromCode(int type, String settingsEntry) {
        // Type 0 maps to "14", 2 to "10", 3 to "11", and every other type, including 1, keeps the
        // default "9". The item is always "4".
        String change = "9";
        switch (type) {
            case 0:
                change = "14";
                break;
            case 2:
                change = "10";
                break;
            case 3:
                change = "11";
                break;
            default:
                break;
        }
        reportSettingChange("4", change, settingsEntry);
    }

    /**
     * 页面停留时长
     *
     * @param motion 动作
     * @param staytime 停留时长
     * @param settingsEntry 改变设置入口
     */
    public static void reportStayTime(String settingsEntry, String motion, long staytime) {
        Map<String, String> params = new ArrayMap<>();
        params.put("from", settingsEntry);
        params.put("motion", motion);
        params.put("stayTime", String.valueOf(staytime));
        String reportSession = AiSubtitleReportCachedInfo.getReportSession();
        params.put("reportSession", reportSession);
        if (CaptionUtil.hasThirdPartyApp()) {
            String thirdAppName = (String) AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", "");
            params.put("cpName", thirdAppName);
        }
        ReportUtils.reportWithMap(66038, params);
    }

    /**
     * 上报动作及长度
     *
     * @param motion 动作
     * @param length 长度
     */
    public static void reportMotionLength(String motion, int length) {
        Map<String, String> params = new ArrayMap<>();
        params.put("motion", motion);
        params.put("type", "2");
        params.put("length", String.valueOf(length));
        ReportUtils.reportWithMap(65643, params);
    }

    /**
     * 文本显示设置变化
     *
     * @param textMode 模式类型
     * @param entry 来源
     */
    public static void reportTextSetting(int textMode, String entry) {
        // Mode 0 maps to "12", 2 to "4", 3 to "5", 4 to "6", 5 to "13", 6 to "16" and 7 to "17".
        // Mode 1 and any unlisted mode keep "3", and the item sent is "2".
        String value = "3";
        switch (textMode) {
            case 0:
                value = "12";
                break;
            case 2:
                value = "4";
                break;
            case 3:
                value = "5";
                break;
            case 4:
                value = "6";
                break;
            case 5:
                value = "13";
                break;
            case 6:
                value = "16";
                break;
            case 7:
                value = "17";
                break;
            case 1:
            default:
                break;
        }
        reportSettingChange("2", value, entry);
    }

    /**
     * 选中文本
     *
     * @param motion 动作
     * @param textLength 文本长度
     * @param choiceText 选中文本
     * @param choiceType 选中类型
     */
    public static void reportTextChoice(String motion, String textLength, String choiceText, String choiceType) {
        Map<String, String> params = new ArrayMap<>();
        String reportSessionId = AiSubtitleReportCachedInfo.getReportSession();
        params.put("reportSession", reportSessionId);
        params.put("motion", motion);
        // A null or empty length or text is sent as "0"; choiceType is left out when it is empty.
        params.put("textLength", TextUtils.isEmpty(textLength) ? "0" : textLength);
        params.put("choiceText", TextUtils.isEmpty(choiceText) ? "0" : choiceText);

        if (!TextUtils.isEmpty(choiceType)) {
            params.put("choiceType", choiceType);
        }
        ReportUtils.reportWithMap(66055, params);
    }

    /**
     * 保存上报
     *
     * @param result 表示保存结果
     */
    public static void reportSave(String result) {
        Map<String, String> params = new ArrayMap<>();
        params.put("saveResult", result);
        String reportSession = AiSubtitleReportCachedInfo.getReportSession();
        params.put("reportSession", reportSession);
        if (CaptionUtil.hasThirdPartyApp()) {
            String thirdAppName = (String) AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", "");
            params.put("cpName", thirdAppName);
        }

        ReportUtils.reportWithMap(66015, params);
    }

    /**
     * 设置项变化上报
     *
     * @param setItem 改变设置项
     * @param itemsValue 改变设置值
     * @param settingsEntry 改变设置入口
     */
    public static void reportSettingChange(String setItem, String itemsValue, String settingsEntry) {
        Map<String, String> params = new ArrayMap<>();
        params.put("setItem", setItem);
        params.put("itemsValue", itemsValue);
        params.put("from", settingsEntry);
        String reportSession = AiSubtitleReportCachedInfo.getReportSession();
        params.put("reportSession", reportSession);
        // Only item "8" adds the current transparency value to the map.
        if (TextUtils.equals(setItem, "8")) {
            params.put("transparency", String.valueOf(CaptionSettingUtil.getPellucidity()));
        }
        ReportUtils.reportWithMap(66014, params);
    }

    /**
     * 选中文本位置
     *
     * @param motion 动作
     * @param position 位置
     * @param choiceText 选中文本
     * @param choiceType 选中类型
     */
    public static void reportChoicePosition(String motion, String position, String choiceText,
        String choiceType) {
        Map<String, String> params = new ArrayMap<>();
        String reportSessionId = AiSubtitleReportCachedInfo.getReportSession();
        params.put("reportSession", reportSessionId);
        params.put("motion", motion);
        params.put("position", position);
        // A null or empty text is sent as "0", and an empty choiceType is left out, as in
        // reportTextChoice.
        params.put("choiceText", TextUtils.isEmpty(choiceText) ? "0" : choiceText);
        if (!TextUtils.isEmpty(choiceType)) {
            params.put("choiceType", choiceType);
        }
        ReportUtils.reportWithMap(66124, params);
    }

    /**
     * 上报用例信息
     *
     * @param useCaseInfo 用例信息实体类
     */
    public static void reportUseCase(UseCaseInfo useCaseInfo) {
        // A null info reports nothing and leaves the use-case count unchanged.
        if (useCaseInfo == null) {
            return;
        }

        // Counts each non-null call; reportExit reads and clears this total.
        AiSubtitleReportCachedInfo.setUseCaseCount(AiSubtitleReportCachedInfo.getUseCaseCount() + 1);
        Map<String, String> params = new ArrayMap<>();
        params.put("sceneSwitchType", String.valueOf(useCaseInfo.getTitle()));
        params.put("sceneType", String.valueOf(useCaseInfo.getContent()));
        params.put("word", String.valueOf(useCaseInfo.getCount()));
        params.put("characters", String.valueOf(useCaseInfo.getCharacters()));
        params.put("function", getLanguageFunction());
        // Content "1" reports apk "0" and the cached status change; any other content reports the
        // foreground package and status change "0".
        if (useCaseInfo.getContent().equals("1")) {
            params.put("apk", "0");
            params.put("statusChange",
                String.valueOf(AiSubtitleReportCachedInfo.getStatusChange()));
        } else {
            params.put("apk", AmsUtil.getTopActivityPackageName());
            params.put("statusChange", "0");
        }

        // startTime is taken when this report is built.
        params.put("startTime", String.valueOf(System.currentTimeMillis()));
        String reportSession = AiSubtitleReportCachedInfo.getReportSession();
        params.put("reportSession", reportSession);

        if (CaptionUtil.hasThirdPartyApp()) {
            String thirdAppName = (String) AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", "");
            params.put("cpName", thirdAppName);
        }

        ReportUtils.reportWithMap(66035, params);
    }

    /**
     * 根据适配器中的文本统计上报用例信息
     *
     * @param title 标题
     * @param content 内容
     * @param adapter 适配器
     */
    public static void reportUseCaseFromAdapter(ShowTextAdapter adapter, String title, String content) {
        // Without an adapter, nothing is reported, and neither the cursors nor the status change
        // are updated.
        if (adapter == null) {
            VaLog.i("AiSubtitleReportUtils", "reportUseCaseInfo");
            return;
        }
        int curStartIndex = adapter.countTextSentences();
        int curEndIndex = adapter.getTotalTextLength();
        // Deltas since the previous report: with last cursors 3 and 40 and adapter totals 5 and
        // 95, the report carries 2 sentences and 55 characters.
        int wordCount = curStartIndex - lastStartIndex;
        int characterCount = curEndIndex - lastEndIndex;

        UseCaseInfo useCaseInfo = new UseCaseInfo();
        useCaseInfo.setTitle(title);
        useCaseInfo.setContent(content);
        useCaseInfo.setCount(wordCount);
        useCaseInfo.setCharacters(characterCount);
        AiSubtitleReportUtils.reportUseCase(useCaseInfo);
        // reset
        AiSubtitleReportCachedInfo.setStatusChange(0);
        // The cursors move only after the report is sent, so the next delta is measured from these
        // totals.
        lastStartIndex = curStartIndex;
        lastEndIndex = curEndIndex;
    }

    public static void resetLastEndIndex() {
        // Only the length cursor is reset. After this call the character delta counts from 0,
        // while the sentence delta still counts from the previous total.
        lastEndIndex = 0;
    }
}
