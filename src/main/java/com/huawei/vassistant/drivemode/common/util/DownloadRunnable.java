/*
 * Downloads one URL to targetPath through a temp file "tmp_" + fileName in directory, and reports
 * progress, success or failure to an OnDownloadListener. The caller fills the public fields before
 * run. run only enqueues an OkHttp call, so writeResponseToFile and the listener callbacks run on
 * OkHttp's callback thread. A download succeeds only when more than 1024 bytes were written and
 * the temp file was renamed to targetPath. The finally block clears the listener, so nothing is
 * reported after writeResponseToFile returns.
 */
package com.huawei.vassistant.drivemode.common.util;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.manager.VideoLoadManager;
import com.huawei.vassistant.base.util.security.SecuritySslUtils;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * download runnable
 *
 */
public class DownloadRunnable implements Runnable {
    private static final String TAG = "DownloadRunnable";
    /**
     * The number of bytes read on each loop pass. Each chunk is written before the next read.
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * The file must be larger than this, so a body of exactly 1024 bytes counts as a failure.
     */
    private static final long MIN_SIZE = 1024;

    public String directory;
    public String fileName;
    public String targetPath;
    public String url;
    /**
     * Set to true when run starts and to false in the finally block of writeResponseToFile.
     */
    public boolean isDownloading;
    public VideoLoadManager.OnDownloadListener listener;
    /**
     * Checked only when the response arrives. A cancel during the byte loop does not stop the
     * copy.
     */
    public boolean isCancelled;


    @Override
    public void run() {
        isDownloading = true;
        Request request = new Request.Builder().url(url).build();
        Optional<OkHttpClient> client = SecuritySslUtils.getOkHttpClient();
        if (!client.isPresent()) {
            if (listener != null) {
                listener.onDownloadFailed(new RuntimeException("OkHttpClient is null"));
            }
            return;
        }
        client.get().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                VaLog.debug(TAG, "Download onFailure : IOException");
                if (listener != null) {
                    listener.onDownloadFailed(e);
                    // Cleared so that no later callback reaches this listener after a failed
                    // request.
                    listener = null;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 若取消下载则不做接下来的操作
                if (isCancelled) {
                    VaLog.debug(TAG, "file download cancel ");
                    // The body is never read, so closing the response releases the connection.
                    response.close();
                    return;
                }
                writeResponseToFile(response);
            }
        });
    }

    public final void writeResponseToFile(Response response) {
        if (response.body() == null) {
            return;
        }
        byte[] cache = new byte[BUFFER_SIZE];
        // Bytes go to the temp file first, so targetPath only ever appears through a rename.
        File cacheFile = new File(directory, "tmp_" + fileName);
        try (InputStream is = response.body().byteStream();
             FileOutputStream fos = new FileOutputStream(cacheFile)) {
            // contentLength is -1 when the server sends no length. This header value, not the
            // bytes read, drives the percentage. The bytes read drive the size check below.
            long total = response.body().contentLength();
            VaLog.debug(TAG, "total:{}", total);
            long sum = 0;
            int len;
            // Example: a 5000-byte body may arrive as chunks of 2048, 2048 and 904 bytes, giving
            // sum 5000 with a progress update after each chunk.
            while ((len = is.read(cache)) != -1) {
                fos.write(cache, 0, len);
                sum += len;
                updateProgress(sum, total);
            }
            fos.flush();
            // The bytes written decide the size check, so a body of unknown length (-1) is accepted.
            if (listener != null) {
                // 避免下载的文件大小错误，在此进行校验一次文件大小，大于1024继续
                if (sum > MIN_SIZE && cacheFile.renameTo(new File(targetPath))) {
                    listener.onDownloadSuccess(targetPath);
                } else {
                    listener.onDownloadFailed(new RuntimeException("file size < 1kb ,not exist"));
                    if (cacheFile.exists() && cacheFile.delete()) {
                        VaLog.debug(TAG, "error size, file delete sucess");
                    }
                }
            }
        } catch (IOException exception) {
            VaLog.error(TAG, "download error");
            if (listener != null) {
                listener.onDownloadFailed(exception);
            }
            if (cacheFile.exists() && cacheFile.delete()) {
                VaLog.debug(TAG, "file delete sucess");
            }
        } finally {
            // 下载结束，临时文件重命名为目标文件
            if (cacheFile.exists() && cacheFile.renameTo(new File(targetPath))) {
                VaLog.debug(TAG, "file rename sucess");
                if (cacheFile.length() < MIN_SIZE) {
                    if (cacheFile.delete()) {
                        VaLog.debug(TAG, "file size error ,delete cache file");
                    }
                }
            }
            // Runs on every exit from the try block, on success or failure.
            HwSfpPolicyUtil.setSecurityLevelS2(targetPath);
            isDownloading = false;
            listener = null;
        }
    }

    /**
     * Example: sum 512 with total 2048 gives 25. The value is computed before the check but
     * reported only when total is positive, so an unknown length (-1) or zero produces no progress
     * calls.
     */
    public final void updateProgress(long sum, long total) {
        int progress = (int) (sum * 100.0F / total);
        if (listener != null && total > 0) {
            listener.onDownloading(progress);
        }
    }

}
