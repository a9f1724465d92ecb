/*
 * Fetches one cloud resource pack through the IDS resource operator, checks two native libraries
 * in it against fixed SHA-256 values, copies them into the app's libso folder and reports the
 * outcome. The constructor initializes the IdsManager singleton and points the operator at the
 * resource path. Then downloadResource stores a latch and starts the download. The operator
 * answers through the inner DownloadListener, which records errCode and isDownloadSuccess, counts
 * the latch down and then notifies the result listener. A thread that waits on the latch then
 * reads those values through getErrCode and isDownloaded.
 */
package com.huawei.vassistant.contentsensor.ids;

import android.text.TextUtils;

import com.huawei.ids.pdk.IdsContext;
import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.outer.ResPackInfo;
import com.huawei.ids.pdk.operator.IDownloadListener;
import com.huawei.ids.pdk.operator.ResourceOperator;
import com.huawei.secure.android.common.encrypt.hash.FileSHA256;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Ids downloader
 * Downloads the ids resource, checks and copies its libraries, then notifies the listener
 */
class IdsDownloader {
    private static final String TAG = "IdsDownloader";

    /**
     * Resolved once at class load from the application context; it ends with a separator so the
     * library names are appended directly.
     */
    private static final String IDS_RESOURCE_PATH =
            AppConfig.getAppContext().getFilesDir().getPath() + File.separator + "libso" + File.separator;

    /**
     * Appended straight to the download path, so that path has to end with a separator to point
     * inside the pack.
     */
    private static final String ORC_ENGINE_PATH_TAIL = "hivoice_simulating_click_group/libOCREngine.so";
    private static final String RECOG_CORE_PATH_TAIL = "hivoice_simulating_click_group/libRecogCore.so";

    // 单个文件的sha256
    private static final String ORC_ENGINE_256_CODE =
            "6b63dd3b6673f84386b7319aebc7311f0719cbee5864f0bb98bb27aefc933b8a";
    private static final String RECOG_CORE_256_CODE =
            "99bac5cb5f68c3bd57fff942d0f30ec0f9897fcf83f1b27525202972acbc8549";

    private static final String ORC_ENGINE_NAME = "libOCREngine.so";
    private static final String RECOG_CORE_NAME = "libRecogCore.so";
    /**
     * Number of libraries handled; copyFile and updateFolder loop over exactly this many slots, so
     * both arrays need at least two entries.
     */
    private static final int RESOURCE_FILE_SIZE = 2;

    private static final int BYTE_MASK = 0xFF;

    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    private static final int BYTES_SIZE = 16384;

    private static final int BYTE_TO_HEX_HIGH_OFFSET = 4;
    private static final int BYTE_TO_HEX_LENGTH = 2;

    private static final int BYTE_TO_HEX_MASK = 0x0F;

    /**
     * Set by downloadResource and counted down once by whichever callback finishes the download.
     */
    private CountDownLatch waitingLatch;

    private boolean isDownloadSuccess = false;

    private ResourceOperator resourceOperator;

    private DownloadListener downloadListener = new DownloadListener();

    private ResourceInfo resourceInfo;

    private DownLoadResultListener downLoadResultListener;

    /**
     * Empty until a callback runs; then holds the failure code as text, file_code_not_match,
     * migrate_file_failed or success.
     */
    private String errCode = "";

    public IdsDownloader(ResourceInfo resourceInfo, DownLoadResultListener downLoadResultListener) {
        this.resourceInfo = resourceInfo;
        this.downLoadResultListener = downLoadResultListener;
        // IdsManager is initialized on every construction, before its operator is fetched and
        // given the base path.
        IdsContext idsContext = new IdsContext.Builder().setDeviceId(IaUtils.w())
                .setAuthInfo(AuthUtils.c, AuthUtils.d)
                .build();
        IdsManager.getInstance().init(idsContext, AppConfig.getAppContext());
        resourceOperator = IdsManager.getInstance().getResourceOperator();
        resourceOperator.setResourceBasePath(resourceInfo.getPath());
    }

    /**
     * Deletes the local resource pack info of this resource
     */
    private void deleteLocalResPackInfo() {
        boolean deleteResult = resourceOperator.deleteLocalResPackInfo(resourceInfo.getResId());
        VaLog.debug(TAG, "deleteResult: {}", deleteResult);
    }

    /**
     * Get query data list
     *
     * @return queryData list
     */
    private List<ResPackInfo> getResPackInfo() {
        // Wraps the configured id, domain and version in the single-element list that
        // queryCloudResPackInfo takes.
        ResPackInfo resPackInfo = new ResPackInfo();
        resPackInfo.setResId(resourceInfo.getResId());
        resPackInfo.setDomain(resourceInfo.getDomain());
        resPackInfo.setResVersion(resourceInfo.getVersion());
        VaLog.debug(TAG, "queryData.version: {}", resourceInfo.getVersion());
        List<ResPackInfo> queryData = new ArrayList<>(1);
        queryData.add(resPackInfo);
        return queryData;
    }

    public void downloadResource(CountDownLatch waitingLatch) {
        VaLog.d(TAG, "downloadResource");
        // Stored before the download starts, because the listener callbacks count it down.
        this.waitingLatch = waitingLatch;
        List<ResPackInfo> queryData = getResPackInfo();
        resourceOperator.queryCloudResPackInfo(queryData);
        resourceOperator.downloadResource(resourceInfo.getResId(), downloadListener);
    }

