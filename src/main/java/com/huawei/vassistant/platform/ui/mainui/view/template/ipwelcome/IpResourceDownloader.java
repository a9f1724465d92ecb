/*
 * Downloads a zipped resource pack for a named IP over HTTPS, unpacks it into that IP's directory
 * and records finished packs in shared key-value storage so later calls skip them.
 * downloadResource checks the name, doDownload looks up the stored list and hands the work to a
 * background pool, and downloadToFile clears the directory, streams the response into a temporary
 * zip, unzips it, records the id and posts a UI event, deleting the zip afterwards. getInstance
 * hands out one lazily created instance whose volatile downloading and progress fields let other
 * threads poll a running download. queryDownloadSize separately reads the Content-Length and
 * reports a formatted megabyte string on the main thread.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.ipwelcome;

import android.text.TextUtils;

import com.huawei.secure.android.common.util.SecurityCommonException;
import com.huawei.secure.android.common.util.ZipUtil;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.HttpUtils;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModelHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Optional;

/**
 * ip资源下载器
 *
 */
public class IpResourceDownloader {
    private static final String TAG = "IpResourceDownloader";
    private static final String SPLIT = ";";
    /**
     * Passed unchanged as the mode argument of ZipUtil.unZipNew.
     */
    private static final int API_MODE = 100;
    /**
     * 100 MiB (104,857,600 bytes), used both as the cap on bytes streamed in writeResponseToFile
     * and as the size limit handed to the unzip call.
     */
    private static final int MAX_DOWNLOAD_SIZE = 100 * 1024 * 1024;
    private static final int BYTE_BUFFER = 4096;
    /**
     * Key in appShareKvPrimary under which the ids of completed packs are kept as one SPLIT-joined
     * string.
     */
    private static final String SP_KEY_DOWNLOADED_SUCCESS = "ip_resource_file_finish_list";
    private static final int FILE_SIZE_UNIT = 1024;
    private static final String SIZE_UNIT = "M";
    /**
     * Written only inside getInstance; volatile so the double-checked lock publishes a fully built
     * object to other threads.
     */
    public static volatile IpResourceDownloader instance;

    /**
     * 是否正在下载
     */
    public volatile boolean downloading = false;

    /**
     * 下载进度
     */
    public volatile float progress = 0;

