/*
 * Implements VaVideoManger by turning each control request into a VideoEvent posted on
 * VaMessageBus under the VIDEO unit, and by handing playlists to VideoKitSDK. The constructor
 * registers a VideoManagerListener for that unit, first bound to a no-op listener and an empty
 * ActionVideoData. setVideoListener replaces that listener, and startPlayer replaces that data.
 */
package com.huawei.vassistant.video.control;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.bean.PlayEntity;
import com.huawei.vassistant.video.listener.PsesudoVideoListener;
import com.huawei.vassistant.video.listener.VaVideoManger;
import com.huawei.vassistant.video.listener.VideoListener;
import com.huawei.vassistant.video.listener.VideoManagerListener;
import com.huawei.vassistant.video.logic.VideoKitSDK;
import com.huawei.vassistant.video.logic.videomessage.VideoEvent;
import com.huawei.vassistant.video.logic.videomessage.VideoUnitName;

import java.util.List;

/**
 * VideoManagerImpl
 *
 */
public class VideoManagerImpl implements VaVideoManger {
    private static final String TAG = "VideoManagerImpl";

    public ActionVideoData videoData;

    public VideoManagerListener managerListener;

    /**
     * An anonymous subclass of PsesudoVideoListener, used until setVideoListener supplies a real
     * listener.
     */
    public VideoListener defaultListener = new PsesudoVideoListener() {};

    public VideoManagerImpl() {
        videoData = new ActionVideoData();
        managerListener = new VideoManagerListener(defaultListener, videoData);
        VaMessageBus.registerListener(VideoUnitName.VIDEO, managerListener);
    }

    @Override
    public void exit() {
        // Each control method only posts an event and returns. The handling is done by whatever is
        // registered for the VIDEO unit, such as managerListener.
        VaMessageBus.postEvent(VideoUnitName.VIDEO, VideoEvent.BACK_EXIT);
    }

    @Override
    public void getVideoName() {
        // Returns nothing itself; it only posts GET_VIDEO_NAME.
        VaMessageBus.postEvent(VideoUnitName.VIDEO, VideoEvent.GET_VIDEO_NAME);
    }

    @Override
    public void next() {
        VaMessageBus.postEvent(VideoUnitName.VIDEO, VideoEvent.NEXT);
    }

    @Override
    public void pause() {
        VaMessageBus.postEvent(VideoUnitName.VIDEO, VideoEvent.PAUSE);
    }

    @Override
    public void playResume() {
        VaMessageBus.postEvent(VideoUnitName.VIDEO, VideoEvent.PLAY_RESUME);
    }

    @Override
    public void previous() {
        VaMessageBus.postEvent(VideoUnitName.VIDEO, VideoEvent.PREVIOUS);
    }

    /**
     * setVideoListener
     *
     * @param listener listener
     */
    @Override
    public void setVideoListener(VideoListener listener) {
        // Gives the listener to both managerListener and VideoKitSDK, so both report to the same
        // object.
        managerListener.setVideoListener(listener);
        VideoKitSDK.setVideoListener(listener);
    }

    @Override
    public void startPlayer(ActionVideoData videoData) {
        VaLog.info(TAG, "startPlayer");
        if (videoData == null) {
            VaLog.info(TAG, "video data is null");
            return;
        }
        // Rejects null data, or a null or empty playlist, before changing any state, so a rejected
        // call keeps the previous video data.
        List<PlayEntity> videoLst = videoData.getPlayEntityList();
        if (videoLst == null || videoLst.size() == 0) {
            VaLog.info(TAG, "action transmitted video data is null or 0 item, playEntityList:{}", videoLst);
            return;
        }
        // Updates both the stored data and managerListener's copy first, so the listener holds the
        // new playlist before VideoKitSDK.startPlayer runs.
        this.videoData = videoData;
        managerListener.setVideoData(videoData);
        VaLog.info(TAG, "enter videoKitSDK");
        VideoKitSDK.startPlayer(this.videoData);
    }
}
