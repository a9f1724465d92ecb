package com.huawei.betalog.logtocenter;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders log files newest first, so the size cap in LogUtils keeps the latest logs.
 */
public class LastModifiedComparator implements Comparator<File>, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
