/*
 * Collects reader analytics. Static fields hold launch details that callers set before
 * reportStart. Each report method builds a string map and sends it through ReportUtils under its
 * own event id. All four report methods add the shared reportSession, which is created as a random
 * UUID when empty and replaced by resetReportSession, so reports sent between two resets share one
 * session. The tts value is derived from the reader tone.
 */
package com.huawei.vassistant.reader.report;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.reader.data.cache.CacheManager;

import java.util.Map;
import java.util.UUID;

/**
 * 阅读上下报
 */
public class ReaderReportUtils {

    // 开启时间
    public static String expectTime;

    // 启动来源
    public static String startType;

    // 阅读器启动时间
    public static String startTime;

    // app包名
    public static String apk;

    // 语速
    public static String speed;

    public static String motion;

    /**
     * An empty string means no session exists yet; getReportSession fills it with a UUID on first
     * use.
     */
    public static String reportSession = "";

    /**
     * Maps the sheet state to a code string: "1" for the anchored (half-screen) state, "2" for
     * expanded (full screen), and "0" for a null sheet or any other state.
     */
    public static String getSheetStateCode(HwBottomSheet hwBottomSheet) {
        String result = "0";

        if (hwBottomSheet != null) {
            if (hwBottomSheet.getSheetState() == com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.ANCHORED) {
                // 1:半屏
                result = "1";
            } else if (hwBottomSheet.getSheetState() == com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.EXPANDED) {
                // 2:全屏
                result = "2";
            } else {
                VaLog.debug("RRU", "do not deal");
            }
        }
        return result;
    }

    /**
     * 阅读的结果
     */
    public static void reportReaderResult() {
        // Uses the package of the activity on top at report time, not the apk field stored at
        // launch.
        Map<String, String> params = new ArrayMap<>();

        // 包名
        params.put("apk", AmsUtil.getTopActivityPackageName());

        params.put("result", "1");
        params.put("reportSession", getReportSession());
        params.put("tts", getTts());

        // 读取类型：ocrText 为 2，否则为 1
        String type = "1";
        // The type is "2" only when the cached source type is exactly "ocrText"; any other value,
        // including null, gives "1".
        if ("ocrText".equals(CacheManager.getInstance().getSrcType())) {
            // 光学读取
            type = "2";
        }
        params.put("type", type);
        ReportUtils.reportWithMap(66042, params);
    }

    /**
     * 上报位置
     *
     * @param position 当前位置
     */
    public static void reportPosition(String position) {
        Map<String, String> params = new ArrayMap<>();
        params.put("position", position);

        params.put("type", "1");
        params.put("reportSession", getReportSession());

        ReportUtils.reportWithMap(66043, params);
    }

    /**
     * 获取应用包名
     *
     * @return 包名
     */
    public static String getApk() {
        return apk;
    }

    public static String getExpectTime() {
        return expectTime;
    }

    public static String getMotion() {
        return motion;
    }

    /**
     * Creates the session on demand, so the first report after startup gets a fresh UUID; later
     * calls return the same value until resetReportSession runs.
     */
    public static String getReportSession() {
        if (TextUtils.isEmpty(reportSession)) {
            resetReportSession();
        }
        return reportSession;
    }

    /**
     * 获取tts
     *
     * @return tts str
     */
    public static String getTts() {
        // Falls back to "10" unless the reader tone is a base tone color; in that case the tone's
        // numeric value is sent as a string, for example tone 3 becomes "3".
        String tone = "10";
        if (ToneUtils.isBaseToneColor(ToneUtils.getReaderTone())) {
            tone = String.valueOf(ToneUtils.getReaderTone());
        }
        return tone;
    }

    public static String getSpeed() {
        return speed;
    }

    public static String getStartTime() {
        return startTime;
    }

    public static String getStartType() {
        return startType;
    }

    /**
     * 上报手机播放器的状态
     *
     * @param position 位置
     * @param motion 动作
     * @param height 高度
     * @param speed 语速
     * @param type 类型
     */
    public static void reportMotionEvent(String position, String motion, String height, String speed, String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("position", position);
        // Motion, height and speed are left out of the map when null or empty, while position and
        // type are always put, even when they are null.
        if (!TextUtils.isEmpty(motion)) {
            params.put("motion", motion);
        }
        if (!TextUtils.isEmpty(height)) {
            params.put("height", height);
        }
        if (!TextUtils.isEmpty(speed)) {
            params.put("speed", speed);
        }

        params.put("type", type);
        params.put("reportSession", getReportSession());

        ReportUtils.reportWithMap(66044, params);
    }

    /**
     * 上报阅读启动
     */
    public static void reportStart() {
        // Sends the launch details stored by the setters; a setter that has not been called since
        // the process started leaves its value null in the map.
        Map<String, String> params = new ArrayMap<>();
        // 启动预期时间
        params.put("expectTime", getExpectTime());

        // 入口包名
        params.put("apk", getApk());

        // 启动来源
        params.put("startType", getStartType());

        // 具体入口
        params.put("motion", getMotion());

        params.put("startTime", getStartTime());

        // 语速
        params.put("speed", getSpeed());

        params.put("reportSession", getReportSession());

        // tts
        params.put("tts", getTts());
        ReportUtils.reportWithMap(66045, params);
    }

    public static void setApk(String apk) {
        ReaderReportUtils.apk = apk;
    }

    /**
     * Stores the long in decimal string form, because every report value is a string.
     */
    public static void setExpectTime(long expectTime) {
        ReaderReportUtils.expectTime = String.valueOf(expectTime);
    }

    public static void setMotion(String motion) {
        ReaderReportUtils.motion = motion;
    }

    /**
     * Replaces the session with a new random UUID, so reports sent afterwards are grouped under
     * the new id.
     */
    public static void resetReportSession() {
        ReaderReportUtils.reportSession = UUID.randomUUID().toString();
    }

    /**
     * Called by CacheManager whenever the reading source type is set: reading from a new source
     * is reported under a new session.
     */
    public static void onSrcTypeChanged() {
        resetReportSession();
    }

    public static void setSpeed(String speed) {
        ReaderReportUtils.speed = speed;
    }

    public static void setStartTime(String startTime) {
        ReaderReportUtils.startTime = startTime;
    }

    public static void setStartType(String startType) {
        ReaderReportUtils.startType = startType;
    }
}
