// Stand-in for the maker's HMS video kit class com.huawei.hms.videokit.player.WisePlayer:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hms.videokit.player;

public class WisePlayer {
    public void setSubtitleUpdateListener(Object p0) {
    }

    public void setPlayMode(int p0) {
    }

    public void setPlaySpeed(float p0) {
    }

    public void setView(android.view.SurfaceView p0) {
    }

    public void setVideoType(int p0) {
    }

    public void setWakeMode(android.content.Context p0, int p1) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void suspend() {
    }

    public void seek(int p0) {
    }

    public <R> R getBufferTime() {
        return null;
    }

    public <R> R getBufferingSpeed() {
        return null;
    }

    public <R> R getCurrentStreamInfo() {
        return null;
    }

    public <R> R getCurrentTime() {
        return null;
    }

    public <R> R getDuration() {
        return null;
    }

    public <R> R getPlaySpeed() {
        return null;
    }

    public void resume(int p0) {
    }

    public void setPlayUrl(String[] p0) {
    }

    public void ready() {
    }

    public void release() {
    }

    public void reset() {
    }

    public void setBandwidthSwitchMode(int p0) {
    }

    public void setBookmark(int p0) {
    }

    public void setBufferingStatus(boolean p0) {
    }

    public void setCycleMode(int p0) {
    }

    public void setProperties(int p0, boolean p1) {
    }

    public void pause() {
    }

    public void setInitBufferTimeStrategy(Object p0) {
    }

    public <R> R getVideoHeight() {
        return null;
    }

    public void getVideoWidth() {
    }

    public void setErrorListener(Object p0) {
    }

    public void setEventListener(Object p0) {
    }

    public void setResolutionUpdatedListener(Object p0) {
    }

    public void setReadyListener(Object p0) {
    }

    public void setLoadingListener(Object p0) {
    }

    public void setPlayEndListener(Object p0) {
    }

    public void setSeekEndListener(Object p0) {
    }

    public static interface ErrorListener {
    }

    public static interface EventListener {
    }

    public static interface LoadingListener {
    }

    public static interface PlayEndListener {
    }

    public static interface ReadyListener {
    }

    public static interface ResolutionUpdatedListener {
    }

    public static interface SeekEndListener {
    }

    public static interface SubtitleUpdateListener {
    }
}
