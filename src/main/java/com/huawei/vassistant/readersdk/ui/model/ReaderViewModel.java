package com.huawei.vassistant.readersdk.ui.model;

import com.huawei.vassistant.base.router.ServiceRouter;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.data.ReadDataService;

import java.util.List;
import java.util.Optional;

/**
 * What the reader views show: the article being read, its place in the list, progress and play
 * state. The presenter writes it from the player callbacks; the article list itself stays in the
 * data service.
 */
public class ReaderViewModel {
    private String currentId;
    private int index = -1;
    private int globalIndex;
    private int progress;
    private long duration;
    private float speed = 1.0F;
    private String speakerId;
    private boolean playing;
    private boolean completed;

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    /**
     * Index of the current article in getInfoList(), -1 when it is not there.
     */
    public int getCurrentIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 1-based position over all groups, as ReaderUiPresenterImpl.computeGlobalIndex counts it.
     */
    public int getGlobalIndex() {
        return globalIndex;
    }

    public void setGlobalIndex(int globalIndex) {
        this.globalIndex = globalIndex;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * True while the current article is being read out (the melody bars move).
     */
    public boolean isReading() {
        return playing;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public List<ReadInfo> getInfoList() {
        return ServiceRouter.getService(ReadDataService.class).getReadInfoList();
    }

    public List<ReadInfo> getReadInfoList() {
        return getInfoList();
    }

    public Optional<ReadInfo> getCurrentReadInfo() {
        List<ReadInfo> infoList = getInfoList();
        if (infoList == null || index < 0 || index >= infoList.size()) {
            return Optional.empty();
        }
        return Optional.ofNullable(infoList.get(index));
    }

    /**
     * 1 for an article read from its audio, 2 for one read by TTS (ReadDataService.getReadType).
     */
    public int getPlayType() {
        return ServiceRouter.getService(ReadDataService.class).getReadType(currentId);
    }
}
