package com.huawei.hiscenario.common.dialog.record.bean;

import java.io.File;

import androidx.databinding.BaseObservable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A voice recording of the record dialog: its file, the date and length (time, ms) of the
 * recording, and the row's play state. itemType 1 is a recording already used by the scene.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RecordBean extends BaseObservable implements Comparable<RecordBean> {
    private String name;
    private String path;
    private File file;
    private String lastModifiedDate;
    private long time;
    private int itemType;
    private int progress;
    private boolean isPlaying;
    private boolean isSelected;
    private boolean showDivider;

    /**
     * Newest recording first; records without a file go last.
     */
    @Override
    public int compareTo(RecordBean other) {
        long mine = file == null ? Long.MIN_VALUE : file.lastModified();
        long theirs = other.file == null ? Long.MIN_VALUE : other.file.lastModified();
        return Long.compare(theirs, mine);
    }
}
