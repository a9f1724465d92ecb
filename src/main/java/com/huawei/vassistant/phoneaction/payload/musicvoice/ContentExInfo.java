/*
 * Holds the per-file entries of a song's extended content info and copies the array on both set
 * and get, so callers never share the stored array.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * 音乐信息
 *
 */
public class ContentExInfo {
    @SerializedName("fileInfos")
    private FileInfo[] mFileInfos;

    public FileInfo[] getFileInfos() {
        return mFileInfos != null ? mFileInfos.clone() : new FileInfo[0];
    }

    public void setFileInfos(FileInfo[] fileInfo) {
        // A null argument is ignored and leaves the previous array in place, so this setter cannot
        // clear it.
        if (fileInfo != null) {
            this.mFileInfos = fileInfo.clone();
        }
    }
}
