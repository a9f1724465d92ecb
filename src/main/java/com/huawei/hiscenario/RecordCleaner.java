package com.huawei.hiscenario;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.StatFs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.record.bean.RecordBean;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * The voice recordings of the record dialog: where they are kept, what a scene's record action
 * says about its uploaded recording, and removing them.
 */
public final class RecordCleaner {
    private static final String RECORD_FOLDER = "hiscenario_record";

    private static final String RECORD_SUFFIX = ".m4a";

    /**
     * Space a new recording needs at least.
     */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    private RecordCleaner() {
    }

    /**
     * The record folder in the app's files, "" without a context.
     */
    public static String getRecordFolderPath() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        return new File(context.getFilesDir(), RECORD_FOLDER).getPath();
    }

    /**
     * A new recording file named by the time it starts; the folder is made when missing. "" when
     * there is no folder.
     */
    public static String getRecordFilePath() {
        String folderPath = getRecordFolderPath();
        if (folderPath.isEmpty()) {
            return "";
        }
        File folder = new File(folderPath);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            FastLogger.error("record folder cannot be made");
            return "";
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()) + RECORD_SUFFIX;
        return new File(folder, name).getPath();
    }

    public static boolean hasFreeSpace() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        StatFs statFs = new StatFs(context.getFilesDir().getPath());
        return statFs.getAvailableBytes() > MIN_FREE_BYTES;
    }

    private static List<File> listRecordFiles() {
        List<File> files = new ArrayList<>();
        String folderPath = getRecordFolderPath();
        File[] all = folderPath.isEmpty() ? null : new File(folderPath).listFiles();
        if (all == null) {
            return files;
        }
        for (File file : all) {
            if (file.isFile() && (file.getName().endsWith(RECORD_SUFFIX) || file.getName().endsWith(".mp3"))) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Removes the local recordings once uploaded; the cloud keeps the uploaded one.
     */
    public static void clean() {
        for (File file : listRecordFiles()) {
            if (!file.delete()) {
                FastLogger.info("record delete fail");
            }
        }
    }

    /**
     * Removes the user's recordings with the rest of the user data.
     */
    public static void deleteRecords() {
        clean();
    }

    /**
     * Lists the local recordings off the main thread and hands them to callback.
     */
    public static void queryRecords(Consumer<List<RecordBean>> callback) {
        AsyncTask.execute(() -> {
            List<RecordBean> records = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            for (File file : listRecordFiles()) {
                records.add(RecordBean.builder()
                    .name(file.getName())
                    .path(file.getPath())
                    .file(file)
                    .lastModifiedDate(format.format(new Date(file.lastModified())))
                    .time(getDuration(file))
                    .build());
            }
            callback.accept(records);
        });
    }

    private static long getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            FastLogger.error("record duration cannot be read");
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException | RuntimeException e) {
                FastLogger.error("retriever release failed");
            }
        }
    }

    private static JsonObject commandParams(List<ScenarioAction> actions) {
        if (actions == null || actions.isEmpty() || actions.get(0).getInput() == null
            || actions.get(0).getInput().isEmpty()) {
            return null;
        }
        JsonObject input = actions.get(0).getInput().get(0);
        if (!input.has("commandParams") || !input.get("commandParams").isJsonObject()) {
            input.add("commandParams", new JsonObject());
        }
        return input.getAsJsonObject("commandParams");
    }

    /**
     * Writes the uploaded recording into the record action: its cloud id, name, date and length.
     */
    public static void updateRecordActions(List<ScenarioAction> actions, String resourceId, String fileName,
        String recordDate, String delayTime) {
        JsonObject params = commandParams(actions);
        if (params == null) {
            FastLogger.error("record action has no input");
            return;
        }
        params.addProperty("resourceId", resourceId);
        params.addProperty("fileName", fileName);
        params.addProperty("recordDate", recordDate);
        params.addProperty("delayTime", delayTime);
    }

    public static void resetRecordActions(List<ScenarioAction> actions, String resourceId, String fileName,
        String recordDate, String delayTime) {
        updateRecordActions(actions, resourceId, fileName, recordDate, delayTime);
    }

    /**
     * The recording the dialog's record action already uses; empty fields when there is none.
     */
    public static RecordUploadInfo parseUploadInfo(DialogParams dialogParams) {
        RecordUploadInfo info = new RecordUploadInfo();
        JsonObject params = dialogParams == null ? null : commandParams(dialogParams.getActions());
        if (params != null) {
            info.resourceId = asString(params.get("resourceId"));
            info.fileName = asString(params.get("fileName"));
        }
        return info;
    }

    private static String asString(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public static class RecordUploadInfo {
        public String resourceId;
        public String fileName;
    }
}
