/*
 * Downloads an audio resource over HTTPS into an .mp3 file in a per-directory folder under the
 * custom wakeup sound directory, then posts a load message on the message bus. downloadResource
 * skips the work when isResourceDownloaded finds both the stored flag and the file, otherwise it
 * runs downloadFile on a pool thread. downloadFile recreates the target file, copies the response
 * through copyDownloadStream, sets the shared-preferences flag only when the copy passes its size
 * checks, and ends in notifyLoadWakeupAudio once the copy has begun. The flag key and the file
 * path are both built from the same dirName and fileName pair.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.HttpUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Optional;

/**
 * 音频资源下载工具类
 *
 */
public class AgentAudioSourceUtil {
    private static final String TAG = "AgentAudioSourceUtil";

    /**
     * The flag key is this prefix plus dirName plus fileName with no separator, e.g. dir "12" and
     * file "tone" give "resource_file_12tone".
     */
    private static final String RESOURCE_FILE_KEY = "resource_file_";

    private static final String AUDIO_SUFFIX = ".mp3";

    /**
     * 1,048,576 bytes; copyDownloadStream stops once its running total reaches this value.
     */
    private static final int MAX_DOWNLOAD_SIZE = 1 * 1024 * 1024;

    public static void markResourceDownloaded(String dirName, String fileName) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .set(RESOURCE_FILE_KEY + dirName + fileName, true);
    }

    /**
     * An existing file of the same name is deleted first so the download starts from an empty
     * file; the file is returned even if createNewFile reports false, and the result is empty only
     * when the directory can't be made or an IOException or IllegalStateException occurs.
     */
    public static Optional<File> createAudioFile(String dirPath, String fileName) {
        try {
            File dir = new File(VassistantConfig.SOUNDCUSTOMWAKEUP_DIR + File.separator + dirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                VaLog.error(TAG, "file create error");
                return Optional.empty();
            }
            File pcmSound = new File(dir, fileName + AUDIO_SUFFIX);
            if (pcmSound.exists()) {
                VaLog.d(TAG, "pcm file exist, delete it.");
                if (pcmSound.delete()) {
                    VaLog.d(TAG, "delete pcm file success");
                }
            }
            if (pcmSound.createNewFile()) {
                VaLog.d(TAG, "create pcm file success");
                HwSfpPolicyUtil.setSecurityLevelS2(pcmSound.getPath());
            }
            return Optional.of(pcmSound);
        } catch (IllegalStateException | IOException e) {
            VaLog.d(TAG, "createPcmFile IOException");
            return Optional.empty();
        }
    }

    /**
     * 供下载调用的方法
     *
     * @param downloadUrl 下载地址
     * @param dirName     存入的文件夹名
     * @param fileName    存入的文件名
     */
    public static void downloadResource(String downloadUrl, String dirName, String fileName) {
        // This check runs on the caller's thread; the network and file work runs later on
        // AppExecutors.MULTI_POOL.
        if (isResourceDownloaded(dirName, fileName)) {
            VaLog.d(TAG, "downloadResource resource have download no need again");
            return;
        }
        AppExecutors.MULTI_POOL.execute(() ->
                downloadFile(downloadUrl, dirName, fileName), "downloadResource");
    }

    public static void notifyLoadWakeupAudio(HttpURLConnection urlConnection, String id, String type) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        Intent intent = new Intent();
        // downloadFile passes its dirName here as id; a parse result of 0 counts as failure and
        // nothing is posted, though the connection has already been disconnected.
        int modelIdInt = NumberUtil.parseInt(id);
        if (modelIdInt == 0) {
            VaLog.error(TAG, "parse modelIdInt fail{}", id);
            return;
        }
        intent.putExtra("modelId", modelIdInt);
        VaMessageBus.post(VaUnitName.BASE, new VaMessage(PhoneEvent.LOAD_CUSTOM_TONE_WAKEUP_AUDIO, intent));
    }

    public static boolean isResourceDownloaded(String dirName, String fileName) {
        // Both the flag and the file must be present, so deleting the .mp3 makes the next
        // downloadResource fetch it again.
        boolean isResourceDownloadSuccess = AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getBoolean(RESOURCE_FILE_KEY + dirName + fileName, false);
        File modelFile = new File(VassistantConfig.SOUNDCUSTOMWAKEUP_DIR +
                File.separator + dirName, fileName + AUDIO_SUFFIX);
        VaLog.d(TAG, "isResourceHaveDownloadSuccess isModelDownloadSuccess{} file{}",
                isResourceDownloadSuccess, modelFile.exists());
        if (isResourceDownloadSuccess && modelFile.exists()) {
            return true;
        }
        VaLog.d(TAG, "isResourceHaveDownloadSuccess false");
        return false;
    }

    public static boolean copyDownloadStream(HttpURLConnection connection, InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[4096];
        int bytesRead;
        int totalWritten = 0;
        byte[] finalBuffer = buffer;
        while ((bytesRead = inputStream.read(finalBuffer)) != -1) {
            outputStream.write(finalBuffer, 0, bytesRead);
            totalWritten += bytesRead;
            // The check comes after the write, so up to 1 MiB reaches the file before false is
            // returned, and that partial file stays on disk without the flag.
            if (totalWritten >= MAX_DOWNLOAD_SIZE) {
                VaLog.error(TAG, "download resource out of max length");
                return false;
            }
        }
        outputStream.flush();
        // getContentLength returns -1 when the server sends no length, which also fails here; a
        // 5000-byte body read as 4096 + 904 matches a Content-Length of 5000 and returns true.
        if (connection.getContentLength() != totalWritten) {
            VaLog.error(TAG, "download size is not equal file size");
            return false;
        }
        return true;
    }

    public static void downloadFile(String downloadUrl, String dirName, String fileName) {
        HttpURLConnection urlConnection = HttpUtils.createHttpsConnection(downloadUrl).orElse(null);
        if (urlConnection == null) {
            VaLog.error(TAG, "urlConnection is null.");
            return;
        }
        long startTime = System.currentTimeMillis();
        // Returning here, or at the null connection above, happens before the try, so no load
        // message is posted in those cases.
        File file = createAudioFile(dirName, fileName).orElse(null);
        if (file == null || !file.exists()) {
            VaLog.i(TAG, "create file failed");
            return;
        }
        try (InputStream inputStream = urlConnection.getInputStream();
             OutputStream outputStream = new FileOutputStream(file)) {
            // The security level is applied to the path again, now with the FileOutputStream open.
            HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
            if (copyDownloadStream(urlConnection, inputStream, outputStream)) {
                markResourceDownloaded(dirName, fileName);
                VaLog.info(TAG, "download succeed, use time: {},path:{}",
                        System.currentTimeMillis() - startTime, file.getPath());
            }
        } catch (IOException e) {
            VaLog.i(TAG, "write IO exception");
        } finally {
            // Runs after success, a failed size check or an IOException alike: it disconnects and
            // posts with dirName as the model id.
            notifyLoadWakeupAudio(urlConnection, dirName, fileName);
        }
    }

}
