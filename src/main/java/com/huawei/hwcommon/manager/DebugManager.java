/*
 * Holds debug output settings in one shared instance: a root directory from which icon and image
 * folder paths are built, a timestamp formatter for names, and four status values. setDebugStatus
 * routes each value to one status field by pair, and the getters read them back.
 */
package com.huawei.hwcommon.manager;

import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugManager {
    private static final String DIR_NAME_ICONS = "/icons/";
    private static final String DIR_NAME_IMAGES = "/images/";
    private static final String TAG = "DebugManager";
    /**
     * Each status starts at the lower value of its pair (0, 2, 4 or 6), and setDebugStatus can
     * raise it to the upper one.
     */
    public int STATUS_FIRST = 0;
    public int STATUS_FOURTH = 6;
    public int STATUS_SECOND = 2;
    public int STATUS_THIRD = 4;
    public File rootDir;

    private DebugManager() {
    }

    public static class SingletonHolder {
        public static final DebugManager INSTANCE = new DebugManager();

        public static DebugManager getInstance() {
            return INSTANCE;
        }
    }

    public static DebugManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * setRootDir must be called first, since a null rootDir throws NullPointerException here. An
     * IOException from resolving the canonical path is logged and an empty string is returned;
     * getImageDirPath behaves the same way.
     */
    public String getIconDirPath() {
        String iconDirPath;
        try {
            iconDirPath = this.rootDir.getCanonicalPath() + DIR_NAME_ICONS;
        } catch (IOException e) {
            VoiceLogUtil.logError(TAG, "getIconDirPath catch err : " + e.getMessage());
            iconDirPath = "";
        }
        return iconDirPath;
    }

    public int getStatusFirst() {
        return this.STATUS_FIRST;
    }

    public String getImageDirPath() {
        String imageDirPath;
        try {
            imageDirPath = this.rootDir.getCanonicalPath() + DIR_NAME_IMAGES;
        } catch (IOException e) {
            VoiceLogUtil.logError(TAG, "getImageDirPath catch err : " + e.getMessage());
            imageDirPath = "";
        }
        return imageDirPath;
    }

    public String formatTime(long timeMillis) {
        // Builds a new formatter on each call, in the default time zone, with underscores between
        // fields and milliseconds after the dot; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss.SSS", Locale.US).format(new Date(timeMillis));
    }

    public int getStatusSecond() {
        return this.STATUS_SECOND;
    }

    public int getStatusFourth() {
        return this.STATUS_FOURTH;
    }

    public int getStatusThird() {
        return this.STATUS_THIRD;
    }

    public void setRootDir(File file) {
        this.rootDir = file;
    }

    public void setDebugStatus(int status) {
        VoiceLogUtil.logInfo(TAG, "setDebugStatus : " + status);
        // Pairs route to one field: 0 or 1 to STATUS_FIRST, 2 or 3 to STATUS_SECOND, 4 or 5 to
        // STATUS_THIRD, and 6 or 7 to STATUS_FOURTH. For example, 3 makes getStatusSecond return
        // 3. Other values are only logged.
        switch (status) {
            case 0:
            case 1:
                this.STATUS_FIRST = status;
                return;
            case 2:
            case 3:
                this.STATUS_SECOND = status;
                return;
            case 4:
            case 5:
                this.STATUS_THIRD = status;
                return;
            case 6:
            case 7:
                this.STATUS_FOURTH = status;
                return;
            default:
                return;
        }
    }
}
