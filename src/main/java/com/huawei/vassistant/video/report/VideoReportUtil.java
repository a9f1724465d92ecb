/*
 * Builds string maps that describe video playback and passes each to ReportUtils.reportWithMap
 * under one of three fixed report ids: entering the player, play status and play result.
 * getVideoBean picks the PlayEntity that the status and result reports describe, taking it from
 * the video data's entity list at a PlayState index chosen by a type argument. Null strings are
 * reported as empty strings. The status and result reports send nothing when the video data or
 * play state is null.
 */
package com.huawei.vassistant.video.report;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.bean.PlayEntity;
import com.huawei.vassistant.video.control.PlayState;

import java.util.List;
import java.util.Map;

/**
 * VideoReportUtil
 *
 */
public class VideoReportUtil {
    private static final int VIDEO_OPERATION_INSTRUCT_REPORT_ID = 66215;
    private static final int VIDEO_PLAY_STUTOS_REPORT_ID = 66216;
    private static final int VIDEO_PLAY_RESULT_REPORT_ID = 66217;
    private static final String TAG = "VideoReportUtil";

    /**
     * Report entering the video player.
     *
     * @param playId play id
     * @param from from
     * @param source source
     * @param ipName ip name
     * @param playEntity play entity
     */
    public static void reportEnterVideoPlayer(String playId, String from, String source, String ipName, PlayEntity playEntity) {
        Map<String, String> pathValues = new ArrayMap<>();
        pathValues.put("playId", nullToEmpty(playId));
        pathValues.put("from", nullToEmpty(from));
        pathValues.put("source", nullToEmpty(source));
        pathValues.put("ipName", nullToEmpty(ipName));
        // Without an entity the entry report is still sent, just without the two video fields.
        if (playEntity != null) {
            pathValues.put("videoId", nullToEmpty(playEntity.getName()));
            pathValues.put("videoName", nullToEmpty(playEntity.getVideoId()));
        } else {
            VaLog.info(TAG, "enterVideoPlayer playEntity is null");
        }
        ReportUtils.reportWithMap(VIDEO_OPERATION_INSTRUCT_REPORT_ID, pathValues);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Type 1 takes the index from getPlayMode and any other type from getVideoType. Null inputs, a
     * null list or an index outside the list give an empty PlayEntity rather than an exception.
     * Example: with three entities and type 1, play mode 2 returns the third entity, while play
     * mode 3 returns a new empty one.
     */
    public static PlayEntity getVideoBean(ActionVideoData videoData, PlayState playState, int type) {
        if (videoData == null || playState == null) {
            return new PlayEntity();
        }
        List<PlayEntity> playEntityList = videoData.getPlayEntityList();
        int index;
        if (type == 1) {
            index = playState.getPlayMode();
        } else {
            index = playState.getVideoType();
        }
        if (playEntityList == null || index < 0 || index >= playEntityList.size()) {
            VaLog.info(TAG, "getVideoBean fail");
            return new PlayEntity();
        }
        return playEntityList.get(index);
    }

    /**
     * Report play status.
     *
     * @param videoData video data
     * @param playState play state
     * @param playStatus play status
     */
    public static void reportPlayStatus(ActionVideoData videoData, PlayState playState, int playStatus) {
        if (videoData == null || playState == null) {
            return;
        }
        // Status reports always pass type 0, so the entity is selected by the play state's video
        // type.
        PlayEntity playEntity = getVideoBean(videoData, playState, 0);
        if (playEntity == null) {
            return;
        }
        Map<String, String> pathValues = new ArrayMap<>();
        pathValues.put("playId", nullToEmpty(videoData.getVideoName()));
        pathValues.put("videoId", nullToEmpty(playEntity.getName()));
        pathValues.put("videoName", nullToEmpty(playEntity.getVideoId()));
        // playTime is the wall-clock time in milliseconds when the report is built, not a playback
        // position.
        pathValues.put("playTime", String.valueOf(System.currentTimeMillis()));
        pathValues.put("playStatus", String.valueOf(playStatus));
        ReportUtils.reportWithMap(VIDEO_PLAY_STUTOS_REPORT_ID, pathValues);
    }

    /**
     * Report play result.
     *
     * @param videoData video data
     * @param playState play state
     * @param videoType play result
     * @param finishType finish type
     */
    public static void reportPlayResult(ActionVideoData videoData, PlayState playState, int videoType, int finishType) {
        if (videoData == null || playState == null) {
            return;
        }
        // finishType doubles as the selection type, so finishType 1 picks the entity by play mode.
        PlayEntity playEntity = getVideoBean(videoData, playState, finishType);
        if (playEntity == null) {
            return;
        }
        Map<String, String> pathValues = new ArrayMap<>();
        pathValues.put("playId", nullToEmpty(videoData.getVideoName()));
        pathValues.put("videoId", nullToEmpty(playEntity.getName()));
        pathValues.put("videoName", nullToEmpty(playEntity.getVideoId()));
        // The videoType argument is sent as the result field.
        pathValues.put("result", String.valueOf(videoType));
        pathValues.put("playedDuration", String.valueOf(playState.getErrorCode()));
        pathValues.put("totalDuration", String.valueOf(playState.getRetryCount()));
        pathValues.put("finishType", String.valueOf(finishType));
        ReportUtils.reportWithMap(VIDEO_PLAY_RESULT_REPORT_ID, pathValues);
    }
}
