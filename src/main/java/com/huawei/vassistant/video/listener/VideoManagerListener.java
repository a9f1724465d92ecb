/*
 * Receives result messages from the video unit over the message bus and reports them to a
 * VideoListener. There are two paths. onReceive carries pushed messages, and only the finished or
 * change-video event is handled there. onResponse carries replies to earlier control requests,
 * routed through callbackConsumer to one handler per event type. Both paths hop to the main thread
 * before dispatching. Handlers unpack the Intent payload's extras into a name, a code or timing
 * values and call the matching listener method. The back-exit handler also unsubscribes this
 * instance from the VIDEO unit.
 */
package com.huawei.vassistant.video.listener;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.logic.videomessage.VideoEvent;
import com.huawei.vassistant.video.logic.videomessage.VideoUnitName;

/**
 * 最上层 接受透传消息总线消息事件的class
 *
 */
public class VideoManagerListener implements VaEventListener {
    private static final String TAG = "VideoManagerListener";

    /**
     * The constructor stores whatever it is given, while setVideoListener keeps the current
     * listener when passed null. Handlers call this field without a null check.
     */
    public VideoListener videoListener;

    public ActionVideoData videoData;

    /**
     * Consulted only for pushed messages that arrive through onReceive.
     */
    public SwitchConsumer<VaMessage> finishedConsumer = new SwitchConsumer<>();

    /**
     * Consulted only for responses that arrive through onResponse. A type registered here is not
     * handled if it arrives through onReceive, and the finished event is not handled if it arrives
     * as a response.
     */
    public SwitchConsumer<VaMessage> callbackConsumer = new SwitchConsumer<>();

    /**
     * 带参数的构造方法
     *
     * @param videoListener video状态监听器
     * @param videoData     视频数据
     */
    public VideoManagerListener(VideoListener videoListener, ActionVideoData videoData) {
        this.videoData = videoData;
        this.videoListener = videoListener;
        registerListeners();
    }

    @Override
    public void onReceive(VaMessage message) {
        // Both entry points post to the main handler, so every handler and listener callback runs
        // on the main thread.
        AppExecutors.getMainHandler().post(() -> dispatchMessage(message));
    }

    @Override
    public void onResponse(VaMessage message) {
        AppExecutors.getMainHandler().post(() -> dispatchResponse(message));
    }

    private void registerListeners() {
        finishedConsumer.register(VideoEvent.FINISHED_CHANGE_VIDEO.type(), this::handleVideoFinished);
        callbackConsumer.register(VideoEvent.START_PLAYER_CALLBACK.type(), this::handleStartPlayer);
        callbackConsumer.register(VideoEvent.GET_VIDEO_NAME.type(), this::handleGetVideoName);
        callbackConsumer.register(VideoEvent.PAUSE.type(), this::handlePause);
        callbackConsumer.register(VideoEvent.PLAY_RESUME.type(), this::handlePlayResume);
        callbackConsumer.register(VideoEvent.NEXT.type(), this::handleNext);
        callbackConsumer.register(VideoEvent.PREVIOUS.type(), this::handlePrevious);
        callbackConsumer.register(VideoEvent.BACK_EXIT.type(), this::handleBackExit);
    }

    private void handleBackExit(VaMessage message) {
        VaLog.d(TAG, "exit full screen");
        videoListener.onExitFullScreen();
        // Removes this instance from the VIDEO unit's subscribers. The listener hears of the exit
        // first, and after that this object gets no further messages unless it is subscribed
        // again.
        VaMessageBus.unsubscribe(VideoUnitName.VIDEO, this);
    }

    private void dispatchMessage(VaMessage message) {
        VaEventInterface eventInterface = message.getEvent();
        // This check only decides whether to log; dispatch runs either way.
        if (finishedConsumer.contains(message.getEvent().type())) {
            VaLog.d(TAG, "start process: {}", message.getEvent().type());
        }
        finishedConsumer.dispatch(eventInterface.type(), message);
    }