    /**
     * The unlocked null test avoids locking once the instance exists, and the locked second test
     * stops two threads from each creating one.
     */
    public static IpResourceDownloader getInstance() {
        if (instance == null) {
            synchronized (IpResourceDownloader.class) {
                if (instance == null) {
                    instance = new IpResourceDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * 下载ip资源
     *
     * @param downloadUrl         下载地址
     * @param rootPath            ip名称
     * @param localResourcePrefix 资源标识后缀
     */
    public void downloadResource(String downloadUrl, String rootPath, String localResourcePrefix) {
        // Returns false for null, empty, or any name containing "../", and then nothing is
        // downloaded; the url and prefix are not checked here.
        if (!isNameValid(rootPath)) {
            VaLog.d(TAG, "downloadResource ipName not valid");
            return;
        }
        doDownload(downloadUrl, rootPath, localResourcePrefix);
    }

    /**
     * 查询下载资源大小
     *
     * @param downloadUrl    下载地址
     * @param querySizeCallback 回调用于通知结果
     */
    public void queryDownloadSize(String downloadUrl, QuerySizeCallback querySizeCallback) {
        // Runs off the calling thread because querySize opens a network connection.
        AppExecutors.multiPool.execute(() -> querySize(downloadUrl, querySizeCallback), "queryDownloadSize");
    }

    /**
     * 是否正在下载
     *
     * @return 是否正在下载
     */
    public boolean isDownloading() {
        return downloading;
    }

    /**
     * 下载进度
     *
     * @return 下载进度
     */
    public float getProgress() {
        return progress;
    }

    public static void notifyQuerySizeSuccess(QuerySizeCallback querySizeCallback, int contentLength) {
        if (querySizeCallback != null) {
            querySizeCallback.onQuerySizeSuccess(formatSize(contentLength));
        }
    }

    /**
     * 查询下载资源大小
     *
     * @param downloadUrl    下载地址
     * @param querySizeCallback 回调用于通知结果
     */
    public static void querySize(String downloadUrl, QuerySizeCallback querySizeCallback) {
        // createHttpsConnection yields an Optional connection; when it is empty the query ends
        // without calling the callback.
        HttpURLConnection urlConnection = HttpUtils.createHttpsConnection(downloadUrl)
                .map(connection -> (HttpURLConnection) connection).orElse(null);
        if (urlConnection == null) {
            VaLog.error(TAG, "urlConnection is null.");
            return;
        }
        // Only the declared header length is read and the connection is closed straight after, so
        // the body is never fetched.
        int contentLength = urlConnection.getContentLength();
        urlConnection.disconnect();
        // An unknown length (-1) or zero returns silently, so callers get no callback at all in
        // that case.
        if (contentLength <= 0) {
            return;
        }
        // Posted to the main handler so the callback runs on the UI thread.
        AppExecutors.getMainHandler().post(() -> IpResourceDownloader.
                notifyQuerySizeSuccess(querySizeCallback, contentLength));
    }

    public final boolean unzipResource(String zipFilePath, String targetDirectory) {
        File file = new File(targetDirectory);
        // Creates the target directory tree if it is absent; failing to create it aborts before
        // any extraction.
        if (!file.exists() && !file.mkdirs()) {
            return false;
        }
        List<File> fileList = null;
        try {
            // Extraction is limited to MAX_DOWNLOAD_SIZE; a SecurityCommonException, a null result
            // or an empty file list all count as failure.
            fileList =
                    ZipUtil.unZipNew(zipFilePath, targetDirectory, MAX_DOWNLOAD_SIZE, API_MODE, false);
        } catch (SecurityCommonException e) {
            VaLog.error(TAG, "unZipFile SecurityCommonException");
            return false;
        }
        if (fileList == null || fileList.isEmpty()) {
            return false;
        }
        for (File unzipFile : fileList) {
            // Each extracted file gets security level S2, the same level createIpFile sets on the
            // downloaded zip.
            HwSfpPolicyUtil.setSecurityLevelS2(unzipFile.getPath());
        }
        return true;
    }

    /**
     * 格式化大小
     *
     * @param contentLength 文件大小字节
     * @return 格式化后的
     */
    public static String formatSize(int contentLength) {
        // The first division is integer, so bytes below a whole KiB are dropped before dividing by
        // 1024.0; for example 1,572,864 bytes gives 1536 and then 1.5.
        double fileSize = contentLength / FILE_SIZE_UNIT / (double) FILE_SIZE_UNIT;
        BigDecimal bigDecimal = new BigDecimal(Double.toString(fileSize));
        // Rounds to one decimal, half up, and toPlainString keeps a trailing zero: 1.25 becomes
        // "1.3M", 2.0 becomes "2.0M", and the example above gives "1.5M".
        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);
        return bigDecimal.toPlainString() + SIZE_UNIT;
    }

    public final boolean isNameValid(String name) {
        if (TextUtils.isEmpty(name) || name.contains("../")) {
            VaLog.error(TAG, "isNameValid contains ../");
            return false;
        }
        return true;
    }

    public final void doDownload(String downloadUrl, String ipName, String resourcePrefix) {
        // The stored id is the IP name followed by the prefix, e.g. "ipA" + "_head" gives
        // "ipA_head", so one IP can have several packs recorded separately.
        String resourceId = ipName + resourcePrefix;
        // The record is written only after a successful unzip, so a failed or interrupted download
        // is attempted again on the next call.
        if (isResourceDownloaded(resourceId)) {
            VaLog.d(TAG, "doDownload isResourceHaveDownloadSuccess");
            return;
        }
        AppExecutors.multiPool
                .execute(() -> downloadToFile(downloadUrl, ipName, resourceId), "downloadResource");
    }

    public final void downloadToFile(String downloadUrl, String ipName, String resourceId) {
        HttpURLConnection urlConnection = HttpUtils.createHttpsConnection(downloadUrl)
                .map(connection -> (HttpURLConnection) connection).orElse(null);
        if (urlConnection == null) {
            VaLog.error(TAG, "urlConnection is null.");
            return;
        }
        long start = System.currentTimeMillis();
        // Resolved before anything is deleted; without a directory the connection is closed and
        // the file system is left untouched.
        Optional<File> ipDirOpt = IpModelHelper.getIpFileDir(ipName);
        if (!ipDirOpt.isPresent()) {
            VaLog.error(TAG, "ipDir is null.");
            closeConnection(urlConnection);
            return;
        }
        // Removes everything previously unpacked for this IP, so the new pack is unpacked into an
        // empty directory.
        clearDirectory(ipDirOpt.get());
        // The zip is named after the IP and sits inside the same directory it is later unpacked
        // into.
        File ipFile = createIpFile(ipName, ipName).orElse(null);
        if (ipFile == null || !ipFile.exists()) {
            VaLog.i(TAG, "create ip file failed");
            closeConnection(urlConnection);
            return;
        }
        // Set only once a target file exists; the finally block resets it on every exit from the
        // try, including the early return after a failed unzip.
        downloading = true;
        try (InputStream inputStream = urlConnection.getInputStream();
             OutputStream outputStream = new FileOutputStream(ipFile)) {
            boolean isWriteFileSuccess = writeResponseToFile(urlConnection, inputStream, outputStream);
            if (isWriteFileSuccess) {
                if (!unzipResource(ipFile.getPath(), ipDirOpt.get().getPath())) {
                    VaLog.error(TAG, "unzip resource failed");
                    return;
                }
                // Recorded only after unzip succeeded, then the UI is told through the message
                // bus; a failed write falls through with neither step.
                cacheResourceDownloadSuccess(resourceId);
                VaMessageBus.postEvent(
                        VaUnitName.UI, FloatUiEvent.IP_MODE_HEAD_RESOURCE_DOWNLOAD_SUCCESS);
                VaLog.formatLog(TAG, "download succeed, use time: {}", (System.currentTimeMillis() - start));
            }
        } catch (IOException e) {
            VaLog.i(TAG, "write IO exception");
        } finally {
            // The zip is temporary and is deleted whether or not the download succeeded, leaving
            // only the unpacked files.
            FileUtil.deleteFile(ipFile);
            downloading = false;
            closeConnection(urlConnection);
        }
    }

    public final boolean writeResponseToFile(HttpURLConnection urlConnection,
        InputStream inputStream, OutputStream outputStream) throws IOException {
        // The declared length is needed up front for both the progress percentage and the final
        // completeness check.
        int contentLength = urlConnection.getContentLength();
        if (contentLength <= 0) {
            VaLog.error(TAG, "isWriteFileSuccess file size error");
            return false;
        }
        byte[] buffer = new byte[BYTE_BUFFER];
        int total = 0;
        int len = inputStream.read(buffer);
        while (len != -1) {
            // Checked before each chunk is written, so the download stops once the SDK is no
            // longer ready; the partial zip is then removed by the caller's finally block.
            if (!AppManager.SDK.isSdkReady()) {
                VaLog.error(TAG, "download resource but kit sdk release");
                return false;
            }
            outputStream.write(buffer, 0, len);
            total += len;
            // Percentage of the declared length: 4096 of 8192 bytes gives 50.0. The value stays at
            // its last figure after the download ends.
            progress = (total * 100.0f) / contentLength;
            // Stops once 100 MiB has been written, even if the stream still has more data.
            if (total >= MAX_DOWNLOAD_SIZE) {
                VaLog.error(TAG, "download resource out of max length");
                return false;
            }
            len = inputStream.read(buffer);
        }
        outputStream.flush();
        // A body shorter or longer than Content-Length counts as failure, so the caller never
        // unzips a file of the wrong size.
        if (contentLength != total) {
            VaLog.error(TAG, "download size is not equal file size");
            return false;
        }
        return true;
    }

    public final void closeConnection(HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    /**
     * Deletes a plain file, or a directory after deleting its files and recursing into its
     * subdirectories; the results of delete() are not checked.
     */
    public final void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file1 = files[i];
                if (file1 != null && file1.exists()) {
                    if (file1.isFile()) {
                        file1.delete();
                    }
                    if (file1.isDirectory()) {
                        deleteFile(file1);
                    }
                }
            }
        }
        file.delete();
    }

    /**
     * Deletes every entry inside the directory but keeps the directory itself; a null or
     * non-directory argument does nothing.
     */
    public final void clearDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            deleteFile(files[i]);
        }
    }

    /**
     * Returns the file even when createNewFile reports false, so callers check existence; an
     * IllegalStateException or IOException yields an empty Optional.
     */
    public final Optional<File> createIpFile(String ipName, String zipFileName) {
        try {
            Optional<File> ipDirOpt = IpModelHelper.getIpFileDir(ipName);
            if (!ipDirOpt.isPresent()) {
                return Optional.empty();
            }
            File file = new File(ipDirOpt.get(), zipFileName + ".zip");
            // An older zip with the same name is removed first so the stream writes into a fresh
            // file.
            if (file.exists()) {
                VaLog.d(TAG, "ip file exist, delete it.");
                boolean deleteSuccess = file.delete();
                if (deleteSuccess) {
                    VaLog.d(TAG, "delete ip file success");
                }
            }
            boolean createSuccess = file.createNewFile();
            if (createSuccess) {
                VaLog.d(TAG, "create ip file success");
            }
            HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
            return Optional.of(file);
        } catch (IllegalStateException | IOException ex) {
            VaLog.d(TAG, "createIpFile IOException");
        }
        return Optional.empty();
    }

    /**
     * Splits the stored string on SPLIT and looks for an exact, case-sensitive match; an absent
     * key reads as "" and means nothing is recorded.
     */
    public boolean isResourceDownloaded(String resourceId) {
        String downloadedFiles =
                AppManager.BaseStorage.appShareKvPrimary.getString(SP_KEY_DOWNLOADED_SUCCESS, "");
        if (TextUtils.isEmpty(downloadedFiles)) {
            return false;
        }
        String[] split = downloadedFiles.split(SPLIT);
        for (int i = 0; i < split.length; i++) {
            if (TextUtils.equals(split[i], resourceId)) {
                return true;
            }
        }
        return false;
    }

    public final void cacheResourceDownloadSuccess(String resourceId) {
        // Empty ids are refused, which keeps the stored list free of empty entries apart from its
        // leading one.
        if (TextUtils.isEmpty(resourceId)) {
            VaLog.d(TAG, "cacheResourceDownloadSuccess but resourceName empty");
            return;
        }
        BasePlatformStorageInterface.Kv appKv = AppManager.BaseStorage.appShareKvPrimary;
        String needUpdate = appKv.getString(SP_KEY_DOWNLOADED_SUCCESS, "");
        // Appends without checking for duplicates, relying on doDownload to skip known ids;
        // starting from "" the stored value becomes ";ipA_head", and the empty first piece never
        // matches a non-empty id.
        needUpdate += SPLIT + resourceId;
        appKv.set(SP_KEY_DOWNLOADED_SUCCESS, needUpdate);
    }

    /**
     * 资源大小查询结果回调
     *
     */
    public interface QuerySizeCallback {
        /**
         * 查询结果成功
         *
         * @param formattedSize 格式化后的结果
         */
        void onQuerySizeSuccess(String formattedSize);
    }
}
