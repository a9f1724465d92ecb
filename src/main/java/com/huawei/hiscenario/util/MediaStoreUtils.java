/*
 * Lists audio files from the device media store, newest modified first. It keeps only .mp3 and
 * .m4a entries and stops after 500 kept entries. Each kept row becomes an AudioBean with title,
 * canonical path and size. A SecurityException or IllegalArgumentException is logged rather than
 * thrown, and the caller gets whatever was collected before it.
 */
package com.huawei.hiscenario.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.huawei.hiscenario.common.newlog.FastLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(26)
public class MediaStoreUtils {
    /**
     * Caps the number of kept entries, not the number of rows scanned. Skipped files do not count
     * toward it.
     */
    private static final int MAXIMUM_QUERY_SIZE = 500;

    /**
     * The suffix check is case-sensitive, so "song.MP3" is rejected. Null and empty names are
     * rejected too.
     */
    private static boolean checkFileType(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        return fileName.endsWith(".mp3") || fileName.endsWith(".m4a");
    }

    /**
     * Normalises the path with FileUtils.sanitizeFilePath and then File.getCanonicalPath, which
     * resolves "." and ".." segments. An IO failure gives an empty path but keeps the entry.
     */
    private static String checkPath(String path) {
        String canonicalPath;
        String sanitizeFilePath = com.huawei.hiscenario.common.util.FileUtils.sanitizeFilePath(path);
        try {
            canonicalPath = new File(sanitizeFilePath).getCanonicalPath();
        } catch (IOException e) {
            FastLogger.error("audio path check io error");
            canonicalPath = "";
        }
        return canonicalPath;
    }

    public static List<AudioBean> getAudioList(Context context) {
        ArrayList<AudioBean> arrayList = new ArrayList<>();
        try {
            // Requests all columns, sorted by date_modified DESC so that recently changed files
            // come first.
            Cursor query = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified DESC");
            try {
                if (query == null) {
                    FastLogger.error("record file cursor is null.");
                    if (query != null) {
                        query.close();
                    }
                    return arrayList;
                }
                // moveToFirst is false for an empty result, which leaves the list empty.
                if (query.moveToFirst()) {
                    do {
                        if (checkFileType(query.getString(query.getColumnIndex("_display_name")))) {
                            AudioBean audioBean = new AudioBean();
                            audioBean.setAudioTitle(query.getString(query.getColumnIndexOrThrow("title")));
                            audioBean.setAudioPath(checkPath(query.getString(query.getColumnIndexOrThrow("_data"))));
                            audioBean.setAudioSize(query.getString(query.getColumnIndexOrThrow("_size")));
                            arrayList.add(audioBean);
                        } else {
                            FastLogger.info("record file type not support.");
                        }
                        // The loop ends at the last row or once 500 entries are kept. For example,
                        // 600 matching rows give 500 beans.
                        if (!query.moveToNext()) {
                            break;
                        }
                    } while (arrayList.size() < MAXIMUM_QUERY_SIZE);
                }
                query.close();
            } catch (Throwable th) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            FastLogger.error("record file get audio List exception:{}", e.getMessage());
        }
        FastLogger.info("record file audio List size: {}.", Integer.valueOf(arrayList.size()));
        return arrayList;
    }

    /**
     * Holds one audio file's data. audioSize keeps the size column as text.
     */
    public static class AudioBean {
        long audioDuration;
        String audioPath;
        String audioSize;
        String audioTitle;

        public long getAudioDuration() {
            return this.audioDuration;
        }

        public String getAudioPath() {
            return this.audioPath;
        }

        public String getAudioSize() {
            return this.audioSize;
        }

        public String getAudioTitle() {
            return this.audioTitle;
        }

        public void setAudioDuration(long audioDuration) {
            this.audioDuration = audioDuration;
        }

        public void setAudioPath(String audioPath) {
            this.audioPath = audioPath;
        }

        public void setAudioSize(String audioSize) {
            this.audioSize = audioSize;
        }

        public void setAudioTitle(String audioTitle) {
            this.audioTitle = audioTitle;
        }
    }
}
