/*
 * Gets the text of a JS card template for a JsViewEntry. It tries the bundled assets first, then a
 * file in app data. If neither has it, it downloads the file on a background executor while the
 * calling thread waits up to three seconds. Once a download ends, other files in the template
 * directory whose third and fourth dot-separated name parts match the current name are deleted as
 * superseded versions. A download that finishes within the wait is reported to the operation and
 * DevOps reports as a success if the file reads back with content, and as a failure otherwise.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.devops.DevOpsReportUtils;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsViewEntry;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * JsFileManager
 *
 */
public class JsFileManager {

    private static final String TAG = "JsFileManager";

    /**
     * delete js older file
     *
     * @param fileName fileName
     * @param jsTemplateDir jsTemplateDir
     */
    public static void deleteOlderJsFiles(String fileName, String jsTemplateDir) {
        deleteMatchingJsFiles(fileName, jsTemplateDir);
    }

    public static void deleteMatchingJsFiles(String jsFileName, String templateDir) {
        if (TextUtils.isEmpty(jsFileName)) {
            return;
        }
        // The dot is escaped because split takes a regex.
        String[] jsFileNameList = jsFileName.split("\\.");
        if (templateDir == null) {
            VaLog.debug(TAG, "js file dir is not exits");
            return;
        }
        File dir = new File(templateDir);
        // 获取第3、4段与当前文件名相同、但不以当前文件名开头的文件名
        String[] deleteJsFiles = dir.list(new FilenameFilter() {
            public boolean accept(File dir, final String name) {
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                // Skips the current file itself and any name it is a prefix of, such as the same
                // name with a .js suffix.
                if (name.startsWith(jsFileName)) {
                    return false;
                }
                String[] deleteJsFileNameList = name.split("\\.");
                // Names with fewer than four parts never match. Example: current "a.b.c.d" and
                // candidate "x.y.c.d.js" share parts c and d, so the candidate is deleted.
                if (jsFileNameList.length < 4 || deleteJsFileNameList.length < 4) {
                    return false;
                }
                return deleteJsFileNameList[2].equals(jsFileNameList[2])
                    && deleteJsFileNameList[3].equals(jsFileNameList[3]);
            }
        });
        // 删除这些旧文件
        if (deleteJsFiles != null) {
            for (String targetJsFile : deleteJsFiles) {
                // dir.list returns bare names, so each full path is rebuilt from the directory.
                File file = new File(templateDir + File.separator + targetJsFile);
                boolean deleteSucceed = file.delete();
                VaLog.debug(TAG, "delete older js file, file={}, deleteSucceed={}",
                        targetJsFile, deleteSucceed);
            }
        }
    }

    /**
     * 根据js文件名删除文件目录下的对应js文件
     *
     * @param context 上下文
     * @param jsFileName 删除的真实读取的js文件
     */
    public static void deleteJsFile(Context context, String jsFileName) {
        // Template files live under js_template/ and are named by template ID plus .js.
        String jsFileRelPath = "js_template/" + jsFileName + ".js";
        File jsFile = FileUtil.getResourceFile(context, jsFileRelPath);
        if (jsFile.exists()) {
            boolean deleteSuccess = jsFile.delete();
            VaLog.debug(TAG, "[deleteJsFile] delete success={}, file={}", deleteSuccess, jsFileRelPath);
        } else {
            VaLog.debug(TAG, "[deleteJsFile]  file not exists, file= {}", jsFileRelPath);
        }
    }

    /**
     * 通过卡片模板ID和url，获取jsData数据
     *
     * @param context 上下文
     * @param jsViewEntry 响应数据
     * @return 返回结果
     */
    public static String getJsData(Context context, JsViewEntry jsViewEntry) {
        if (jsViewEntry == null) {
            return "";
        }
        String jsFileName = jsViewEntry.getJsTemplateId();
        String templateUrl = jsViewEntry.getJsUrl();

        String jsFileRelPath = "js_template/" + jsFileName + ".js";
        VaLog.debug(TAG, "[getJsData] get js template file, file name is: {}", jsFileRelPath);
        // Despite the method name, this returns the file's content. Assets take priority over the
        // data directory.
        String localJsData = getLocalJsFilePath(context, jsFileRelPath);
        if (!TextUtils.isEmpty(localJsData)) {
            return localJsData;
        }

        VaLog.warn(TAG, "[getJsData] not find js template file in local");
        File jsFile = FileUtil.getResourceFile(context, jsFileRelPath);
        // Starts as the empty local result, which is what a timeout or an interrupt returns.
        String jsData = localJsData;
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        FileDownloader.DownloadResourceListener downloadResourceListener =
            new FileDownloader.DownloadResourceListener() {
                @Override
                public void onDownloadEnd(String url, String localPath) {
                    // The latch is released before the cleanup, so the waiting caller may read the
                    // new file while older files are still being deleted.
                    countDownLatch.countDown();
                    // The downloaded file's parent directory is the template directory that is
                    // scanned for older versions.
                    if (jsFile != null && !TextUtils.isEmpty(jsFile.getParent())) {
                        deleteOlderJsFiles(jsFileName, jsFile.getParent());
                    }
                }
        };

        // The download runs on MULTI_EXECUTOR while this thread blocks on the latch below, so the
        // calling thread stalls for up to three seconds.
        AppExecutors.MULTI_EXECUTOR.execute(
            () -> downloadJsResource(templateUrl, jsFileName, jsFile, downloadResourceListener),
            "downloadResource");
        try {
            // Returns false after three seconds without onDownloadEnd. The download keeps running,
            // but its file is not read on this call.
            boolean isAwait = countDownLatch.await(3, TimeUnit.SECONDS);
            VaLog.info(TAG, "isAwait: {}", isAwait);
            // Reporting happens only when the download ended in time. The result is 1 when the
            // file read back has content and 0 when it is empty.
            if (isAwait) {
                jsData = FileUtil.readDataFileAsString(context, jsFileRelPath);
                CommonOperationReport.setRecordMotion(String.valueOf(1));
                if (TextUtils.isEmpty(jsData)) {
                    CommonOperationReport.setRecordResult(String.valueOf(0));
                    DevOpsReportUtils.reportCardDownload(templateUrl, jsFileName, String.valueOf(0));
                } else {
                    CommonOperationReport.setRecordResult(String.valueOf(1));
                    DevOpsReportUtils.reportCardDownload(templateUrl, jsFileName, String.valueOf(1));
                }
                CommonOperationReport.reportRecordEventCode(jsViewEntry.getViewType());
            }
            return jsData;
        } catch (InterruptedException e) {
            VaLog.error(TAG, "[getJsData] InterruptedException");
            return jsData;
        }
    }

    /**
     * Reads from assets first and falls back to the app data file only when the asset text is
     * empty.
     */
    public static String getLocalJsFilePath(Context context, String jsFileRelPath) {
        String localJsData = FileUtil.readAssetAsString(context, jsFileRelPath);
        if (TextUtils.isEmpty(localJsData)) {
            localJsData = FileUtil.readDataFileAsString(context, jsFileRelPath);
        }
        return localJsData;
    }

    public static void downloadJsResource(String templateUrl, String jsFileName, File jsFile,
        FileDownloader.DownloadResourceListener downloadResourceListener) {
        FileDownloader.downloadResource(templateUrl, jsFileName, jsFile, downloadResourceListener);
    }
}
