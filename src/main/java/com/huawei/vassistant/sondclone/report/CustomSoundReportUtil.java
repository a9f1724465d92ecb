/*
 * Builds analytics events for the custom-sound flow. Each report method copies named string extras
 * from an Intent into a key-value map and passes it to ReportUtils.reportWithMap with a fixed
 * event id. A null Intent makes every method return without reporting. The only shared state is
 * startTime: markStartTime sets it, and reportProgress reads it to compute elapsed time and then
 * clears it. markStartTime must therefore run first for the time field to measure the step.
 */
package com.huawei.vassistant.sondclone.report;

import android.content.Intent;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

/**
 * CustomSoundReportUtil
 *
 */
public class CustomSoundReportUtil {
    /**
     * Wall-clock milliseconds from markStartTime, or 0 after reportProgress has consumed it; it is
     * public and static, so all callers share one timer.
     */
    public static long startTime;

    /**
     * reportTaskStart
     *
     * @param safeIntent safeIntent
     */
    public static void reportTaskStart(Intent safeIntent) {
        if (null == safeIntent) {
            return;
        }
        // Extras absent from the Intent are still put into the map with a null value, so this
        // event always carries all five keys.
        Map<String, String> map = new ArrayMap<>();

        // The task id is read from the extra named taskId, but it is reported under the lowercase
        // key taskid that the other methods both read and report.
        String taskId = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "taskId");
        String motion = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "motion");
        String network = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "network");
        String login = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "login");
        String style = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "style");

        map.put("taskid", taskId);
        map.put("login", login);
        map.put("network", network);
        map.put("motion", motion);
        map.put("style", style);

        ReportUtils.reportWithMap(66131, map);
    }

    /**
     * reportWordState
     *
     * @param safeIntent safeIntent
     */
    public static void reportWordState(Intent safeIntent) {
        if (null == safeIntent) {
            return;
        }
        Map<String, String> map = new ArrayMap<>();

        String state = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "state");
        String page = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "page");
        String word = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "word");

        map.put("state", state);
        map.put("page", page);
        map.put("word", word);

        ReportUtils.reportWithMap(66135, map);
    }

    /**
     * reportReinforcement
     *
     * @param safeIntent safeIntent
     */
    public static void reportReinforcement(Intent safeIntent) {
        if (null == safeIntent) {
            return;
        }
        Map<String, String> map = new ArrayMap<>();

        String taskId = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "taskid");
        String motion = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "motion");
        String type = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "type");
        String reinforcement = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "reinforcement");

        map.put("taskid", taskId);
        map.put("motion", motion);

        // type and reinforcement are optional and enter the map only when the extra is present,
        // while taskid and motion are always sent, possibly as null.
        if (null != type) {
            map.put("type", type);
        }
        if (null != reinforcement) {
            map.put("reinforcement", reinforcement);
        }
        ReportUtils.reportWithMap(66134, map);
    }

    /**
     * reportProgress
     *
     * @param safeIntent safeIntent
     */
    public static void reportProgress(Intent safeIntent) {
        if (null == safeIntent) {
            return;
        }
        Map<String, String> map = new ArrayMap<>();

        String num = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "num");
        String progress = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "progress");

        map.put("num", num);
        map.put("progress", progress);
        // Elapsed milliseconds since markStartTime; e.g. a mark at 10000 and a report at 12500
        // give a time of 2500.
        map.put("time", String.valueOf(System.currentTimeMillis() - startTime));
        ReportUtils.reportWithMap(66136, map);
        // Reset so each progress report pairs with one markStartTime; a report without a fresh
        // mark computes time from 0.
        startTime = 0;
    }

    /**
     * reportStrengthen
     *
     * @param safeIntent safeIntent
     */
    public static void reportStrengthen(Intent safeIntent) {
        if (null == safeIntent) {
            return;
        }
        Map<String, String> map = new ArrayMap<>();

        String motion = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "motion");
        String num = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "num");
        String state = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "state");
        String style = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "style");
        String taskId = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "taskid");
        String strengthen =
                SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "strengthen");
        map.put("motion", motion);
        map.put("num", num);
        map.put("state", state);
        map.put("style", style);
        map.put("strengthen", strengthen);
        map.put("taskid", taskId);
        ReportUtils.reportWithMap(66132, map);
    }

    /**
     * reportMotion
     *
     * @param safeIntent safeIntent
     */
    public static void reportMotion(Intent safeIntent) {
        if (null == safeIntent) {
            return;
        }
        Map<String, String> map = new ArrayMap<>();

        String motion = SecureIntentUtil.safeGetStringExtraOrNull(safeIntent, "motion");
        // Sends a single motion field; a missing extra is still reported, as a null value.
        map.put("motion", motion);

        ReportUtils.reportWithMap(66133, map);
    }

    /**
     * markStartTime
     *
     */
    public static void markStartTime() {
        // Must be called before reportProgress for that event's time field to measure a single
        // step.
        startTime = System.currentTimeMillis();
    }
}