    private void dispatchResponse(VaMessage message) {
        VaEventInterface eventInterface = message.getEvent();
        callbackConsumer.dispatch(eventInterface.type(), message);
    }

    private void handleGetVideoName(VaMessage message) {
        // Falls back to an empty Intent, so the extras lookups below always have an Intent to read
        // from.
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        String videoName = SecureIntentUtil.safeGetStringFromBundle(intent.getExtras(), "current_video_name");
        VaLog.d(TAG, "query video name:{}", videoName);
        videoListener.onVideoName(videoName);
    }

    public final void handlePause(VaMessage message) {
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        // The code defaults to 1 when the extra is absent. Every handler in this class uses the
        // same default for current_video_action_control.
        int code = SecureIntentUtil.safeGetIntWithDefault(intent.getExtras(), "current_video_action_control", 1);
        VaLog.d(TAG, "video pause callback, code:{}", code);
        videoListener.onPausePlay(code);
    }

    public final void handleNext(VaMessage message) {
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        int code = SecureIntentUtil.safeGetIntWithDefault(intent.getExtras(), "current_video_action_control", 1);
        VaLog.d(TAG, "video play next callback, code:{}", code);
        videoListener.onNextVideo(code);
    }

    public final void handlePrevious(VaMessage message) {
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        int code = SecureIntentUtil.safeGetIntWithDefault(intent.getExtras(), "current_video_action_control", 1);
        VaLog.d(TAG, "video play previous callback, code:{}", code);
        videoListener.onPreviousVideo(code);
    }

    public final void handlePlayResume(VaMessage message) {
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        int code = SecureIntentUtil.safeGetIntWithDefault(intent.getExtras(), "current_video_action_control", 1);
        VaLog.d(TAG, "video play resume callback, code:{}", code);
        videoListener.onResumePlay(code);
    }

    /**
     * 设置视频数据方法
     *
     * @param videoData 视频数据
     */
    public void setVideoData(ActionVideoData videoData) {
        this.videoData = videoData;
    }

    /**
     * 设置视频监听器的方法
     *
     * @param videoListener video监听器
     */
    public void setVideoListener(VideoListener videoListener) {
        // Null is ignored, so this setter never removes the listener that the handlers call.
        if (videoListener == null) {
            return;
        }
        this.videoListener = videoListener;
    }

    public final void handleStartPlayer(VaMessage message) {
        VaLog.d(TAG, "video start player callback");
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        int code = SecureIntentUtil.safeGetIntWithDefault(intent.getExtras(), "current_video_action_control", 1);
        // The name and code come from the same extras and are reported together in one listener
        // call.
        String videoName = SecureIntentUtil.safeGetStringFromBundle(intent.getExtras(), "current_video_name");
        videoListener.onStartPlayer(videoName, code);
    }

    public final void handleVideoFinished(VaMessage message) {
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        String videoName = SecureIntentUtil.safeGetStringFromBundle(intent.getExtras(),  "current_video_name");
        int code = SecureIntentUtil.safeGetIntWithDefault(intent.getExtras(),
                "current_video_action_control", 1);
        // The played time, total duration and change type default to 0 when absent. They are read
        // as ints and then turned into decimal strings for the listener. For example, extras with
        // length_time_played 30 and no total_video_duration give "30" and "0".
        int playedTime = SecureIntentUtil.safeGetIntWithDefault(intent.getExtras(), "length_time_played", 0);
        int totalTime = SecureIntentUtil.safeGetIntWithDefault(intent.getExtras(), "total_video_duration", 0);
        int changeType = SecureIntentUtil.safeGetIntWithDefault(intent.getExtras(),  "change_video_opportunity", 0);
        VaLog.d(TAG, "VideoManagerListener -> videoName:{}, code:{}, playedTime:{}, totalTime:{}, changeType:{}", 
                videoName, code, playedTime, totalTime, changeType);
        videoListener.onVideoFinished(videoName, code, String.valueOf(playedTime), String.valueOf(totalTime),
                String.valueOf(changeType));
    }
}
