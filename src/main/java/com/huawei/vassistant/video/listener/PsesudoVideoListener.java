/*
 * A VideoListener that does nothing: every callback returns at once and ignores its arguments. An
 * instance can be passed wherever a VideoListener is required without any reaction to player
 * results.
 */
package com.huawei.vassistant.video.listener;

/**
 * video listener的实体类
 *
 */
public class PsesudoVideoListener implements VideoListener {
    @Override
    public void onStartPlayer(String videoName, int code) {
        return;
    }

    @Override
    public void onPausePlay(int code) {
        return;
    }

    @Override
    public void onResumePlay(int code) {
        return;
    }

    @Override
    public void onNextVideo(int code) {
        return;
    }

    @Override
    public void onVideoName(String videoName) {
        return;
    }

    @Override
    public void onPreviousVideo(int code) {
        return;
    }

    @Override
    public void onVideoFinished(String videoName, int code, String playedTime, String totalTime, String changeType) {
        return;
    }

    @Override
    public void onExitFullScreen() {
        return;
    }
}
