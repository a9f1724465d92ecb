/*
 * Holds flags and counters that describe a player's state: playing, buffering, loading, screen and
 * lock mode, and error and retry information. They are plain fields with getters and setters, and
 * the class has no logic or checks of its own. Every field is public, so code can also read or
 * write it directly without going through the setters.
 */
package com.huawei.vassistant.video.control;

/**
 * play state
 *
 */
public class PlayState {
    /**
     * Saved playback position. Starts at 0 and is stored as given, with no range check.
     */
    public int bookmark;

    public int playMode;

    public int videoType;

    /**
     * Starts at 0 and holds the value from the last setErrorCode call; nothing in this class
     * resets it afterwards.
     */
    public int errorCode;

    /**
     * Starts at 0. No method here increments it, so callers must set the count themselves through
     * setRetryCount.
     */
    public int retryCount;

    public String statusMessage;

    public boolean playing;

    public boolean cached;

    public boolean landscape;

    public boolean subtitleOn;

    public boolean prepared;

    public boolean fullScreen;

    public boolean buffering;

    public boolean seekable;

    public boolean ready;

    public boolean muted;

    public boolean locked;

    public boolean ended;

    public boolean loading;

    /**
     * Sets every field explicitly: numbers to 0, flags to false, and statusMessage to an empty
     * string rather than null. The result is a state in which nothing is prepared, ready, playing
     * or loading.
     */
    public PlayState() {
        this.prepared = false;
        this.fullScreen = false;
        this.buffering = false;
        this.ended = false;
        this.playing = false;
        this.loading = false;
        this.locked = false;
        this.videoType = 0;
        this.playMode = 0;
        this.bookmark = 0;
        this.muted = false;
        this.errorCode = 0;
        this.retryCount = 0;
        this.statusMessage = "";
        this.ready = false;
        this.seekable = false;
        this.landscape = false;
        this.subtitleOn = false;
        this.cached = false;
    }

    /**
     * Each setter stores its value as given and touches no other field, so combinations such as
     * loading and buffering both being true are possible.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public int getBookmark() {
        return bookmark;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isSubtitleOn() {
        return subtitleOn;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isSeekable() {
        return seekable;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public void setSubtitleOn(boolean subtitleOn) {
        this.subtitleOn = subtitleOn;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }
}
