/*
 * Lists m4a audio files from the device's shared media store, returning at most 100 entries with
 * canonical file paths. queryAudioFiles reads the external audio table sorted by display name,
 * filters each row by the extension of its display name, cleans and canonicalizes the path, and
 * collects the results into AudioFileInfo holders. The cursor is closed in the finally block. A
 * SecurityException or IllegalArgumentException during the query yields whatever was collected
 * before it.
 */
package com.huawei.hiscenario;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.huawei.hiscenario.common.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(26)
public class AudioFileScanner {
    public static final Logger LOG = LoggerFactory.getLogger(AudioFileScanner.class);

    /**
     * Result holder; path is an empty string when the canonical path could not be resolved.
     */
    public static class AudioFileInfo {
        public String path;
    }

    public static List<AudioFileInfo> queryAudioFiles(Context context) {
        List<AudioFileInfo> audioPathList = new ArrayList<AudioFileInfo>();
        Cursor cursorAudio = null;
        try {
            cursorAudio = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
            // A null cursor means the provider could not be queried, so an empty list is returned
            // and the finally block has nothing to close.
            if (cursorAudio == null) {
                LOG.error("record file cursor is null.");
                return audioPathList;
            }
            if (cursorAudio.moveToFirst()) {
                do {
                    AudioFileInfo audioFileInfo = new AudioFileInfo();
                    String displayName = cursorAudio
                            .getString(cursorAudio.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    boolean audioFormatFlag = false;
                    // Only the text after the last dot counts and the match is case-sensitive:
                    // "a.b.m4a" passes, while "song.M4A" or a name without a dot is skipped.
                    if (displayName != null && !displayName.isEmpty()) {
                        int pointIndex = displayName.lastIndexOf(".");
                        if (pointIndex != -1) {
                            String audioFormat = displayName.substring(pointIndex + 1);
                            audioFormatFlag = "m4a".equals(audioFormat);
                        }
                    }
                    if (!audioFormatFlag) {
                        LOG.info("record file type not support.");
                        // In a do-while, continue jumps to the loop condition, so a skipped row
                        // still advances the cursor and does not count toward the 100-entry limit.
                        continue;
                    }
                    String title = cursorAudio
                            .getString(cursorAudio.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String path = cursorAudio
                            .getString(cursorAudio.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // Canonicalizing resolves relative parts and links into a normalized absolute
                    // path; an IO failure still adds the entry, with an empty path.
                    path = FileUtils.sanitizeFilePath(path);
                    File audioFile = new File(path);
                    try {
                        audioFileInfo.path = audioFile.getCanonicalPath();
                    } catch (IOException e) {
                        LOG.error("audio path check io error");
                        audioFileInfo.path = "";
                    }
                    String size = cursorAudio
                            .getString(cursorAudio.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    // The loop ends when the rows run out or once 100 entries are collected; the
                    // size check runs after the cursor moves.
                    audioPathList.add(audioFileInfo);
                } while (cursorAudio.moveToNext() && audioPathList.size() < 100);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            LOG.error("record file get audio List exception:{}", e.getMessage());
        } finally {
            if (cursorAudio != null) cursorAudio.close();
        }
        LOG.info("record file audio List size{}.", audioPathList.size());

        return audioPathList;
    }
}
