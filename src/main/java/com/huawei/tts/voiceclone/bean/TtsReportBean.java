/*
 * Collects timing, size and identifier data for one speech-synthesis task and turns it into a flat
 * key-value map for reporting. initReportData starts a task: it marks the bean as reportable,
 * resets the mode and format kept by TtsReportUtils, takes a monotonic start (System.nanoTime) and
 * a wall-clock start, and zeroes the counters. Other code then fills the fields through setters
 * while the task runs. rebuildTtsMap finally writes those fields, its own arguments and a few
 * derived values into mReportMap and returns that same map.
 */
package com.huawei.tts.voiceclone.bean;

import android.text.TextUtils;

import com.huawei.tts.voiceclone.utils.TLog;
import com.huawei.tts.voiceclone.utils.TtsReportUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报数据实体类
 */
public class TtsReportBean {
    public static final String TAG = "TtsReportBean";

    /**
     * Bytes per millisecond used by getPlayTime; it equals VALUE_SAMPLE_RATE times
     * VALUE_SAMPLE_WIDTH divided by MILLI_TO_SECOND (16000 * 2 / 1000 = 32).
     */
    public static final int PCM_RATIO = 32;
    public static final int MILLI_TO_SECOND = 1000;
    /**
     * Divisor that turns the nanosecond values (mSynthesisDelay, mPlayDelay and the elapsed
     * nanoTime span) into milliseconds in rebuildTtsMap.
     */
    public static final int NANO_TO_MILLI_SECOND = 1000_000;

    public final int VALUE_SAMPLE_RATE = 16000;
    public final int VALUE_SAMPLE_WIDTH = 2;

    // 打点上报ext扩展字段
    public long mTaskBeginTime = -1;
    /**
     * Wall-clock start in milliseconds, reported as both beginTime and startTime, while
     * mTaskBeginTime above holds the nanoTime start and feeds only the elapsed-time math; both
     * stay -1 until initReportData runs.
     */
    public long mTaskBeginDate = -1;
    public long mSynThesisTime;
    public long mSynThesisDate;
    public long mFirstFrameArrivalTime;
    /**
     * Set only through setTaskEndDate; initReportData does not reset it, so it keeps the previous
     * task's value, or -1 if it was never set.
     */
    public long mTaskEndDate = -1;

    /**
     * Held in nanoseconds: rebuildTtsMap divides it by NANO_TO_MILLI_SECOND, so 250_000_000 is
     * reported as 250.
     */
    public long mSynthesisDelay;
    public long mPlayDelay;
    public long mDownloadFinishTime;
    public long mDownloadTime;
    /**
     * Byte count of received audio, read by getPlayTime and getmHaLogTtsSmoothly.
     */
    public long mTotalSize;
    /**
     * Stays -1 until a non-empty text reaches initReportData or setTextLength is called.
     */
    public int mTextLength = -1;
    public String mReportUtteranceId = "";
    public String mReportSessionId = "";
    public String mReportAppId = "";
    public String mReportDialogId = "";
    public String mReportInteractionId = "";

    public String mReportErrorMessage = "";
    public boolean mIsShouldReport = false;
    /**
     * A single map instance is reused: each rebuildTtsMap call overwrites the same keys, and any
     * other keys already in the map, or in a map swapped in with setReportMap, remain.
     */
    public Map<String, Object> mReportMap = new HashMap<>();

    public String mHaLogDeviceCategory;
    public String mHaLogTtsLanguage;
    public String mHaLogServerUrl;
    public long mHaLogSizeDownload;

    /**
     * 初始化上报数据
     *
     * @param text            待打点文本
     * @param mReportUtteranceId 待打点streamId
     */
    public void initReportData(String text, String mReportUtteranceId) {
        TLog.i(TAG, "setReportData");
        mIsShouldReport = true;
        // Mode and format live in TtsReportUtils rather than in this bean; they are reset here so
        // that rebuildTtsMap reads this task's values and not a previous task's.
        TtsReportUtils.setMode(0);
        TtsReportUtils.setFormat("unknown");
        this.mReportUtteranceId = mReportUtteranceId;
        // nanoTime is only meaningful as a difference, so the wall-clock value on the next line is
        // kept separately for the reported timestamps.
        mTaskBeginTime = System.nanoTime();
        mTaskBeginDate = System.currentTimeMillis();
        mSynThesisTime = 0;
        mSynThesisDate = 0;
        mSynthesisDelay = 0;
        mPlayDelay = 0;
        mDownloadFinishTime = 0;
        mDownloadTime = 0;
        mFirstFrameArrivalTime = 0;
        mTotalSize = 0;
        mReportErrorMessage = "";
        // Null or empty text leaves mTextLength unchanged, so it may still hold -1 or the length
        // from an earlier task.
        if (!TextUtils.isEmpty(text)) {
            mTextLength = text.length();
        }
    }

