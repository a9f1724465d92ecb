/*
 * Turns player UI actions into message-bus replies for the VIDEO unit and files the matching play
 * reports through VideoReportUtil. Most send methods build an Intent carrying a control value
 * under current_video_action_control and reply with the matching VideoEvent. FINISHED_CHANGE_VIDEO
 * is posted as a new message instead of sent as a reply. handleVideoAction reads a pending
 * bookmark from PlayState to choose skip forward, skip back or start confirmation, then clears it.
 */
package com.huawei.vassistant.video.presenter;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.control.PlayState;
import com.huawei.vassistant.video.logic.videomessage.VideoEvent;
import com.huawei.vassistant.video.logic.videomessage.VideoUnitName;
import com.huawei.vassistant.video.report.VideoReportUtil;

/**
 * event send
 *
 */
public class ActionPresenter {
    /**
     * Bookmark 1 replies NEXT and 2 replies PREVIOUS, each followed by a FINISHED_CHANGE_VIDEO
     * post with control 1. Any other value confirms the start with control 1 and reports status 1.
     * For example, bookmark 2 sends PREVIOUS plus that post. A null state is replaced by a fresh
     * PlayState so the bookmark can still be read.
     */
    public void handleVideoAction(ActionVideoData data, PlayState state, int videoType) {
        PlayState playState;
        if (state == null) {
            playState = new PlayState();
        } else {
            playState = state;
        }
        Intent intent = new Intent();
        intent.putExtra("current_video_action_control", 1);
        if (playState.getBookmark() == 1) {
            VaMessageBus.replyTo(VideoUnitName.VIDEO, VideoEvent.NEXT, intent);
            sendFinishedChangeVideo(data, state, 1, videoType);
        } else if (playState.getBookmark() == 2) {
            VaMessageBus.replyTo(VideoUnitName.VIDEO, VideoEvent.PREVIOUS, intent);
            sendFinishedChangeVideo(data, state, 1, videoType);
        } else {
            Intent startPlayerIntent = new Intent();
            startPlayerIntent.putExtra("current_video_action_control", 1);
            VaMessageBus.replyTo(VideoUnitName.VIDEO, VideoEvent.START_PLAYER_CALLBACK, startPlayerIntent);
            VideoReportUtil.reportPlayStatus(data, state, 1);
        }
        // Cleared after dispatch so the same bookmark is not acted on again.
        playState.setBookmark(0);
    }

    public void sendNextAction(int videoType) {
        Intent intent = new Intent();
        intent.putExtra("current_video_action_control", videoType);
        VaMessageBus.replyTo(VideoUnitName.VIDEO, VideoEvent.NEXT, intent);
    }

    public void sendPreviousAction(int videoType) {
        Intent intent = new Intent();
        intent.putExtra("current_video_action_control", videoType);
        VaMessageBus.replyTo(VideoUnitName.VIDEO, VideoEvent.PREVIOUS, intent);
    }

    /**
     * BACK_EXIT carries no Intent; the exit is reported as result 0, with videoType passed as the
     * finish type.
     */
    public void sendBackExit(ActionVideoData videoData, PlayState playState, int videoType) {
        VaMessageBus.replyTo(VideoUnitName.VIDEO, VideoEvent.BACK_EXIT, null);
        VideoReportUtil.reportPlayResult(videoData, playState, 0, videoType);
    }

    public void sendPause(int videoType) {
        Intent intent = new Intent();
        intent.putExtra("current_video_action_control", videoType);
        VaMessageBus.replyTo(VideoUnitName.VIDEO, VideoEvent.PAUSE, intent);
    }

    /**
     * Confirms the start with control 0 and reports status 0, unlike the control 1 / status 1 path
     * in handleVideoAction.
     */
    public void sendStartPlayerCallback(ActionVideoData videoData, PlayState playState, int videoType) {
        Intent intent = new Intent();
        intent.putExtra("current_video_action_control", 0);
        VaMessageBus.replyTo(VideoUnitName.VIDEO, VideoEvent.START_PLAYER_CALLBACK, intent);
        VideoReportUtil.reportPlayStatus(videoData, playState, 0);
    }

    public void sendPlayResume(int videoType) {
        Intent intent = new Intent();
        intent.putExtra("current_video_action_control", videoType);
        VaMessageBus.replyTo(VideoUnitName.VIDEO, VideoEvent.PLAY_RESUME, intent);
    }

    public void sendFinishedChangeVideo(ActionVideoData videoData, PlayState playState, int videoType, int finishType) {
        Intent intent = new Intent();
        intent.putExtra("current_video_action_control", videoType);
        // Sent with post rather than replyTo. videoType is both the Intent's control value and the
        // reported result, and finishType also decides which PlayState index selects the reported
        // entity.
        VaMessageBus.post(VideoUnitName.VIDEO, new VaMessage(VideoEvent.FINISHED_CHANGE_VIDEO, intent));
        VideoReportUtil.reportPlayResult(videoData, playState, videoType, finishType);
    }

    public void sendGetVideoName(String videoName) {
        Intent intent = new Intent();
        // A null name becomes an empty string, so the reply always carries the extra.
        videoName = videoName == null ? "" : videoName;
        intent.putExtra("current_video_name", videoName);
        VaMessageBus.replyTo(VideoUnitName.VIDEO, VideoEvent.GET_VIDEO_NAME, intent);
    }
}
