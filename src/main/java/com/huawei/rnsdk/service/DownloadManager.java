/*
 * Downloads, verifies and unpacks the zip packages of the bundles an IRequest names, into
 * rootDirPath/bundleId/version. downloadZipFiles resets per-run state, records the root path, then
 * puts the basic bundle at HIGH priority, priority-list bundles at NORMAL and pre-download
 * business bundles at LOW on one shared PriorityThreadPool, skipping ids already queued in the
 * run. Each pool task reuses an existing bundle whose hash matches, or else downloads it, checks
 * its SHA-256 and unzips it; the completion callback updates cached data, folds the result into
 * isAllSuccess and queues any newly listed priority ids. When all tasks finish, the whole bundle
 * map is cached only if every bundle succeeded. The pool is static and its callbacks read
 * currentManager and currentRequest, so they always act on the latest run.
 */
package com.huawei.rnsdk.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.rnsdk.constant.DownloadConstant;
import com.huawei.rnsdk.module.RNPackageManager;
import com.huawei.rnsdk.module.impl.IDownloadCallback;
import com.huawei.rnsdk.module.listener.BundleDownloadListener;
import com.huawei.rnsdk.module.model.ILocalBundle;
import com.huawei.rnsdk.module.model.IRequest;
import com.huawei.rnsdk.net.RNSDKHubNetHandler;
import com.huawei.rnsdk.thread.priority.PriorityThreadPool;
import com.huawei.rnsdk.thread.priority.bean.TaskPriority;
import com.huawei.rnsdk.util.FileUtil;
import com.huawei.rnsdk.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadManager {
    private static final String TAG = "DownloadManager";

    // 记录此次下载涉及到的bundleId, 如果不同任务意外下载了同一个bundle, 反复下载浪费网络流量和时间
    private Set<String> processedBundleIdSet = new HashSet<>();

    // 下载根目录路径
    private String rootDirPath = "";

    // 标识是否全部下载成功
    private boolean isAllSuccess = true;

    /**
     * Created only once per process. Its callbacks use the DownloadManager and IRequest of the
     * latest downloadZipFiles call.
     */
    private static PriorityThreadPool priorityThreadPool;

    /**
     * Volatile so pool threads see the manager published by the latest createExecutorService call.
     */
    private static volatile DownloadManager currentManager;

    /**
     * Volatile for the same reason; the callbacks read the bundle map and priority queue from this
     * request.
     */
    private static volatile IRequest currentRequest;

    /**
     * Publishes this manager and request to the static fields on every run, then builds the pool
     * only the first time, so later runs reuse the pool and this single callback object.
     */
    private void createExecutorService(Context context, final IRequest downloadResult) {
        currentManager = this;
        currentRequest = downloadResult;
        if (priorityThreadPool == null) {
            priorityThreadPool = new PriorityThreadPool(new IDownloadCallback() {
                @Override
                public void createTask(String bundleId) {
                    Logger.i(TAG, "createTask begin, bundleId:" + bundleId);
                    // Read once so one task works against one manager even if a new run starts
                    // while it is running.
                    DownloadManager manager = currentManager;
                    Map<String, ILocalBundle> bundles = currentRequest.getBundleInfoMap();
                    ILocalBundle bundle = bundles.get(bundleId);
                    if (bundle == null) {
                        Logger.e(TAG, "createTask fail, bundle is null, bundleId:" + bundleId);
                        // Reports failure with a null bundle; onComplete then skips the cache and
                        // listener updates but still clears isAllSuccess and drains the priority
                        // queue.
                        onComplete(false, bundle);
                        return;
                    }

                    // 在同步时及业务bundle下载前需判断文件是否存在, 存在则不用下载
                    if (manager.isFileExist(bundle)) {
                        Logger.i(TAG, "bundle is exist " + bundle.getBundleId() + ", ver:" + bundle.getVer());
                        BundleDownloadListener.getInstance().updateBundles(bundleId);
                        onComplete(true, bundle);
                        return;
                    }

                    // Example: rootDirPath "/data/rn", bundleId "card" and version 3 give
                    // "/data/rn/card/3".
                    String fileDirPath = manager.rootDirPath + "/" + bundle.getBundleId() + "/" + bundle.getVer();
                    Logger.i(TAG, "downloadZIpFile start " + bundle.getBundleId() + " " + bundle.getVer());

                    boolean isSuccess;
                    String downloadUrl = bundle.getDownloadUrl();
                    if (TextUtils.isEmpty(downloadUrl)) {
                        Logger.e(TAG, "createTask fail, downloadUrl is null, bundleId:" + bundle.getBundleId() + " " + bundle.getVer());
                        isSuccess = false;
                    } else {
                        Uri uri = Uri.parse(downloadUrl);
                        // The zip is named after the URL's last path segment, e.g. a URL ending in
                        // "/card_3.zip" is stored as "/data/rn/card/3/card_3.zip".
                        String zipFileNamePath = fileDirPath + "/" + uri.getLastPathSegment();
                        File zipFile = new File(zipFileNamePath);
                        File dir = new File(fileDirPath);
                        if (!dir.exists()) {
                            // The result is only logged; if the directory is still missing,
                            // opening the zip for writing fails later and the task reports false.
                            boolean isSuccess2 = dir.mkdirs();
                            Logger.i(TAG, "create zip dir:" + bundle.getBundleId() + " " + bundle.getVer() + ", result:" + isSuccess2);
                        }
                        // 1.下载zip包 2.解压到rootDirPath/bundleId/version
                        isSuccess = DownloadManager.downloadZipFile(manager, context, bundle, zipFile, fileDirPath, uri.getLastPathSegment());
                    }
                    // Each branch of createTask that returns normally ends in exactly one
                    // onComplete call.
                    onComplete(isSuccess, bundle);
                }

                @Override
                public void onComplete(boolean isOneSuccess, ILocalBundle bundle) {
                    DownloadManager manager = currentManager;
                    // Description: 存在一个bundle下载失败，就算失败
                    if (manager.isAllSuccess) {
                        // Works as a one-way latch within a run: only init moves it back to
                        // true.
                        manager.isAllSuccess = isOneSuccess;
                    }

                    // Description: 修改缓存数据
                    if (bundle != null) {
                        // Runs for failed downloads too, with whatever fields the bundle holds at
                        // that point.
                        RNPackageManager.getInstance().updateSingularData(bundle);
                    }

                    // A file path is set after a successful unzip or an existing-file hit, so
                    // listeners hear of the bundle only then.
                    if (bundle != null && !TextUtils.isEmpty(bundle.getFilePath())) {
                        BundleDownloadListener.getInstance().updateBundles(bundle.getBundleId());
                    }

                    // 判断是否有紧急下载队列，有就进行抢占
                    handlePriorityDownloadList(manager, currentRequest);
                }

                @Override
                public void downloadAllBundleFinish() {
                    // Description: 设置DownloadTask的RequestRemotePromise的状态为空闲可以被唤醒状态
                    DownloadTask.getInstance().setRequestRemotePromise(false);

                    IRequest request = currentRequest;
                    // The latch of the current run decides whether the version and full bundle map
                    // are cached; on failure only the per-bundle updates made in onComplete
                    // remain.
                    if (currentManager.isAllSuccess) {
                        Logger.i(TAG, "downloadAllBundleFinish is success");
                        // Description: 下载完成后缓存bundle数据
                        RNPackageManager.getInstance().updateData(request.getVer(), request.getBundleInfoMap());
                    } else {
                        Logger.e(TAG, "downloadAllBundleFinish is failed");
                    }
                }

            });
        }
    }

    /**
     * Streams the response body into zipFile, compares its SHA-256 (FileUtil is given the
     * "bundleId_ver" text as well) with getSign, then unzips beside the zip. On success it records
     * the zip path, sets filePath to the version directory, clears the local-default flag, deletes
     * the zip and returns true. Every failure, thrown or not, ends as false so the pool callback
     * can report it through onComplete.
     */
    private boolean createDownloadTask(Context context, ILocalBundle localBundle, File zipFile,
                                       String fileDirPath, String fileName) {
        Logger.i(TAG, "downloadZipFile begin:" + localBundle.getDownloadUrl());

        long downloadBeginTime = System.currentTimeMillis();
        // 获取下载解析数据
        try (Response<ResponseBody> response = getResponseBodyResponse(context, localBundle);
             InputStream is = response.getBody().getInputStream();
             FileOutputStream fos = new FileOutputStream(zipFile)) {
            // 下载操作
            long sum = 0;
            // Content length may be unknown (zero or negative); progress then logs 0. Example:
            // 2048 of 8192 bytes logs 25.
            long total = response.getBody().getContentLength();
            byte[] dataByte = new byte[4096];
            int length;
            while ((length = is.read(dataByte)) != -1) {
                fos.write(dataByte, 0, length);
                sum += length;
                Logger.d(TAG, fileName + ": download progress is " + (total > 0 ? (int) (sum * 100 / total) : 0));
            }
            Logger.i(TAG, fileName + ": download finish, cost:" + (System.currentTimeMillis() - downloadBeginTime));
            long beginUnzipTime = System.currentTimeMillis();
            if (!TextUtils.equals(
                FileUtil.getSha256(zipFile.getPath(), localBundle.getBundleId() + "_" + localBundle.getVer()),
                localBundle.getSign())) {
                Logger.e(TAG, "zip md is incorrect " + localBundle.getBundleId() + " " + localBundle.getVer());
                FileUtil.deleteFile(zipFile.getPath());
                return false;
            } else {
                // The zip path is recorded only after the hash matches.
                localBundle.setZipFile(zipFile.getPath());
            }
            /** 执行解压zip */
            boolean isSuccess = unzip(zipFile, FileUtil.anonymizeCommonInfo(fileName));
            Logger.i(TAG, fileName + ": unzip finish, result " + isSuccess + ", cost:" + (System.currentTimeMillis() - beginUnzipTime));
            if (isSuccess) {
                // 解压完成后，将filePath设置为version目录
                localBundle.setFilePath(fileDirPath);
                localBundle.setLocalDefault(false);
                // The delete result is only logged; success is returned either way.
                boolean isSuccess2 = zipFile.delete();
                Logger.i(TAG, fileName + " deleteZipFileResult:" + isSuccess2);
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException exception) {
            Logger.i(TAG, fileName + " FileNotFoundException :" + exception.getMessage());
            return false;
        } catch (IOException ioException) {
            Logger.e(TAG, "IOException:" + ioException.getMessage());
            return false;
        } catch (Exception exception) {
            Logger.e(TAG, "getRequestUserCenter Exception:" + exception.getMessage());
            return false;
        }
    }

    /**
     * Runs the download request synchronously on the calling pool thread and turns a null
     * response, a non-success status or a missing body into IOException, so the caller's
     * try-with-resources only proceeds with a body to read.
     */
    private static Response<ResponseBody> getResponseBodyResponse(Context context, ILocalBundle bundle) throws IOException {
        // 获取下载解析数据
        Response<ResponseBody> response = RNSDKHubNetHandler.getInstance(context).getUserCenterServerRequest()
                .downloadFile(bundle.getDownloadUrl()).execute();

        if (response == null || !response.isSuccessful()) {
            throw new IOException("Unexpected is null");
        }

        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response.getCode());
        }
        if (response.getBody() == null) {
            throw new IOException("Response body is null");
        }
        return response;
    }

    /**
     * Static bridge the pool callback uses to reach the private createDownloadTask of the given
     * manager.
     */
    public static boolean downloadZipFile(DownloadManager instance, Context context, ILocalBundle localBundle, File zipFile, String fileDirPath, String fileName) {
        return instance.createDownloadTask(context, localBundle, zipFile, fileDirPath, fileName);
    }

    /**
     * Drains the request's priority queue, removing each id. Unknown ids are logged and dropped;
     * known ones go through startTask at NORMAL, which ignores ids already queued this run.
     * Example: queue [a, b, a] with both known queues a and b once each.
     */
    private void dealPriorityDownloadList(final IRequest downloadResult) {
        // A request with no priority queue leaves this as a no-op.
        Queue<String> priorityDownloadList = downloadResult.getPriorityDownloadList();
        if (priorityDownloadList == null) {
            return;
        }

        while (!priorityDownloadList.isEmpty()) {
            String bundleId = priorityDownloadList.remove();

            ILocalBundle iLocalBundle = downloadResult.getBundleInfoMap().get(bundleId);

            if (iLocalBundle == null) {
                Logger.e(TAG, "dealPriorityDownloadList fail, can not find bundle, bundleId:" + bundleId);
                continue;
            }

            // 设置优先级
            startTask(bundleId, TaskPriority.NORMAL);
        }
    }

    /**
     * Must run before the process methods: it resets the dedupe set and the success latch, and
     * createExecutorService sets the static fields and creates the pool they rely on.
     */
    private void init(Context context, final IRequest downloadResult) {
        processedBundleIdSet = new HashSet<>();
        isAllSuccess = true;
        createExecutorService(context, downloadResult);
    }

    /**
     * A bundle counts as present only when rootDirPath/bundleId/version/bundleId.bundle exists and
     * its SHA-256 matches getBundleSign, which is a different field from the getSign used for the
     * zip. A hit sets filePath to the version directory, which onComplete uses to notify
     * listeners.
     */
    private boolean isFileExist(ILocalBundle bundle) {
        // rootDirPath | bundleId | version | xxxx.bundle
        String bundleId = bundle.getBundleId();
        long version = bundle.getVer();
        String filePath = rootDirPath + "/" + bundleId + "/" + version; // version
        String fileNamePath = filePath + "/" + bundleId + ".bundle"; // xxx.bundle
        if (!FileUtil.accessSync(fileNamePath)) {
            Logger.w(TAG, "file not exist. " + bundleId + ", ver:" + version);
            return false;
        }
        if (!TextUtils.equals(
            FileUtil.getSha256(fileNamePath, bundle.getBundleId() + "_" + bundle.getVer()),
            bundle.getBundleSign())) {
            Logger.e(TAG, bundleId + " " + version + " md is incorrect");
            return false;
        }
        bundle.setFilePath(filePath);
        return true;
    }

    /**
     * Queues the basic bundle at HIGH without startTask's duplicate check, but records the id, so
     * a business or priority entry with the same id is skipped later. It returns early on a
     * missing bundle or id, or before any pool exists.
     */
    private void processBasicBundle(IRequest downloadResult) {
        if (downloadResult == null || downloadResult.getBasicBundle() == null
            || TextUtils.isEmpty(downloadResult.getBasicBundle().getBundleId())) {
            return;
        }

        if (priorityThreadPool == null) {
            return;
        }
        String basicBundleId = downloadResult.getBasicBundle().getBundleId();
        processedBundleIdSet.add(basicBundleId);
        priorityThreadPool.addTask(basicBundleId, TaskPriority.HIGH);

    }

    /**
     * With no business bundles this returns before draining the priority queue; onComplete drains
     * it later once a task finishes.
     */
    private void processBusinessBundle(IRequest downloadResult) {
        List<ILocalBundle> businessBundleList = downloadResult.getBusinessBundles();
        if (businessBundleList == null || businessBundleList.isEmpty()) {
            Logger.w(TAG, "processBusinessBundle: businessBundleList is empty");
            return;
        }

        // 处理紧急下载队列
        dealPriorityDownloadList(downloadResult);

        // 遍历业务bundle, 并启动任务
        for (ILocalBundle localBundle : businessBundleList) {
            // Only pre-download bundles are queued here; others go through the priority queue.
            if (localBundle.isPreDownload()) {
                startTask(localBundle.getBundleId(), TaskPriority.LOW);
            }
        }
    }

    /**
     * The first call for an id in a run sets its priority; later calls for that id are logged and
     * ignored until init clears the set.
     */
    private void startTask(String bundleId, TaskPriority taskPriority) {
        // 判断并去重
        if (processedBundleIdSet.contains(bundleId)) {
            Logger.i(TAG, "startTask: bundleId %s is processed", bundleId);
            return;
        }
        processedBundleIdSet.add(bundleId);

        // 下载任务被添加到优先级线程池中排队执行
        // 基础bundle按照HIGH，业务bundle按照LOW，抢占的bundle按照NORMAL
        priorityThreadPool.addTask(bundleId, taskPriority);
    }

    /**
     * Called from onComplete, so ids added to the priority queue while downloads run are picked up
     * at NORMAL as each task finishes.
     */
    public static void handlePriorityDownloadList(DownloadManager instance, IRequest downloadResult) {
        instance.dealPriorityDownloadList(downloadResult);
    }

    /**
     * downloadFiles 下载bundle文件
     *
     * @param context        context
     * @param downloadResult 自定义模型类
     */
    public void downloadZipFiles(Context context, final IRequest downloadResult) {
        // An exception during setup clears the RequestRemotePromise flag so another request can
        // proceed; exceptions inside pool tasks are not caught here.
        try {
            List<ILocalBundle> businessBundleList = downloadResult.getBusinessBundles();
            if (businessBundleList == null || businessBundleList.isEmpty()) {
                Logger.i(TAG, "downloadFiles start business bundle size is zero");
            } else {
                Logger.i(TAG, "downloadFiles start business bundle size is " + businessBundleList.size());
            }

            init(context, downloadResult);

            // Set before any task this method queues, since each task builds its paths from
            // rootDirPath.
            rootDirPath = downloadResult.getRootDirPath();

            processBasicBundle(downloadResult);

            processBusinessBundle(downloadResult);
        } catch (Exception exception) {
            Logger.e(TAG, "downloadZipFiles error. " + exception.getMessage());
            // Description: 设置DownloadTask的RequestRemotePromise的状态为空闲可以被唤醒状态
            DownloadTask.getInstance().setRequestRemotePromise(false);
        }
    }

    /**
     * unzipFile 文件解压
     *
     * @param zipFile       zip文件
     * @param bundleVersion 仅用于日志打印
     * @return true:成功 其余情况失败
     */
    public boolean unzip(File zipFile, String bundleVersion) throws IOException {
        Logger.i(TAG, "unzip begin:" + bundleVersion);

        // 判断zipFile的文件是否存在
        if (zipFile == null || !zipFile.exists()) {
            Logger.e(TAG, "unzip fail, zipFile is not exist:" + bundleVersion);
            return false;
        }

        // 判断zipFile的文件路径是否存在
        File parentFile = zipFile.getParentFile();
        if (parentFile == null || !parentFile.exists()) {
            Logger.e(TAG, "unzip fail, parentFile is not exist:" + bundleVersion);
            return false;
        }

        String parentCanonicalPath = parentFile.getCanonicalPath();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry zipEntry;
            // 进行文件解压
            long maxZipSize = zipFile.length() * 10L;
            long zipSize = 0;
            while (true) {
                zipEntry = zis.getNextEntry();
                if (zipEntry == null) {
                    break;
                }

                File file = new File(parentFile, zipEntry.getName());
                String entryCanonicalPath = file.getCanonicalPath();
                // Canonical paths resolve "../" parts; adding the separator keeps
                // "/data/rn/card/3x" from passing as inside "/data/rn/card/3".
                if (!entryCanonicalPath.equals(parentCanonicalPath)
                        && !entryCanonicalPath.startsWith(parentCanonicalPath + File.separator)) {
                    throw new IOException("Illegal entry path " + bundleVersion);
                }
                boolean isDir = zipEntry.isDirectory();
                if (isDir) {
                    if (!file.isDirectory()) {
                        // mkdirs 如果找不到文件路径，会自动创建
                        boolean isSuccess = file.mkdirs();
                        if (!isSuccess) {
                            throw new IOException("Failed to create directory " + bundleVersion);
                        }
                    }
                    // 跳过此单元，读取压缩包内的下一个单元
                } else {
                    // 如果是文件则解压
                    // 首先判断上一级是否是目录，如果不是，则创建
                    File parentFileTemp = file.getParentFile();
                    // mkdirs is tried only when the parent is not already a directory; a null
                    // parent or a failed create aborts the whole unzip.
                    if (parentFileTemp == null || (!parentFileTemp.isDirectory() && !parentFileTemp.mkdirs())) {
                        throw new IOException("Failed to create directory " + bundleVersion);
                    } else {
                        try (FileOutputStream fos = new FileOutputStream(file);
                             BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                            byte[] buffer = new byte[1024];
                            int i;
                            while ((i = zis.read(buffer)) > 0) {
                                bos.write(buffer, 0, i);
                            }
                        }
                        // The check runs after the entry's bytes are written, so a rejected file
                        // is already on disk when the exception is thrown.
                        if (!FileUtil.checkEntryFileLegitimacy(zipEntry.getName(), DownloadConstant.RESOURCE_FILE_SUFFIX, zipEntry.getSize())) {
                            throw new IOException("checkEntryFileLegitimacy fail." + bundleVersion);
                        }
                        // The total uses each entry's declared size, not the bytes actually
                        // written.
                        zipSize += zipEntry.getSize();
                        if (zipSize > maxZipSize) {
                            Logger.e(TAG, "unzipFile current unzip size exceeds limit." + bundleVersion);
                            throw new IOException("unzipFile current unzip size exceeds limit." + bundleVersion);
                        }
                    }
                }
                // Closes the current entry so getNextEntry moves to the next one.
                zis.closeEntry();
            }
        } catch (IOException ioException) {
            Logger.e(TAG, "unzipFile fail." + bundleVersion + " exception is " + ioException.getMessage());
            throw ioException;
        }
        Logger.i(TAG, "unzip finish:" + bundleVersion);
        return true;
    }
}
