/*
 * Fetches bundle metadata from a remote server and hands it to DownloadManager to download the
 * bundle files. updateData records any requested bundle id in the priority queue, then claims the
 * requestRemotePromise flag so that only one refresh runs at a time. refreshData either asks the
 * server again, once lastRequestInterval has passed, or downloads again with the data already
 * held. requestBundlesFromCloud sends a signed JSON request on the net thread pool and stores the
 * reply in the cloud* fields and lastRequestInterval. readyDownload then turns that reply into
 * local bundles, registers them with RNPackageManager, fills the shared downloadResult and starts
 * the download. Each failure path clears the flag so a later updateData can try again.
 */
package com.huawei.rnsdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.rnsdk.module.RNPackageManager;
import com.huawei.rnsdk.module.model.IBundle;
import com.huawei.rnsdk.module.model.IBundleResponse;
import com.huawei.rnsdk.module.model.IDownloadRequest;
import com.huawei.rnsdk.module.model.ILocalBundle;
import com.huawei.rnsdk.module.model.IRequest;
import com.huawei.rnsdk.net.RNSDKHubNetHandler;
import com.huawei.rnsdk.net.UserCenterServerRequest;
import com.huawei.rnsdk.thread.NetObservableOnSubscribeWrapper;
import com.huawei.rnsdk.thread.RxUtil;
import com.huawei.rnsdk.ucs.UcsManager;
import com.huawei.rnsdk.ucs.UcsResult;
import com.huawei.rnsdk.util.CommonUtil;
import com.huawei.rnsdk.util.JsonUtil;
import com.huawei.rnsdk.util.Logger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.BufferedReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载任务类，负责下载相关的主流程
 *
 */
public class DownloadTask {
    /**
     * Seconds allowed for the whole cloud request Observable; when it runs longer, timeout() sends
     * an error to the error callback, which clears the request flag.
     */
    private static final int TIME_OUT = 10;

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DownloadTask sInstance;

    private final String TAG = "DownloadTask";

    /**
     * Default gap between cloud requests, in seconds: 20 * 60 = 1200 s. refreshData multiplies it
     * by 1000 to compare it with milliseconds.
     */
    private final int DEFAULT_VALUE = 20 * 60;

    /**
     * Version from the last accepted response. A rejected response resets it to 0, which
     * readyDownload treats as no usable data.
     */
    private Long cloudVersion;

    private IBundle cloudBasicBundle;

    private IBundle[] cloudBundles;

    /**
     * True while a refresh or download cycle is in progress. updateData claims it with
     * compareAndSet, and failure paths or other callers clear it through setRequestRemotePromise.
     */
    private AtomicBoolean requestRemotePromise = new AtomicBoolean(false);

    /**
     * One object reused across cycles. readyDownload overwrites its fields, so a throttled refresh
     * passes the previous cycle's data to DownloadManager again.
     */
    private IRequest downloadResult = new IRequest();

    /**
     * Bundle ids requested through updateData, in arrival order. The same queue is handed to
     * downloadResult as its priority list.
     */
    private Queue<String> priorityDownloadQueue = new ArrayDeque<String>();

    private Set<String> priorityDownloadSet = new HashSet<>();

    /**
     * Seconds to wait before the next cloud request. It is replaced by the server's
     * lastRequestInterval after each accepted response.
     */
    private long lastRequestInterval = DEFAULT_VALUE;

    /**
     * Time in epoch milliseconds when the last cloud request started. Because it starts at 0, the
     * first refreshData call, checked against the initial 1200 s, goes to the cloud.
     */
    private long lastRequestTime = 0L;

    public DownloadTask() {
    }