    public String getErrCode() {
        return errCode;
    }

    public boolean isDownloaded() {
        return isDownloadSuccess;
    }

    public void pauseDownload() {
        // 暂停下载
        resourceOperator.pauseDownload(resourceInfo.getResId());
    }

    public void stopDownload() {
        // 停止下载
        resourceOperator.stopDownload(resourceInfo.getResId());
    }

    public class DownloadListener implements IDownloadListener {
        private DownloadListener() {
        }

        @Override
        public void onDownloadFailed(int exceptionCode, String description) {
            VaLog.d(TAG, "onDownloadFailed, exceptionCode = {}, description = {}", exceptionCode, description);
            // The numeric exception code is kept as its decimal text, so 404 becomes "404".
            errCode = String.valueOf(exceptionCode);
            isDownloadSuccess = false;
            // Null when no latch was set through downloadResource; the result listener is still
            // notified.
            if (waitingLatch != null) {
                waitingLatch.countDown();
            }
            downLoadResultListener.notifyResult(false);
        }

        @Override
        public void onDownloadSuccess(String resId, String downloadPath) {
            VaLog.debug(TAG, "onDownloadSuccess resId = {}, downloadPath = {}", resId, downloadPath);
            // On a failed check or copy, updateFolder has already set errCode, and
            // isDownloadSuccess is left as it was.
            if (!updateFolder(downloadPath)) {
                if (waitingLatch != null) {
                    waitingLatch.countDown();
                }
                downLoadResultListener.notifyResult(false);
                return;
            }
            errCode = "success";
            isDownloadSuccess = true;
            // The latch is released after both fields are set, so a waiting thread reads the final
            // values.
            if (waitingLatch != null) {
                waitingLatch.countDown();
            }
            downLoadResultListener.notifyResult(true);
        }

        @Override
        public void onDownloading(int progress) {
        }
    }

    private String getFileSha256(String filePath) {
        File file = new File(filePath);
        return FileSHA256.fileSHA256Encrypt(file);
    }

    /**
     * Copies oldFiles[i] to newFiles[i] for two slots and deletes any existing target first; the
     * first IOException ends the loop with false and leaves earlier copies in place.
     */
    private boolean copyFile(File[] oldFiles, File[] newFiles) {
        for (int i = 0; i < RESOURCE_FILE_SIZE; i++) {
            if (newFiles[i].exists()) {
                VaLog.d(TAG, "delete newFile: {}", newFiles[i].delete());
            }
            try (
                    FileChannel inFile = new FileInputStream(oldFiles[i]).getChannel();
                    FileChannel outFile = new FileOutputStream(newFiles[i]).getChannel();) {
                // Transfers the whole source, from position zero for inFile.size() bytes.
                outFile.transferFrom(inFile, 0, inFile.size());
            } catch (IOException e) {
                VaLog.error(TAG, "copy file failed");
                return false;
            }
        }
        return true;
    }

    private boolean updateFolder(String downloadPath) {
        String orcEnginePath = downloadPath + ORC_ENGINE_PATH_TAIL;
        String recogCorePath = downloadPath + RECOG_CORE_PATH_TAIL;
        String orcEngineSha256 = getFileSha256(orcEnginePath);
        String recogCoreSha256 = getFileSha256(recogCorePath);

        // TextUtils.equals treats a null against a non-null as different, so a null hash never
        // matches the fixed constants.
        if (!TextUtils.equals(orcEngineSha256, ORC_ENGINE_256_CODE)
                || !TextUtils.equals(recogCoreSha256, RECOG_CORE_256_CODE)) {
            VaLog.error(TAG, "sha256 code is not match");
            errCode = "file_code_not_match";
            // The local pack record is cleared both on a mismatch and after a successful copy.
            deleteLocalResPackInfo();
            return false;
        }
        File sourceFolder = new File(IDS_RESOURCE_PATH);
        if (!sourceFolder.exists()) {
            VaLog.debug(TAG, "idsFile is not exists");
            // mkdir creates only the last folder level; if it fails, the failure is logged and the
            // copy is still tried, and that copy then fails with migrate_file_failed.
            if (!sourceFolder.mkdir()) {
                VaLog.error(TAG, "create file failed");
            }
        }
        File[] newFiles = new File[RESOURCE_FILE_SIZE];
        File[] oldFiles = new File[RESOURCE_FILE_SIZE];
        // Index 0 holds libOCREngine.so and index 1 libRecogCore.so in both path arrays, so
        // copyFile pairs the files by position.
        String[] newFilePath =
                new String[]{IDS_RESOURCE_PATH + ORC_ENGINE_NAME, IDS_RESOURCE_PATH + RECOG_CORE_NAME};
        String[] oldFilePath = new String[]{orcEnginePath, recogCorePath};
        for (int i = 0; i < RESOURCE_FILE_SIZE; i++) {
            File newFile = new File(newFilePath[i]);
            File oldFile = new File(oldFilePath[i]);
            newFiles[i] = newFile;
            oldFiles[i] = oldFile;
        }
        if (!copyFile(oldFiles, newFiles)) {
            VaLog.error(TAG, "copyFile is failed");
            errCode = "migrate_file_failed";
            return false;
        }
        deleteLocalResPackInfo();
        return true;
    }
}
