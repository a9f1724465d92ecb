/*
 * Receives video control events from the message bus and turns each one into a single call on a
 * VideoControlPresenter. onReceive hops to the main thread, where dispatchMessage looks up the
 * event type in a SwitchConsumer that the constructor fills once. The matching handler forwards to
 * the presenter. Only the refresh handler reads the message payload; the others ignore the
 * message.
 */
package com.huawei.vassistant.video.listener;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.logic.videomessage.VideoEvent;
import com.huawei.vassistant.video.presenter.VideoControlPresenter;

/**
 * 视频操作监听器
 *
 */
public class VideoControlListener implements VaEventListener {
    private static final String TAG = "VideoControlListener";

    public VideoControlPresenter presenter;

    /**
     * Maps each event type to its handler. registerListeners fills it from the constructor, so
     * dispatch works from the first message.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();

    /**
     * 视频监听
     *
     * @param videoControlPresenter 操作视频的接口
     */
    public VideoControlListener(VideoControlPresenter videoControlPresenter) {
        this.presenter = videoControlPresenter;
        registerListeners();
    }

    @Override
    public void onReceive(VaMessage message) {
        // Posting to the main handler means handlers and presenter calls run on the main thread,
        // after onReceive has already returned.
        AppExecutors.getMainHandler().post(() -> dispatchMessage(message));
    }

    private void registerListeners() {
        messageConsumer.register(VideoEvent.PAUSE.type(), this::handlePause);
        messageConsumer.register(VideoEvent.PLAY_RESUME.type(), this::handlePlayResume);
        messageConsumer.register(VideoEvent.NEXT.type(), this::handleNext);
        messageConsumer.register(VideoEvent.PREVIOUS.type(), this::handlePrevious);
        messageConsumer.register(VideoEvent.GET_VIDEO_NAME.type(), this::handleGetVideoName);
        messageConsumer.register(VideoEvent.BACK_EXIT.type(), this::handleBackExit);
        messageConsumer.register(VideoEvent.REFRESH_VIDEO_DATA.type(), this::handleRefreshVideoData);
    }

    public final void handleRefreshVideoData(VaMessage message) {
        // Falls back to a newly constructed ActionVideoData through getPayloadOrDefault.
        ActionVideoData data = message.getPayloadOrDefault(ActionVideoData.class, new ActionVideoData());
        presenter.refreshVideoData(data);
    }

    public final void handleBackExit(VaMessage message) {
        presenter.exit();
    }

    public final void handleGetVideoName(VaMessage message) {
        presenter.getCurrentVideoName();
    }

    public final void handlePause(VaMessage message) {
        presenter.videoPause();
    }

    public final void handleNext(VaMessage message) {
        presenter.videoNext();
    }

    public final void handlePrevious(VaMessage message) {
        presenter.videoPrevious();
    }

    public final void handlePlayResume(VaMessage message) {
        presenter.videoPlayResume();
    }

    public final void dispatchMessage(VaMessage message) {
        VaEventInterface eventInterface = message.getEvent();
        // The presenter field is public and can be set to null from outside. While it is null,
        // every message is logged as an error and dropped before dispatch.
        if (presenter == null) {
            VaLog.e(TAG, "presenter is null");
            return;
        }
        // The contains check only controls the debug log; dispatch runs whether or not the type is
        // registered.
        if (messageConsumer.contains(message.getEvent().type())) {
            VaLog.d(TAG, "start process: {}", message.getEvent().type());
        }
        messageConsumer.dispatch(eventInterface.type(), message);
    }
}
