/*
 * Downloads one resource over HTTPS into a given file and reports the outcome through a listener.
 * downloadResource checks its arguments and the INTERNET permission, then gets a connection from
 * createConnection, which accepts only URLs that have a host and an https scheme. It then creates
 * the target file and streams the body into it with copyResponseStream, under a 1 MiB cap and a
 * length check. Each failure cause is sent to the fault-event reporter with its own numeric code,
 * and start time, end time and content length go to DevOpsReportUtils along the way.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecuritySslUtils;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.report.devops.DevOpsReportUtils;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Optional;

/**
 * 文件下载器
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    /**
     * 大小限制
     */
    private static final int MAX_LENGTH = 1024 * 1024;

    /**
     * downloadResource
     * 下载资源方法
     *
     * @param downloadUrl downloadUrl
     * @param cardId card id
     * @param destFile destFile
     * @param listener 监听器
     */
    public static void downloadResource(String downloadUrl, String cardId, File destFile, DownloadResourceListener listener) {
        // An empty URL or card id, or a null target, ends at once with a null-path callback and no
        // fault report.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(cardId) || destFile == null) {
            VaLog.error(TAG, "downloadResource params null");
            notifyDownloadEnd(listener, null, null);
            return;
        }
        // The target is split into directory and name because FileUtil.createNewFileInDir and
        // finishDownload take the pair; a destFile with no parent yields a null directory here.
        String destDirectory = destFile.getParent();
        String fileName = destFile.getName();
        VaLog.debug(TAG, "downloadUrl= {} destDirectory= {}, fileName= {}", downloadUrl, destDirectory, fileName);
        // Without the INTERNET permission, code 20001 is reported and the method returns before
        // any connection is opened.
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "downloadResource no permission");
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, cardId, 20001,
                    "no internet permission");
            return;
        }
        long start = System.currentTimeMillis();
        // The start time is taken before the connection is built, so connection setup counts
        // toward the reported duration.
        DevOpsReportUtils.setStartTime(start);
        HttpURLConnection urlConnection =
                createConnection(cardId, downloadUrl).orElse(null);
        // createConnection has already reported the specific cause, so only the listener is told
        // here.
        if (urlConnection == null) {
            VaLog.error(TAG, "urlConnection is null.");
            notifyDownloadEnd(listener, null, null);
            return;
        }
        // The file is created only after a connection exists; if creation fails, the connection is
        // closed and code 20005 is reported.
        File file = FileUtil.createNewFileInDir(destDirectory, fileName).orElse(null);
        if (file == null || !file.exists()) {
            VaLog.i(TAG, "create file failed");
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, cardId, 20005,
                    "create file error");
            urlConnection.disconnect();
            notifyDownloadEnd(listener, null, null);
            return;
        }
        // Tells the finally block how to finish: true leads to finishDownload with the real path,
        // false to disconnect, delete the file and send a null-path callback.
        boolean copied = true;
        try (InputStream inputStream = urlConnection.getInputStream();
            OutputStream outputStream = new FileOutputStream(file)) {
            // The security level is applied to the new file after its output stream opens and
            // before any byte is written.
            HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
            if (copyResponseStream(urlConnection, inputStream, outputStream, downloadUrl, cardId)) {
                VaLog.debug(TAG, "download succeed, use time: {}", System.currentTimeMillis() - start);
                DevOpsReportUtils.setEndTime(System.currentTimeMillis());
            } else {
                // Failure has already been reported by copyResponseStream. The finally block still
                // disconnects, removes the partial file and notifies the failure.
                copied = false;
                return;
            }
        } catch (IOException e) {
            // Code 20008 covers an IOException thrown while opening either stream or while
            // copying.
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, cardId, 20008,
                    "write IO exception");
            VaLog.i(TAG, "write IO exception");
        } finally {
            if (copied) {
                finishDownload(destDirectory, fileName, listener, urlConnection);
            } else {
                urlConnection.disconnect();
                if (!file.delete()) {
                    VaLog.i(TAG, "delete file failed");
                }
                notifyDownloadEnd(listener, null, null);
            }
        }
    }

    /**
     * Closes the connection when one is given, then joins directory and name with
     * FileUtil.joinPath and hands that path plus the directory to the listener.
     */
    public static void finishDownload(String destDirectory, String fileName,
            DownloadResourceListener listener, HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        String filePath = FileUtil.joinPath(destDirectory, fileName);
        // 通知下载结束
        notifyDownloadEnd(listener, filePath, destDirectory);
    }

    /**
     * 建立连接，可能异常
     * @param cardId  卡片id
     * @param downloadUrl 下载地址
     * @return 连接对象
     */
    public static Optional<HttpURLConnection> createConnection(String cardId, String downloadUrl) {
        URL url;
        URI uri;
        try {
            url = new URL(downloadUrl);
            uri = url.toURI();
        } catch (MalformedURLException | URISyntaxException exception) {
            VaLog.error(TAG, "url or uri exception");
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, cardId,
                    20002, "url or uri exception");
            return Optional.empty();
        }
        if (uri.getHost() == null) {
            VaLog.error(TAG, "host is null");
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, cardId, 20003,
                    "host is null");
            return Optional.empty();
        }
        // 获取scheme类型
        String scheme = uri.getScheme();
        if (scheme == null) {
            VaLog.debug(TAG, "getScheme is null");
            reportDownloadError(downloadUrl, cardId, "getScheme is null");
            return Optional.empty();
        } else if (!"https".equalsIgnoreCase(scheme)) {
            VaLog.debug(TAG, "not https url");
            reportDownloadError(downloadUrl, cardId, "not https url");
            return Optional.empty();
        }
        try {
            // SecuritySslUtils returns an untyped Optional; its content is cast to
            // HttpURLConnection, and an empty result is reported as a failed security connection.
            Optional<?> builder = SecuritySslUtils.openHttpsConnection(url);
            if (builder.isPresent()) {
                VaLog.debug(TAG, "use https url download");
                return Optional.ofNullable((HttpURLConnection) builder.get());
            } else {
                reportDownloadError(downloadUrl, cardId, "build security connection failed");
                VaLog.error(TAG, "build security connection failed");
            }
        } catch (IOException exception) {
            reportDownloadError(downloadUrl, cardId, "IO exception");
            VaLog.debug(TAG, "IO exception");
        }
        return Optional.empty();
    }

    public static boolean copyResponseStream(HttpURLConnection conn, InputStream inputStream, OutputStream os,
        String downloadUrl, String cardId) throws IOException {
        // getContentLength gives -1 when the server sends no length; that value is still passed to
        // DevOpsReportUtils and compared after the loop.
        int fileSize = conn.getContentLength();
        DevOpsReportUtils.setDownloadSize(fileSize);
        byte[] buffer = new byte[4 * 1024];
        int bytesRead = inputStream.read(buffer);
        int totalDownloadSize = 0;
        while (bytesRead != -1) {
            os.write(buffer, 0, bytesRead);
            totalDownloadSize += bytesRead;
            // 流大小超过限制，终止流的读写
            if (totalDownloadSize >= MAX_LENGTH) {
                VaLog.error(TAG, "download resource out of max length");
                FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, cardId,
                        20006,
                        "download resource out of max length");
                return false;
            }
            bytesRead = inputStream.read(buffer);
        }
        os.flush();
        // The byte count must equal the announced length exactly: a header of 2048 with 2000 bytes
        // read returns false with code 20007, and so does a length of -1.
        if (fileSize != totalDownloadSize) {
            VaLog.error(TAG, "download size is not equal file size");
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, cardId,
                    20007,
                    "download size is not equal file size");
            return false;
        }
        return true;
    }

    /**
     * A null listener is tolerated, so callers may pass one or not.
     */
    public static void notifyDownloadEnd(DownloadResourceListener listener, String filePath,
            String destPath) {
        if (listener != null) {
            listener.onDownloadEnd(filePath, destPath);
        }
    }

    /**
     * Every failure sent through here shares code 20004, and only the message tells them apart.
     */
    public static void reportDownloadError(String downloadUrl, String cardId, String msg) {
        FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, cardId, 20004,
                 msg);
    }

    /**
     * DownloadResourceListener
     */
    public interface DownloadResourceListener {
        /**
         * onDownloadEnd
         * 下载结束
         *
         * @param fileName fileName
         * @param fileDirectory 文件目录
         */
        void onDownloadEnd(String fileName, String fileDirectory);
    }
}
