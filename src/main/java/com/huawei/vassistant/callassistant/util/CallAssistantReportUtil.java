/*
 * Sends call-assistant usage events as string maps, each through ReportUtils.reportWithMap with a
 * fixed numeric event id per method. Many events share a per-call session id kept in static
 * fields: getReportSession creates a random UUID on first use and also copies it to
 * lastReportSession, which reportCallIntentList reads directly. reportCount collects counts
 * through increaseReportCount until reportCallCount sends it and sets it back to zero.
 * reportPending arms a single end-of-call event that reportPendingState sends.
 */
package com.huawei.vassistant.callassistant.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.bean.ResponseBean;
import com.huawei.vassistant.callassistant.callmanager.CallStateManager;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

/**
 * Tool类：通话助手上报相关
 *
 */
public class CallAssistantReportUtil {
    /**
     * Current session id; setting it to null or empty makes the next getReportSession call
     * generate a fresh one.
     */
    public static String reportSession;
    /**
     * Last generated session id. setReportSession does not touch it, so it still names the
     * previous session after a reset.
     */
    public static String lastReportSession;
    /**
     * One-shot flag consumed by reportPendingState.
     */
    public static boolean reportPending;
    /**
     * Counter sent and zeroed by reportCallCount.
     */
    public static int reportCount;

    /**
     * 上报设置全量信息
     */
    public static void reportSettingsState() {
        // The on/off switches are sent as "1" for on and "2" for off. autoAnswerWord is "0" when
        // the answer text was changed and "1" otherwise, and the harass settings go as one JSON
        // string.
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("preventMissCallState", CallAssistantUtil.isPreventMissCallOn() ? "1" : "2");
        reportDetail.put("preventHarassState", CallAssistantUtil.isPreventHarassCallOn() ? "1" : "2");
        reportDetail.put("preventDisturbState", CallAssistantUtil.isNotDisturbCallOn() ? "1" : "2");
        reportDetail.put("missCallDuration",
                String.valueOf(CallAssistantUtil.getPreventMissCallTime()));
        reportDetail.put("autoAnswerType", GsonUtils.toJson(CallAssistantUtil.getHarassBeans()));
        reportDetail.put("autoAnswerWord", CallAssistantUtil.isAnswerChanged() ? "0" : "1");
        ReportUtils.reportWithMap(66171,
                reportDetail);
    }

    /**
     * 设置是否进行上报来电结束状态
     *
     * @param pending 是否上报
     */
    public static void setReportPending(boolean pending) {
        CallAssistantReportUtil.reportPending = pending;
    }

    /**
     * 设置上报session
     *
     * @param reportSession 上报session
     */
    public static void setReportSession(String reportSession) {
        CallAssistantReportUtil.reportSession = reportSession;
    }

    /**
     * 报告次数
     */
    public static void increaseReportCount() {
        reportCount++;
    }

    /**
     * 获取报告会话
     *
     * @return session
     */
    public static String getReportSession() {
        // Created lazily, so every method that calls this shares one id until setReportSession
        // replaces it.
        if (TextUtils.isEmpty(reportSession)) {
            reportSession = UUID.randomUUID().toString();
            lastReportSession = reportSession;
        }
        return reportSession;
    }