    /**
     * Signs requestBody through UcsManager and returns the access key, timestamp, signature and
     * package headers. The signature is derived from this string, so the caller must send exactly
     * the same string as the body.
     */
    private Map<String, String> getHeader(Context context, String requestBody) {
        long requestStart = System.currentTimeMillis();
        UcsResult ucsDataResult =
            UcsManager.getInstance().getSignData(context, requestBody, true);
        Map<String, String> headers = new HashMap<>();
        headers.put("x-ucs-ak", ucsDataResult.getAk());
        headers.put("x-ucs-timestamp", String.valueOf(new Date().getTime()));
        headers.put("Authorization", ucsDataResult.getSignatureBase64());
        headers.put("x-ucs-package", ucsDataResult.getPackageName());
        Logger.i(TAG, "getHeader costTime：" + (System.currentTimeMillis() - requestStart));
        return headers;
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static DownloadTask getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (DownloadTask.class) {
                if (sInstance == null) {
                    sInstance = new DownloadTask();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs on the thread that delivers the cloud response. It needs cloudVersion and
     * cloudBasicBundle to have been set by an accepted response.
     */
    private void readyDownload(Context context, IDownloadRequest iDownloadRequest) {
        // A rejected response leaves cloudVersion at 0, so the cycle stops here and releases the
        // flag instead of downloading without data.
        if (cloudVersion == 0 || cloudBasicBundle == null) {
            Logger.e(TAG,
                "refreshData end cloudVersion is " + cloudVersion + " or cloudBasicBundle is undefined");

            // 下载失败，释放锁
            getInstance().setRequestRemotePromise(false);
            return;
        }

        // Bundles are keyed by bundleId. The basic bundle is converted with true and business
        // bundles with false; if two bundles share an id, the later put replaces the earlier map
        // entry, while localBusinessBundles keeps both.
        Map<String, ILocalBundle> localBundles = new HashMap<>();
        ILocalBundle basicBundle = CommonUtil.convertToLocalBundle(cloudBasicBundle, true);
        localBundles.put(basicBundle.getBundleId(), basicBundle);
        List<ILocalBundle> localBusinessBundles = new ArrayList<>();
        if (cloudBundles != null && cloudBundles.length != 0) {
            for (IBundle cloudBundle : cloudBundles) {
                ILocalBundle localBundle = CommonUtil.convertToLocalBundle(cloudBundle, false);
                localBusinessBundles.add(localBundle);
                localBundles.put(localBundle.getBundleId(), localBundle);
            }
        }
        // The new version and bundle map are registered with RNPackageManager before
        // downloadResult is filled and the download starts.
        RNPackageManager.getInstance().updateCloudData(cloudVersion, localBundles);
        downloadResult.setVer(cloudVersion);
        downloadResult.setRootDirPath(iDownloadRequest.getRootDirPath());
        downloadResult.setBasicBundle(basicBundle);
        downloadResult.setBusinessBundles(localBusinessBundles);
        downloadResult.setPriorityDownloadList(priorityDownloadQueue);
        downloadResult.setBundleInfoMap(localBundles);
        startDownloadFiles(context);
    }

    /**
     * Throttles server requests. Example: with an interval of 1200 s, a call 300 s after the last
     * request (300000 ms < 1200000 ms) skips the server and downloads again with the current
     * downloadResult; a call 1200 s or more after it records the time and asks the server.
     */
    private void refreshData(Context context, IDownloadRequest iDownloadRequest) {
        Logger.i(TAG, "refreshData time %s %s %s",
            System.currentTimeMillis() - lastRequestTime,
            lastRequestTime,
            lastRequestInterval);
        if ((System.currentTimeMillis() - lastRequestTime) >= lastRequestInterval * 1000) {
            // The time is recorded before the request is sent, so a failed request still starts a
            // new interval, and calls inside that window go straight to startDownloadFiles.
            lastRequestTime = System.currentTimeMillis();
            requestBundlesFromCloud(context, iDownloadRequest);
        } else {
            startDownloadFiles(context);
        }
    }

    /**
     * Returns as soon as it has subscribed; the request and the handling of its reply run later on
     * a net executor thread chosen by RxUtil.netThread.
     */
    private void requestBundlesFromCloud(Context context, IDownloadRequest iDownloadRequest) {
        Logger.i(TAG, "begin requestBundlesFromCloud");
        try {
            // The source executes the HTTP call synchronously and turns any exception from it into
            // an empty Optional, so the success callback, not the error callback, handles request
            // failures.
            Observable.create(
                new NetObservableOnSubscribeWrapper<Optional<Response<ResponseBody>>>(emitter -> {
                    String requestBody = JsonUtil.toJSONString(iDownloadRequest.getBody());
                    Map<String, String> headers = getHeader(context, requestBody);
                    RequestBody okBody = RequestBodyProviders.create(
                        MediaType.parse("application/json; charset=utf-8"), requestBody);
                    UserCenterServerRequest userCenterServerRequest =
                        RNSDKHubNetHandler.getInstance(context).getUserCenterServerRequest();
                    // A new random trace id for each request; it is sent with the request and
                    // logged on failure so the request can be matched to the server side.
                    String traceId = UUID.randomUUID().toString();
                    Response<ResponseBody> response;
                    try {
                        response = userCenterServerRequest.requestUserCenter(iDownloadRequest.getUrl(),
                            traceId, okBody, headers).execute();
                        // Optional is used because RxJava 3 does not allow null values in onNext.
                        emitter.onNext(response == null ? Optional.empty() : Optional.of(response));
                    } catch (Exception e) {
                        Logger.e(TAG, "getRequestUserCenter Exception:" + e.getMessage()
                            + ",traceId:" + traceId);
                        emitter.onNext(Optional.empty());
                    }
                    emitter.onComplete();
                }, "HttpHelper-requestBundlesFromCloud"))
                .timeout(TIME_OUT, TimeUnit.SECONDS)
                .compose(RxUtil.netThread())
                .subscribe(optionalResponse -> {
                    // The body is read line by line and each line is joined with
                    // System.lineSeparator, which only adds whitespace between JSON tokens.
                    if (optionalResponse.isPresent() && optionalResponse.get().getBody() != null) {
                        BufferedReader bufferedReader = null;
                        StringBuilder responseBuffer = new StringBuilder();
                        // Try-with-resources closes the reader and the body stream even when
                        // reading fails.
                        try (BufferedReader bi =
                            new BufferedReader(optionalResponse.get().getBody().charStream());) {
                            bufferedReader = bi;
                            String line;
                            while ((line = bufferedReader.readLine()) != null) {
                                responseBuffer.append(line).append(System.lineSeparator());
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "bufferedReader.readLine error " + e.getMessage());
                            getInstance().setRequestRemotePromise(false);
                            return;
                        }
                        IBundleResponse iBundleResponse =
                            JsonUtil.parseObject(responseBuffer.toString(), IBundleResponse.class);
                        // A response is rejected if it cannot be parsed, has a nonzero rtnCode or
                        // reports version 0. The cached version and bundle list are then cleared
                        // and the flag released.
                        if (iBundleResponse == null || iBundleResponse.getRtnCode() != 0
                            || iBundleResponse.getVersion() == 0L) {
                            Logger.e(TAG, "requestBundlesFromCloud fail."
                                + (iBundleResponse == null ? null
                                : iBundleResponse.getRtnCode() + "_" + iBundleResponse.getVersion()));
                            cloudVersion = 0L;
                            cloudBundles = null;
                            getInstance().setRequestRemotePromise(false);
                        } else {
                            Logger.i(TAG, "requestBundlesFromCloud success version:%s %s",
                                iBundleResponse.getVersion(), iBundleResponse.getLastRequestInterval());
                            cloudBasicBundle = iBundleResponse.getBasicBundle();
                            cloudBundles = iBundleResponse.getBundles();
                            cloudVersion = iBundleResponse.getVersion();
                            // A missing or negative interval falls back to 1200 s; 0 is accepted,
                            // so every later refresh asks the server. Example: a value of 600
                            // means the next cloud request is made 600000 ms after this one
                            // started.
                            if (iBundleResponse.getLastRequestInterval() == null
                                || iBundleResponse.getLastRequestInterval().intValue() < 0) {
                                lastRequestInterval = DEFAULT_VALUE;
                            } else {
                                lastRequestInterval = iBundleResponse.getLastRequestInterval().intValue();
                            }
                            // This path does not clear the flag; it stays set through
                            // readyDownload and startDownloadFiles.
                            readyDownload(context, iDownloadRequest);
                        }
                    } else {
                        Logger.e(TAG, "requestUserCenter fail. response is null");
                        getInstance().setRequestRemotePromise(false);
                    }
                }, error -> {
                    // Receives the timeout error after TIME_OUT seconds and any exception thrown
                    // inside the success callback above, such as one from parsing or
                    // readyDownload.
                    Logger.e(TAG, "requestBundlesFromCloud fromJson error. " + error);
                    getInstance().setRequestRemotePromise(false);
                });
        } catch (Exception e) {
            // Catches failures thrown synchronously while building or subscribing the Observable.
            Logger.e(TAG, "requestBundlesFromCloud error. " + e.getMessage());
            getInstance().setRequestRemotePromise(false);
        }
    }

    /**
     * A new DownloadManager is made for each call, and all of them read the shared downloadResult.
     */
    private void startDownloadFiles(Context context) {
        DownloadManager manager = new DownloadManager();
        manager.downloadZipFiles(context, downloadResult);
    }

    /**
     * 设置更新数据请求锁，当获得数据或进行执行下载后释放锁
     *
     * @param requestPromise boolean 是否锁定
     */
    public void setRequestRemotePromise(boolean requestPromise) {
        this.requestRemotePromise.set(requestPromise);
    }

    /**
     * 更新数据：记录需优先下载的bundle，未在执行时刷新云端数据并下载
     *
     * @param context 上下文
     * @param iDownloadRequest 下载请求
     */
    public void updateData(Context context, IDownloadRequest iDownloadRequest) {
        // Any id that is not empty and not "basic.android" is queued before the busy check, so a
        // request that arrives during a running cycle is still recorded. A repeated id is queued
        // again each time, while the set holds only one copy.
        String downloadBundleId = iDownloadRequest.getDownloadBundleId();
        Logger.i(TAG, "updateData start bundleId " + downloadBundleId);
        long startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(downloadBundleId)
            && !TextUtils.equals("basic.android", downloadBundleId)) {
            priorityDownloadQueue.add(downloadBundleId);
            priorityDownloadSet.add(downloadBundleId);
        }
        // compareAndSet claims the flag atomically; if another cycle already holds it, this call
        // only leaves its id in the queue and returns.
        if (!requestRemotePromise.compareAndSet(false, true)) {
            Logger.i(TAG, "updateData is executing");
            return;
        }
        Logger.i(TAG, "updateData is not executing");
        requestRemotePromise.set(true);
        refreshData(context, iDownloadRequest);
    }
}
