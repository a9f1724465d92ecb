package com.huawei.hiscenario.common.dialog.record.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableLong;

/**
 * The observable state of the record dialog: recording, paused, uploading, the first-use (rookie)
 * view, the length of the running recording (ms) and the selected recording.
 */
public class RecordStates extends BaseObservable {
    private final ObservableBoolean isRecording = new ObservableBoolean();

    private final ObservableBoolean isPausing = new ObservableBoolean();

    private final ObservableBoolean isUploading = new ObservableBoolean();

    private final ObservableBoolean isRookie = new ObservableBoolean();

    private final ObservableLong recordTime = new ObservableLong();

    private RecordBean selectedBean;

    public ObservableBoolean getIsRecording() {
        return isRecording;
    }

    public void setIsRecording(boolean recording) {
        isRecording.set(recording);
    }

    public ObservableBoolean getIsPausing() {
        return isPausing;
    }

    public void setIsPausing(boolean pausing) {
        isPausing.set(pausing);
    }

    public ObservableBoolean getIsUploading() {
        return isUploading;
    }

    public void setIsUploading(boolean uploading) {
        isUploading.set(uploading);
    }

    public ObservableBoolean getIsRookie() {
        return isRookie;
    }

    public void setIsRookie(boolean rookie) {
        isRookie.set(rookie);
    }

    public ObservableLong getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long time) {
        recordTime.set(time);
    }

    public RecordBean getSelectedBean() {
        return selectedBean;
    }

    public void setSelectedBean(RecordBean bean) {
        selectedBean = bean;
        notifyChange();
    }
}