    /**
     * 重组打点数据
     *
     * @param reportType 结束码
     * @param downloadTime 下载耗时
     * @param playTime 播放耗时
     * @param encodeFormat 发音人类型
     * @return 上报数据
     */
    public Map<String, Object> rebuildTtsMap(int reportType, long downloadTime, long playTime, int encodeFormat) {
        // 组装上报数据
        mReportMap.put("uuid", mReportUtteranceId);
        mReportMap.put("size", mTextLength);
        mReportMap.put("person", getReportPerson(encodeFormat));
        mReportMap.put("endCode", reportType);
        mReportMap.put("mode", TtsReportUtils.getMode());
        mReportMap.put("format", TtsReportUtils.getFormat());
        mReportMap.put("beginTime", mTaskBeginDate);
        mReportMap.put("synthesisTime", mSynThesisDate);
        // Both delays are converted from nanoseconds to milliseconds, whereas downloadTime and
        // playTime are reported exactly as passed in; mDownloadTime enters the map only through
        // ttsSmoothly.
        mReportMap.put("synthesisDelay", mSynthesisDelay / NANO_TO_MILLI_SECOND);
        mReportMap.put("playDelay", mPlayDelay / NANO_TO_MILLI_SECOND);
        mReportMap.put("downloadTime", downloadTime);
        mReportMap.put("playTime", playTime);
        // Milliseconds elapsed between the nanoTime taken in initReportData and this call.
        mReportMap.put("missionTime", (System.nanoTime() - mTaskBeginTime) / NANO_TO_MILLI_SECOND);
        mReportMap.put("errorMessage", mReportErrorMessage);
        mReportMap.put("sessionId", mReportSessionId);
        mReportMap.put("appId", mReportAppId);
        mReportMap.put("dialogId", mReportDialogId);
        mReportMap.put("interactionId", mReportInteractionId);
        // ha打点所需数据 start
        mReportMap.put("deviceType", mHaLogDeviceCategory);
        mReportMap.put("ttsLanguage", mHaLogTtsLanguage);
        mReportMap.put("serverUrl", mHaLogServerUrl);
        mReportMap.put("startTime", mTaskBeginDate);
        mReportMap.put("endTime", mTaskEndDate);
        mReportMap.put("textLength", mTextLength);
        mReportMap.put("ttsFirstCost", mSynthesisDelay / NANO_TO_MILLI_SECOND);
        mReportMap.put("ttsDownloadCost", downloadTime);
        mReportMap.put("sizeDownload", mHaLogSizeDownload);
        mReportMap.put("ttsSmoothly", getmHaLogTtsSmoothly());
        // ha打点所需数据 end
        TLog.i(TAG, "打点上报Bean = " + new JSONObject(mReportMap));
        return mReportMap;
    }

    /**
     * 设置下载耗时
     *
     * @param downloadTime long型參數
     */
    public void setDownloadTime(long downloadTime) {
        this.mDownloadTime = downloadTime;
    }

    /**
     * Maps encodeFormat to the reported person code: 0→0, 1→2, 2→4, 3→6, 4→8, 6→12, and any other
     * value, including 5, to 202.
     */
    private int getReportPerson(int encodeFormat) {
        int person;
        if (encodeFormat == 0) {
            person = 0;
        } else if (encodeFormat == 1) {
            person = 2;
        } else if (encodeFormat == 2) {
            person = 4;
        } else if (encodeFormat == 3) {
            person = 6;
        } else if (encodeFormat == 4) {
            person = 8;
        } else if (encodeFormat == 6) {
            person = 12;
        } else {
            person = 202;
        }
        return person;
    }