    /**
     * 上报结果
     *
     * @param motion 操作结果
     * @param result 结果数据
     */
    public static void reportMotionResult(String motion, String result) {
        Map<String, String> reportDetail = new HashMap<>();
        reportDetail.put("reportSession", getReportSession());
        reportDetail.put("motion", motion);
        reportDetail.put("result", result);
        reportDetail.put("ts", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportWithMap(66181,
                reportDetail);
    }

    /**
     * 上报开启通话助手的来源
     *
     * @param motion 操作
     * @param from 来源
     * @param pkgName caller
     */
    public static void reportMotionFrom(String motion, String from, String pkgName) {
        Map<String, String> reportDetail = new HashMap<>();
        reportDetail.put("motion", motion);
        // agree is "1" when the user agreement is accepted, else "0".
        reportDetail.put("agree", PrivacyHelper.isUseAgreed() ? "1" : "0");
        reportDetail.put("reportSession", getReportSession());
        reportDetail.put("from", from);
        reportDetail.put("pkg", pkgName);
        ReportUtils.reportWithMap(66169,
                reportDetail);
    }

    /**
     * 上报选中的自动接听的类型
     *
     * @param type 接听类型
     * @param pkgName 操作
     * @param jumpPkg 话术
     */
    public static void reportTypeWord(String type, String pkgName, String jumpPkg) {
        // The pkgName argument is sent under the motion key and jumpPkg under word; the word key
        // is left out when jumpPkg is empty.
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("type", type);
        if (!TextUtils.isEmpty(jumpPkg)) {
            reportDetail.put("word", jumpPkg);
        }
        reportDetail.put("motion", pkgName);
        ReportUtils.reportWithMap(66174,
                reportDetail);
    }

    /**
     * 上报自动接听的方式
     *
     * @param motion 自动接听方式
     */
    public static void reportMotionAutoAnswer(String motion) {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("motion", motion);
        // Motion "7" adds the miss-call duration and "8" adds responseType ("1" or "2"); any other
        // motion sends only motion and autoAnswerWord.
        if (TextUtils.equals("7", motion)) {
            reportDetail.put("Duration", String.valueOf(CallAssistantUtil.getPreventMissCallTime()));
        }
        if (TextUtils.equals("8", motion)) {
            reportDetail.put("responseType", CallAssistantUtil.isXiaoyiAnswerType(false) ? "1" : "2");
        }
        reportDetail.put("autoAnswerWord", CallAssistantUtil.isAnswerChanged() ? "0" : "1");
        ReportUtils.reportWithMap(66172, reportDetail);
    }

    /**
     * 上报icon展示状态
     */
    public static void reportShowIcon() {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("showIcon", "1");
        ReportUtils.reportWithMap(66214, reportDetail);
    }

    /**
     * 上报操作
     *
     * @param motion 操作
     */
    public static void reportMotion(String motion) {
        // Sends empty strings for word, output type and chips index.
        reportMotionDetail(motion, "", "", "");
    }

    /**
     * 上报操作、话术、类型
     *
     * @param motion 操作
     * @param word 话术
     * @param result 输出类型
     */
    public static void reportMotionWord(String motion, String word, String result) {
        reportMotionDetail(motion, word, result, "");
    }

    /**
     * 上报操作
     *
     * @param motion 操作
     * @param word 话术
     * @param outputType 类型
     * @param chipsIndex chips序号
     */
    public static void reportMotionDetail(String motion, String word,
        String outputType, String chipsIndex) {
        // autoAnswer is always "0" here. Event 66181 is shared with reportMotionResult, which
        // sends motion and result instead of the word, output type and chips fields.
        Map<String, String> reportDetail = new HashMap<>();
        reportDetail.put("reportSession", getReportSession());
        reportDetail.put("motion", motion);
        reportDetail.put("word", word);
        reportDetail.put("outputType", outputType);
        reportDetail.put("autoAnswer", "0");
        reportDetail.put("ts", String.valueOf(System.currentTimeMillis()));
        reportDetail.put("chipsIndex", chipsIndex);

        ReportUtils.reportWithMap(66181,
                reportDetail);
    }

    /**
     * 上报启动开启的方式
     *
     * @param startMode 开启方式
     */
    public static void reportStartMode(String startMode) {
        Map<String, String> reportDetail = new HashMap<>();
        reportDetail.put("reportSession", getReportSession());
        // from is the call direction from CallStateManager as a number string. isPhoneConnected
        // and network are "1"/"0" flags, and network means a cellular connection.
        reportDetail.put("from", String.valueOf(CallStateManager.getInstance().getCallDirection()));
        reportDetail.put("startMode", startMode);
        reportDetail.put("ts", String.valueOf(System.currentTimeMillis()));
        reportDetail.put("isPhoneConnected",
                CallAssistantUtil.isCallConnected() ? "1" : "0");
        reportDetail.put("network",
                VaNetWorkUtil.isCellularConnected() ? "1" : "0");

        ReportUtils.reportWithMap(66180,
                reportDetail);
    }

    /**
     * 上报本次来电的次数
     */
    public static void reportCallCount() {
        Map<String, String> reportDetail = new HashMap<>();
        reportDetail.put("reportSession", getReportSession());
        // The count goes into the map before it is zeroed, so the report carries the value
        // gathered since the previous call to this method.
        reportDetail.put("num", String.valueOf(reportCount));
        reportDetail.put("ts", String.valueOf(System.currentTimeMillis()));
        reportCount = 0;
        ReportUtils.reportWithMap(66182,
                reportDetail);

    }

    /**
     * 上报操作
     *
     * @param motion 操作
     */
    public static void reportMotionDefault(String motion) {
        // Only motion "0" picks up the extra fields, and then it sends an empty from and number 0.
        reportMotionSource(motion, 0, "", "");
    }

    /**
     * 上报操作、类型、number、pkg
     *
     * @param motion 操作
     * @param number 数字
     * @param from 类型
     * @param pkg pkgName
     */
    public static void reportMotionSource(String motion, int number, String from, String pkg) {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("motion", motion);
        // Only motion "0" carries from and number, and only from "2" adds pkg. String.valueOf
        // turns a null from or pkg into the text "null".
        if (TextUtils.equals(motion, "0")) {
            reportDetail.put("from", String.valueOf(from));
            reportDetail.put("number", String.valueOf(number));
            if (TextUtils.equals(from, "2")) {
                reportDetail.put("pkg", String.valueOf(pkg));
            }
        }

        ReportUtils.reportWithMap(66177,
                reportDetail);
    }

    /**
     * 上报意图列表
     *
     * @param callIntentList 意图列表
     */
    public static void reportCallIntentList(ArrayList<String> callIntentList) {
        Map<String, String> reportDetail = new ArrayMap<>();
        // Reads lastReportSession directly rather than calling getReportSession, so it never
        // creates an id. It sends the most recently generated id, or null if none was generated
        // yet.
        reportDetail.put("reportSession", lastReportSession);
        reportDetail.put("callIntentList", GsonUtils.toJson(callIntentList));
        ReportUtils.reportWithMap(66220,
                reportDetail);
    }

    /**
     * 上报录音来源
     *
     * @param from 来源
     * @param pkg 包名
     * @param result 结果
     */
    public static void reportRecordSource(String from, String pkg, int result) {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("from", from);
        reportDetail.put("record", String.valueOf(result));
        // pkg is included only for source "3".
        if (TextUtils.equals(from, "3")) {
            reportDetail.put("pkg", pkg);
        }

        ReportUtils.reportWithMap(66176,
                reportDetail);
    }

    /**
     * 上报问答数
     *
     * @param autoAnswerList 自动接听列表
     */
    public static void reportQaCount(List<ResponseBean> autoAnswerList) {
        // A null list is reported like an empty one: qaCount "0" and an empty answerCountList.
        if (autoAnswerList == null) {
            autoAnswerList = new ArrayList<>();
        }
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("qaCount", String.valueOf(autoAnswerList.size()));
        StringJoiner answerCountList = new StringJoiner(",");
        // Per-question answer counts joined by commas; two questions with 3 and 1 answers give
        // "3,1".
        for (int i = 0; i < autoAnswerList.size(); i++) {
            answerCountList.add(autoAnswerList.get(i).getUserDefineAnswer().size() + "");
        }
        reportDetail.put("answerCountList", answerCountList.toString());
        ReportUtils.reportWithMap(66231, reportDetail);
    }

    /**
     * 上报操作
     *
     * @param motion 操作
     */
    public static void reportMotionOnly(String motion) {
        // Sends no session id. reportMotionSession sends the same motion key together with the
        // session under event 66168.
        Map<String, String> reportDetail = new HashMap<>();
        reportDetail.put("motion", motion);
        ReportUtils.reportWithMap(66170,
                reportDetail);
    }

    /**
     * 上报操作、回复是否在通话中状态
     *
     * @param motion 操作
     */
    public static void reportTypeInCallMode(String motion) {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("type", motion);
        // inCallMode is "1" while an answer is pending, else "0".
        reportDetail.put("inCallMode", CallAssistantUtil.isPendingAnswer() ? String.valueOf(1) : String.valueOf(0));
        ReportUtils.reportWithMap(66259,
                reportDetail);
    }

    /**
     * 上报AbnormalEvent
     */
    public static void reportAbnormalEvent() {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("reportSession", getReportSession());
        // The session id and timestamp place the abnormal event within the same per-call session
        // as the other session-bearing events.
        reportDetail.put("abnormalEvent", "1");
        reportDetail.put("ts", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportWithMap(66223,
                reportDetail);
    }

    /**
     * 上报session、操作
     *
     * @param motion 操作
     */
    public static void reportSessionMotion(String motion) {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("reportSession", getReportSession());
        reportDetail.put("motion", motion);
        ReportUtils.reportWithMap(66226,
                reportDetail);
    }

    /**
     * 上报操作及数字
     *
     * @param motion 操作
     * @param number 数字
     */
    public static void reportMotionWithNumber(String motion, int number) {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("motion", motion);
        // number is sent only for motions "2", "7" and "10".
        if (TextUtils.equals(motion, "2") || TextUtils.equals(motion, "7")
                || TextUtils.equals(motion, "10")) {
            reportDetail.put("number", String.valueOf(number));
        }

        ReportUtils.reportWithMap(66175,
                reportDetail);
    }

    /**
     * 上报操作代码
     *
     * @param motion 操作
     */
    public static void reportMotionCode(String motion) {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("motion", motion);
        ReportUtils.reportWithMap(66178,
                reportDetail);
    }

    /**
     * 上报文案来源
     *
     * @param from 来源
     */
    public static void reportFromSource(String from) {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("from", from);
        ReportUtils.reportWithMap(66179,
                reportDetail);
    }

    /**
     * 上报自动接听音色
     *
     * @param motion 代码
     */
    public static void reportMotionTimbre(String motion) {
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("motion", motion);
        // Only motion "4" adds timbreType, mapped from the stored agent voice's person value: 0
        // gives 1, 1 gives 3, 3 gives 4, 4 gives 2, and any other value gives 0. A null sound info
        // counts as person 0 and reports 1.
        if (TextUtils.equals("4", motion)) {
            AgentTtsSoundInfo soundInfo = GsonUtils.fromJsonSanitized(ToneUtils.getAgentSound(),
                    AgentTtsSoundInfo.class);
            int person = soundInfo == null ? 0 : soundInfo.getPerson();
            int timbreType = 0;
            switch (person) {
                case 0:
                    timbreType = 1;
                    break;
                case 1:
                    timbreType = 3;
                    break;
                case 3:
                    timbreType = 4;
                    break;
                case 4:
                    timbreType = 2;
                    break;
                default:
                    break;
            }
            reportDetail.put("timbreType", String.valueOf(timbreType));
        }

        ReportUtils.reportWithMap(66173,
                reportDetail);
    }

    /**
     * 上报session、操作
     *
     * @param motion 操作
     */
    public static void reportMotionSession(String motion) {
        Map<String, String> reportDetail = new HashMap<>();
        reportDetail.put("motion", motion);
        reportDetail.put("reportSession", getReportSession());
        ReportUtils.reportWithMap(66168,
                reportDetail);
    }

    /**
     * 上报通话结束的状态
     */
    public static void reportPendingState() {
        // The flag is cleared before sending, so each setReportPending(true) yields at most one
        // report.
        if (!reportPending) {
            return;
        }
        reportPending = false;
        Map<String, String> reportDetail = new ArrayMap<>();
        reportDetail.put("reportSession", getReportSession());
        ReportUtils.reportWithMap(66225,
                reportDetail);
    }

}
