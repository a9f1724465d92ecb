/*
 * downloadResource skips all work when isResourceDownloaded finds both the stored flag and the
 * file. Otherwise it runs doDownload on a shared pool. doDownload creates a fresh file, copies the
 * HTTPS response into it through copyStream and sets the flag only when the copy passes its size
 * checks. Its finally block then disconnects and posts a load message to the base unit. The flag
 * key and the file path are both built from the model id and the resource id.
 */
package com.huawei.vassistant.sondclone;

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
 * Downloads per-model resource files to SOUNDCUSTOMWAKEUP_DIR/<modelId>/<resId>.mp3. A storage flag
 * records each completed download.
 */
public class AudioSourceDownloader {
    /**
     * Download cap of 1,048,576 bytes (1 MiB).
     */
    private static final int MAX_LENGTH = 1024 * 1024;
    private static final String TAG = "AudioSourceDownloader";

    /**
     * resource判断是否已下载
     *
     */
    public static boolean isResourceDownloaded(String modelId, String resId) {
        String downloadKey = "resource_file_" + modelId + resId;
        boolean isModelDownloadSuccess = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getBoolean(downloadKey, false);
        File dbFile = new File(VassistantConfig.SOUNDCUSTOMWAKEUP_DIR + File.separator + modelId,
            resId + ".mp3");
        VaLog.d(TAG, "isResourceHaveDownloadSuccess isModelDownloadSuccess{} file{}",
            isModelDownloadSuccess, dbFile.exists());
        // A flag without its file, for instance after the file was deleted, counts as not
        // downloaded and allows a new download.
        if (isModelDownloadSuccess && dbFile.exists()) {
            return true;
        }
        VaLog.d(TAG, "isResourceHaveDownloadSuccess false");
        return false;
    }

    public static void markResourceDownloaded(String modelId, String resId) {
        String downloadKey = "resource_file_" + modelId + resId;
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set(downloadKey, true);
    }

    /**
     * 创建资源下载文件
     *
     */
    public static Optional<File> createResourceFile(String modelId, String resId) {
        try {
            File appDir = new File(VassistantConfig.SOUNDCUSTOMWAKEUP_DIR + File.separator + modelId);
            // mkdirs runs only when the directory is missing, and failing to create it yields an
            // empty result.
            if (!appDir.exists() && !appDir.mkdirs()) {
                VaLog.warn(TAG, "file create error");
                return Optional.empty();
            }
            File file = new File(appDir, resId + ".mp3");
            // Any earlier copy is removed so the download writes into an empty file.
            if (file.exists()) {
                VaLog.d(TAG, "pcm file exist, delete it.");
                if (file.delete()) {
                    VaLog.d(TAG, "delete pcm file success");
                }
            }
            if (file.createNewFile()) {
                VaLog.d(TAG, "create pcm file success");
                HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
            }
            // Returned even when createNewFile reported false, because doDownload checks that the
            // file exists.
            return Optional.of(file);
        } catch (IllegalStateException | IOException e) {
            VaLog.d(TAG, "createPcmFile IOException");
            return Optional.empty();
        }
    }

    /**
     * 发起下载任务
     *
     */
    public static void downloadResource(String downLoadUrl, String downloadDir, String fileName) {
        // The second and third arguments act as the model id and the resource id for both the
        // check and the download.
        if (isResourceDownloaded(downloadDir, fileName)) {
            VaLog.d(TAG, "downloadResource resource have download no need again");
            return;
        }
        // Runs on the pool, so the caller returns before the download ends and gets no result.
        AppExecutors.multiPool.execute(() -> doDownload(downLoadUrl, downloadDir, fileName), "downloadResource");
    }

    public static void doDownload(String downLoadUrl, String modelId, String resId) {
        HttpURLConnection urlConnection = HttpUtils.createHttpsConnection(downLoadUrl).orElse(null);

        if (urlConnection == null) {
            VaLog.warn(TAG, "urlConnection is null.");
            return;
        }
        long startTime = System.currentTimeMillis();
        File downloadedFile = createResourceFile(modelId, resId).orElse(null);
        // Like the missing connection above, this return comes before the try, so no load message
        // is posted.
        if (downloadedFile == null || !downloadedFile.exists()) {
            VaLog.i(TAG, "create file failed");
            return;
        }
        try (InputStream inputStream = urlConnection.getInputStream();
            OutputStream outputStream = new FileOutputStream(downloadedFile)) {
            HwSfpPolicyUtil.setSecurityLevelS2(downloadedFile.getPath());
            // The flag is set only when the copy passes both size checks.
            if (copyStream(urlConnection, inputStream, outputStream)) {
                markResourceDownloaded(modelId, resId);
                long endTime = System.currentTimeMillis();
                VaLog.verbose(TAG, "download succeed, use time: {},path:{}", endTime - startTime,
                    downloadedFile.getPath());
            }
        } catch (IOException e) {
            VaLog.i(TAG, "write IO exception");
        } finally {
            // Runs after success, a size failure or an IOException alike, so a load message
            // follows every attempt that got past file creation.
            sendLoadToneMessage(urlConnection, modelId, resId);
        }
    }

    public static boolean copyStream(HttpURLConnection urlConnection, InputStream inputStream,
        OutputStream outputStream) throws IOException {
        // Reads in 4096-byte chunks and keeps a running byte total.
        byte[] buffer = new byte[4096];
        int n = inputStream.read(buffer);
        int fileSize = 0;
        while (n != -1) {
            outputStream.write(buffer, 0, n);
            fileSize = fileSize + n;
            // The check follows the write, so a body of exactly 1,048,576 bytes fails: after 256
            // full chunks the total equals MAX_LENGTH.
            if (fileSize >= MAX_LENGTH) {
                VaLog.warn(TAG, "download resource out of max length");
                return false;
            }
            n = inputStream.read(buffer);
        }
        outputStream.flush();
        // getContentLength returns -1 when the response states no length, which never matches a
        // byte total, so such a copy counts as failed.
        if (urlConnection.getContentLength() != fileSize) {
            VaLog.warn(TAG, "download size is not equal file size");
            return false;
        }
        return true;
    }

    /**
     * Disconnects first, so the connection is released even when the message is not sent.
     */
    public static void sendLoadToneMessage(HttpURLConnection urlConnection, String modelId, String toneId) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        Intent intent = new Intent();
        int modelIdInt = NumberUtil.parseInt(modelId);
        // A model id that parses to 0 stops here without posting.
        if (modelIdInt == 0) {
            VaLog.warn(TAG, "parse modelIdInt fail{}", modelId);
            return;
        }
        intent.putExtra("modelId", modelIdInt);
        // The BASE unit receives the model id as an int extra named modelId.
        VaMessageBus.post(VaUnitName.BASE, new VaMessage(PhoneEvent.LOAD_CUSTOM_TONE_WAKEUP_AUDIO, intent));
    }
}