    /**
     * Returns -1 when the download took longer than the audio lasts, otherwise 0. The duration is
     * mTotalSize / 2 / 16000 in whole seconds, truncated before it is scaled to nanoseconds, and
     * it is compared with mDownloadTime as nanoseconds. For example, 96000 bytes gives 3 s =
     * 3_000_000_000, so an mDownloadTime of 3_500_000_000 yields -1; 63999 bytes truncates to 1 s.
     */
    public long getmHaLogTtsSmoothly() {
        if ((mTotalSize / VALUE_SAMPLE_WIDTH / VALUE_SAMPLE_RATE) * 1000 * 1000 * 1000
                < mDownloadTime) {
            return -1;
        }
        return 0;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    /**
     * Playback length in milliseconds derived from the byte count, e.g. 64000 / 32 = 2000; a size
     * of zero or below gives 0.
     */
    public long getPlayTime() {
        if (mTotalSize > 0) {
            return mTotalSize / PCM_RATIO;
        }
        return 0;
    }

    public int getTextLength() {
        return mTextLength;
    }

    public void setTextLength(int mTextLength) {
        this.mTextLength = mTextLength;
    }

    public long getTaskBeginTime() {
        return mTaskBeginTime;
    }

    public void setTaskBeginTime(long mTaskBeginTime) {
        this.mTaskBeginTime = mTaskBeginTime;
    }

    public void setTaskBeginDate(long mTaskBeginDate) {
        this.mTaskBeginDate = mTaskBeginDate;
    }

    public long getTaskBeginDate() {
        return mTaskBeginDate;
    }

    public void setSynThesisTime(long mSynThesisTime) {
        this.mSynThesisTime = mSynThesisTime;
    }

    public long getSynThesisTime() {
        return mSynThesisTime;
    }

    public void setSynThesisDate(long mSynThesisDate) {
        this.mSynThesisDate = mSynThesisDate;
    }

    public void setFirstFrameArrivalTime(long mFirstFrameArrivalTime) {
        this.mFirstFrameArrivalTime = mFirstFrameArrivalTime;
    }

    public long getFirstFrameArrivalTime() {
        return mFirstFrameArrivalTime;
    }

    public void setTaskEndDate(long mTaskEndDate) {
        this.mTaskEndDate = mTaskEndDate;
    }

    public long getTaskEndDate() {
        return mTaskEndDate;
    }

    public long getSynThesisDate() {
        return mSynThesisDate;
    }

    public void setSynthesisDelay(long mSynthesisDelay) {
        this.mSynthesisDelay = mSynthesisDelay;
    }

    public long getSynthesisDelay() {
        return mSynthesisDelay;
    }

    public void setPlayDelay(long mPlayDelay) {
        this.mPlayDelay = mPlayDelay;
    }

    public long getPlayDelay() {
        return mPlayDelay;
    }

    public void setDownloadFinishTime(long mDownloadFinishTime) {
        this.mDownloadFinishTime = mDownloadFinishTime;
    }

    public long getDownloadFinishTime() {
        return mDownloadFinishTime;
    }

    public long getDownloadTime() {
        return mDownloadTime;
    }

    public void setReportErrorMessage(String mReportErrorMessage) {
        this.mReportErrorMessage = mReportErrorMessage;
    }

    public void setReportUtteranceId(String mReportUtteranceId) {
        this.mReportUtteranceId = mReportUtteranceId;
    }

    /**
     * Replaces the map that rebuildTtsMap writes into and returns.
     */
    public void setReportMap(Map<String, Object> reportMap) {
        mReportMap = reportMap;
    }

    /**
     * Returns the live field instance, the same one rebuildTtsMap fills.
     */
    public Map<String, Object> getReportMap() {
        return mReportMap;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    public String getReportErrorMessage() {
        return mReportErrorMessage;
    }

    public String getReportUtteranceId() {
        return mReportUtteranceId;
    }

    public boolean isShouldReport() {
        return mIsShouldReport;
    }

    public void setIsShouldReport(boolean isShouldReport) {
        mIsShouldReport = isShouldReport;
    }

    public String getHaLogServerUrl() {
        return mHaLogServerUrl;
    }

    public void setmHaLogServerUrl(String mHaLogServerUrl) {
        this.mHaLogServerUrl = mHaLogServerUrl;
    }

    public long getmHaLogSizeDownload() {
        return mHaLogSizeDownload;
    }

    public void setmHaLogSizeDownload(long mHaLogSizeDownload) {
        this.mHaLogSizeDownload = mHaLogSizeDownload;
    }

    public void setmReportInteractionId(String mReportInteractionId) {
        this.mReportInteractionId = mReportInteractionId;
    }

    public void setmReportAppId(String mReportAppId) {
        this.mReportAppId = mReportAppId;
    }

    public void setmReportDialogId(String mReportDialogId) {
        this.mReportDialogId = mReportDialogId;
    }

    public void setmReportSessionId(String mReportSessionId) {
        this.mReportSessionId = mReportSessionId;
    }

    public void setHaLogTtsLanguage(String mHaLogTtsLanguage) {
        this.mHaLogTtsLanguage = mHaLogTtsLanguage;
    }

    public String getmHaLogTtsLanguage() {
        return mHaLogTtsLanguage;
    }

    public void setHaLogDeviceCategory(String mHaLogDeviceCategory) {
        this.mHaLogDeviceCategory = mHaLogDeviceCategory;
    }
}
