/*
 * Drives app installs through the AppGallery AGD service. It connects an AgdApiClient, queries
 * tasks to fill in AgdAppData status and progress, and turns a tap into start, pause, resume or
 * open based on the current status. Numeric codes from the service pass through mapStatus, which
 * picks the install or download table by app type. Results go to a single AppDownloadListener,
 * which is null before init and after release. On connect, downloadCallback is registered so live
 * progress arrives via refreshAppStatus; release unregisters it before disconnecting, and failures
 * launch StartResolutionActivity.
 */
package com.huawei.vassistant.phoneaction.appdownload;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.appgallery.agd.api.AgdApi;
import com.huawei.appgallery.agd.api.AgdApiClient;
import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appgallery.agd.api.ResultCallback;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;
import com.huawei.appmarket.service.externalservice.distribution.download.request.PauseTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.QueryTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.UnregisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.QueryTaskResponse;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskInfo;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.OpenAppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public class AgdDownloadManager {
    private static final String TAG = "AgdDownloadManager";
    /**
     * Returned from getDownloadRegisterKey to identify this callback to the service.
     */
    private static final String REGISTER_KEY = "HiVoiceRegisterKey";

    /**
     * Receives every notification; while it is null, each notify method drops the event.
     */
    public AppDownloadListener listener;
    /**
     * Download-state codes for appType 2. Several codes share one state (3 and 5 both mean failed,
     * 6 and 8 both paused); code 9 and anything outside -1..10 fall back to
     * APP_STATUS_NOT_DOWNLOAD in mapStatus.
     */
    public static final SparseArray<AgdAppStatus> downloadStatusMap = new SparseArray<AgdAppStatus>(11) {
        {
            put(-1, AgdAppStatus.APP_STATUS_WAIT_FOR_WIFI);
            put(0, AgdAppStatus.APP_STATUS_WAIT_DOWNLOAD);
            put(1, AgdAppStatus.APP_STATUS_WAIT_DOWNLOAD);
            put(2, AgdAppStatus.APP_STATUS_DOWNLOADING);
            put(3, AgdAppStatus.APP_STATUS_DOWNLOAD_FAILED);
            put(4, AgdAppStatus.APP_STATUS_DOWNLOADED);
            put(5, AgdAppStatus.APP_STATUS_DOWNLOAD_FAILED);
            put(6, AgdAppStatus.APP_STATUS_DOWNLOAD_PAUSED);
            put(7, AgdAppStatus.APP_STATUS_WAIT_INSTALL);
            put(8, AgdAppStatus.APP_STATUS_DOWNLOAD_PAUSED);
            put(10, AgdAppStatus.APP_STATUS_WAIT_DOWNLOAD);
        }
    };
    /**
     * Install-state codes for appType 1; for example, status 2 gives APP_STATUS_INSTALLED, and an
     * unknown code such as 3 falls back to APP_STATUS_NOT_DOWNLOAD.
     */
    public static final SparseArray<AgdAppStatus> installStatusMap = new SparseArray<AgdAppStatus>(5) {
        {
            put(-2, AgdAppStatus.APP_STATUS_INSTALL_FAILED);
            put(-1, AgdAppStatus.APP_STATUS_INSTALL_FAILED);
            put(0, AgdAppStatus.APP_STATUS_WAIT_INSTALL);
            put(1, AgdAppStatus.APP_STATUS_INSTALLING);
            put(2, AgdAppStatus.APP_STATUS_INSTALLED);
        }
    };
    // Keyed by app type: 1 = install states, 2 = download states
    public static final SparseArray<SparseArray<AgdAppStatus>> statusMapByType = new SparseArray<SparseArray<AgdAppStatus>>(2)
    {{
        // Static fields initialize in textual order, so both tables above already exist when these
        // getters run; placing this field above them would store nulls.
        put(1, getInstallStatusMap());
        put(2, getDownloadStatusMap());
    }};

    /**
     * Translates non-zero result codes from task operations; resultCallback turns any code missing
     * here, such as 3, into ERROR_CODE_OTHER_ERROR.
     */
    public static final SparseArray<AgdErrorCode> errorCodeMap = new SparseArray<AgdErrorCode>(2)
    {{
        put(2, AgdErrorCode.ERROR_CODE_AG_VERSION_MISMATCH);
        put(15, AgdErrorCode.ERROR_CODE_USER_AGREEMENT_REQUIRED);
        put(6, AgdErrorCode.ERROR_CODE_OTHER_ERROR);
    }};

    /**
     * Filled by initHandlers from the constructor. dispatchStatus picks the action by current
     * status, so tapping a downloading app pauses it and tapping a paused one resumes it;
     * APP_STATUS_DOWNLOADED has no entry, so a tap in that state does nothing.
     */
    public Map<AgdAppStatus, Consumer<AgdAppData>> actionHandlers = new HashMap<>();

    /**
     * On success it reports the connection and registers the download callback. On failure it
     * notifies the listener and asks the user to resolve the problem.
     */
    public AgdApiClient.ConnectionCallbacks connectionCallbacks = new AgdApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            VaLog.info(TAG, "onConnected");
            notifyListenerConnected();
        }

        @Override
        public void onConnectionSuspended(int i) {
            VaLog.info(TAG, "onConnectionSuspended: " + i);
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            VaLog.info(TAG, "onConnectionFailed: " + connectionResult);
            // A null result gets a generic error only, with no broadcast and no resolution screen.
            if (connectionResult == null) {
                notifyFailed(AgdErrorCode.ERROR_CODE_OTHER_ERROR);
                return;
            }
            int statusCode = connectionResult.getStatusCode();
            VaLog.info(TAG, "statusCode: " + statusCode + ", errorMsg: " + connectionResult.getErrorMessage());
            // Uses toErrorCode rather than errorCodeMap: codes 4 and 7 become
            // ERROR_CODE_AG_VERSION_MISMATCH, and every other code becomes ERROR_CODE_OTHER_ERROR.
            notifyFailed(toErrorCode(statusCode));
            broadcastConnectResult(connectionResult);
        }
    };

    /**
     * Built once per manager from AppConfig.getAppContext(); every connect and disconnect reuses this client.
     */
    public AgdApiClient apiClient = new AgdApiClient.Builder(AppConfig.getAppContext())
        .addConnectionCallbacks(connectionCallbacks)
        .build();

    /**
     * A single instance, so that register and unregister refer to the same object.
     */
    public AppDownloadCallback downloadCallback = new AppDownloadCallback();
    /**
     * Remote stub that the download service calls with live status; each call is mapped and
     * forwarded to notifyUpdate.
     */
    private class AppDownloadCallback extends IDownloadCallback.Stub {
        @Override
        public void refreshAppStatus(String packageName, int appType, int status, int progress) {
            VaLog.info(TAG, "packageName: " + packageName + ", appType: " + appType
                + ", status: " + status + ", progress: " + progress);
            // appType selects the table: appType 2 with status 6 gives APP_STATUS_DOWNLOAD_PAUSED,
            // while an appType with no table falls back to an installed check.
            AgdAppStatus appStatus = mapStatus(packageName, appType, status);
            notifyUpdate(packageName, appStatus, progress);
        }

        @Override
        public String getDownloadRegisterKey() {
            return REGISTER_KEY;
        }
    }

    /**
     * Shared by start, pause and resume. Code 0 means success and is silent; any other code
     * notifies the listener and opens StartResolutionActivity carrying this status. A null status
     * is dropped without notification.
     */
    public ResultCallback<TaskOperationResponse> resultCallback = status -> {
        if (status == null) {
            return;
        }
        int code = status.getStatusCode();
        VaLog.info(TAG, "statusCode: " + code);
        if (code == 0) {
            return;
        }
        notifyFailed(errorCodeMap.get(code, AgdErrorCode.ERROR_CODE_OTHER_ERROR));
        startResolution(status);
    };

    public AgdDownloadManager() {
        initHandlers();
    }

    /**
     * Marks installed apps first, so queried task states can override them. When not connected, it
     * starts connecting and reports the list with only installed status; tasks are queried only on
     * a call made while connected.
     */
    public void handleAppList(List<AgdAppData> list) {
        checkInstalled(list);
        if (!apiClient.isConnected()) {
            apiClient.connect();
            notifyUpdateList(list);
            return;
        }
        queryTaskStatus(list);
    }

    /**
     * Installed apps open without the service, so only other states need a connection. When it is
     * missing, the call starts connecting and reports ERROR_CODE_OTHER_ERROR rather than queuing
     * the action.
     */
    public void dispatchStatus(AgdAppData app) {
        if (app == null) {
            return;
        }
        if (app.getStatus() != AgdAppStatus.APP_STATUS_INSTALLED && !apiClient.isConnected()) {
            apiClient.connect();
            notifyFailed(AgdErrorCode.ERROR_CODE_OTHER_ERROR);
            return;
        }
        Consumer<AgdAppData> consumer = actionHandlers.get(app.getStatus());
        if (consumer != null) {
            consumer.accept(app);
        }
    }

    /**
     * Needs no connection, unlike dispatchStatus: installed apps launch, and all others open their
     * store page.
     */
    public void openAppOrMarket(AgdAppData app) {
        if (app.getStatus() == AgdAppStatus.APP_STATUS_INSTALLED) {
            openApp(app);
        } else {
            openMarket(app.getPackageName(), app.getDetailUrl());
        }
    }

    /**
     * Clears the listener first, so nothing is reported during teardown. When not connected, only
     * a pending connection is cancelled; the download callback is unregistered only while still
     * connected, before disconnect.
     */
    public void release() {
        this.listener = null;
        if (!apiClient.isConnected()) {
            if (apiClient.isConnecting()) {
                apiClient.disconnect();
            }
            VaLog.info(TAG, "already released.");
            return;
        }
        unregisterCallback();
        apiClient.disconnect();
        VaLog.info(TAG, "release disconnect");
    }

    /**
     * Only ever sets APP_STATUS_INSTALLED; apps that are not installed keep their existing status.
     * The list must be non-null.
     */
    public final void checkInstalled(List<AgdAppData> list) {
        list.forEach(app -> {
            if (PackageUtil.isAppInstalled(AppConfig.getAppContext(), app.getPackageName())) {
                app.setStatus(AgdAppStatus.APP_STATUS_INSTALLED);
            }
        });
    }

    /**
     * Stores the listener. It then reports an existing connection at once (which also registers
     * the callback again), waits for a connection already in progress, or starts one whose
     * onConnected reports later.
     */
    public void init(AppDownloadListener listener) {
        this.listener = listener;
        if (apiClient.isConnected()) {
            VaLog.info(TAG, "already inited.");
            notifyListenerConnected();
            return;
        }
        if (apiClient.isConnecting()) {
            VaLog.info(TAG, "is connecting.");
            return;
        }
        apiClient.connect();
        VaLog.info(TAG, "init connect");
    }

    /**
     * Every status except APP_STATUS_DOWNLOADED gets an action; install-phase states also map to
     * pauseDownload.
     */
    public final void initHandlers() {
        actionHandlers.put(AgdAppStatus.APP_STATUS_NOT_DOWNLOAD, this::startDownload);
        actionHandlers.put(AgdAppStatus.APP_STATUS_DOWNLOAD_FAILED, this::startDownload);
        actionHandlers.put(AgdAppStatus.APP_STATUS_INSTALL_FAILED, this::startDownload);
        actionHandlers.put(AgdAppStatus.APP_STATUS_DOWNLOADING, this::pauseDownload);
        actionHandlers.put(AgdAppStatus.APP_STATUS_WAIT_FOR_WIFI, this::pauseDownload);
        actionHandlers.put(AgdAppStatus.APP_STATUS_WAIT_DOWNLOAD, this::pauseDownload);
        actionHandlers.put(AgdAppStatus.APP_STATUS_INSTALLING, this::pauseDownload);
        actionHandlers.put(AgdAppStatus.APP_STATUS_WAIT_INSTALL, this::pauseDownload);
        actionHandlers.put(AgdAppStatus.APP_STATUS_DOWNLOAD_PAUSED, this::resumeDownload);
        actionHandlers.put(AgdAppStatus.APP_STATUS_INSTALLED, this::openApp);
    }

    /**
     * Runs asynchronously. The callback edits the caller's AgdAppData objects in place and then
     * pushes the whole list. A null response body counts as an empty task map, so the list is
     * still reported, while a null status drops the result with no notification.
     */
    public final void queryTaskStatus(List<AgdAppData> list) {
        QueryTaskIPCRequest request = new QueryTaskIPCRequest();
        AgdApi.queryTasks(apiClient, request).setResultCallback(status -> {
            if (status == null) {
                VaLog.info(TAG, "onResult query failed");
                return;
            }
            VaLog.info(TAG, "onResult:" + status.getStatusCode());
            Map<String, TaskInfo> taskMap = Optional.ofNullable(status.getResponse())
                .map(QueryTaskResponse::getTaskList).orElse(new HashMap<>(0));
            list.forEach(tmpApp -> {
                // Tasks are keyed by package name; apps without a task keep the status that
                // checkInstalled gave them.
                TaskInfo task = taskMap.get(tmpApp.getPackageName());
                if (task != null) {
                    tmpApp.setStatus(mapStatus(tmpApp.getPackageName(), task.getAppStatusType(), task.getStatus()));
                    tmpApp.setProgress(task.getProgress());
                }
            });
            notifyUpdateList(list);
        });
    }

    /**
     * Pairs with registerCallback through the same downloadCallback instance; the result is only
     * logged.
     */
    public final void unregisterCallback() {
        UnregisterDownloadCallbackIPCRequest request = new UnregisterDownloadCallbackIPCRequest();
        request.setCallback(downloadCallback);
        AgdApi.unregisterDownloadCallback(apiClient, request)
            .setResultCallback(status -> VaLog.info(TAG, "onResult:" + status.getStatusCode()));
    }

    public final void openApp(AgdAppData app) {
        Intent intent = null;
        // With a launch URL, a VIEW intent bound to the package is passed. Otherwise the intent
        // stays null and OpenAppUtil.startAppByPackage gets only the package name.
        if (!TextUtils.isEmpty(app.getLaunchUrl())) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(app.getLaunchUrl()));
            intent.setPackage(app.getPackageName());
        }
        OpenAppUtil.startAppByPackage(AppConfig.getAppContext(), app.getPackageName(), intent);
    }

    public final void openMarket(String packageName, String detailUrl) {
        if (TextUtils.isEmpty(detailUrl)) {
            detailUrl = "market://details?id=" + packageName;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(detailUrl));
        intent.setPackage("com.huawei.appmarket");
        OpenAppUtil.startAppByPackage(AppConfig.getAppContext(), "com.huawei.appmarket", intent);
    }

    /**
     * The outcome reaches resultCallback, which reports failures; this method itself never
     * notifies.
     */
    public final void startDownload(AgdAppData app) {
        StartDownloadV2IPCRequest request = new StartDownloadV2IPCRequest();
        request.setPackageName(app.getPackageName());
        request.setDownloadParams(app.getDownloadParams());
        request.setInstallType("0111");
        request.setSupportFunction(1);
        AgdApi.startDownloadTaskV2(apiClient, request).setResultCallback(resultCallback);
    }

    public final void pauseDownload(AgdAppData app) {
        PauseTaskIPCRequest request = new PauseTaskIPCRequest();
        request.setPackageName(app.getPackageName());
        AgdApi.pauseTask(apiClient, request).setResultCallback(resultCallback);
    }

    public final void resumeDownload(AgdAppData app) {
        ResumeTaskIPCRequest request = new ResumeTaskIPCRequest();
        request.setPackageName(app.getPackageName());
        AgdApi.resumeTask(apiClient, request).setResultCallback(resultCallback);
    }

    /**
     * Like the other notify methods, this does nothing when no listener is set.
     */
    public final void notifyUpdate(String packageName, AgdAppStatus status, int progress) {
        if (listener != null) {
            listener.onUpdate(packageName, status, progress);
        }
    }

    public final void notifyUpdateList(List<AgdAppData> apps) {
        if (listener != null) {
            listener.onUpdateList(apps);
        }
    }

    public final void notifyFailed(AgdErrorCode errorCode) {
        if (listener != null) {
            listener.onFailed(errorCode);
        }
    }

    /**
     * Runs on every onConnected and on each init that finds the client already connected, so
     * registerCallback can run more than once per connection.
     */
    public final void notifyListenerConnected() {
        if (listener != null) {
            listener.onAgdConnect();
        }
        registerCallback();
    }

    /**
     * Listeners on VaUnitName.ACTION receive the raw ConnectionResult; the activity started next
     * gets no response extra.
     */
    public final void broadcastConnectResult(ConnectionResult connectionResult) {
        VaBus.post(VaUnitName.ACTION,
            new VaMessage(PhoneEvent.AGD_CONNECT_RESULT_TYPE, connectionResult));

        startResolution(null);
    }

    /**
     * With a null response the activity starts without an extra, so it has no task resolution to
     * start from its intent.
     */
    public final void startResolution(Status<TaskOperationResponse> response) {
        Intent intent = new Intent(AppConfig.getAppContext(), StartResolutionActivity.class);
        intent.setPackage("com.huawei.vassistant");
        // NEW_TASK is required because the start comes from AppConfig.getAppContext() rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (response != null) {
            // The key must match the one StartResolutionActivity reads back.
            intent.putExtra("taskOperationResponse", response);
        }
        AppConfig.getAppContext().startActivity(intent);
    }

    /**
     * Results are only logged; the listener is not told if registration fails.
     */
    public final void registerCallback() {
        RegisterDownloadCallbackIPCRequest request = new RegisterDownloadCallbackIPCRequest();
        request.setCallback(downloadCallback);
        AgdApi.registerDownloadCallback(apiClient, request).setResultCallback(
            result -> VaLog.info(TAG, "onResult:" + result.getStatusCode()));
    }

    public final AgdErrorCode toErrorCode(int statusCode) {
        if (statusCode == 7 || statusCode == 4) {
            return AgdErrorCode.ERROR_CODE_AG_VERSION_MISMATCH;
        }
        return AgdErrorCode.ERROR_CODE_OTHER_ERROR;
    }

    public static SparseArray getInstallStatusMap() {
        return installStatusMap;
    }

    public static SparseArray getDownloadStatusMap() {
        return downloadStatusMap;
    }

    /**
     * Looks up the table for appType, then the code within it, defaulting to
     * APP_STATUS_NOT_DOWNLOAD; e.g. appType 1 with status -2 gives APP_STATUS_INSTALL_FAILED. An
     * appType with no table, such as 0, instead checks the device, and an installed package gives
     * APP_STATUS_INSTALLED.
     */
    public final AgdAppStatus mapStatus(String packageName, int appType, int status) {
        SparseArray<AgdAppStatus> statusMap = statusMapByType.get(appType);
        if (statusMap != null) {
            return statusMap.get(status, AgdAppStatus.APP_STATUS_NOT_DOWNLOAD);
        }
        if (PackageUtil.isAppInstalled(AppConfig.getAppContext(), packageName)) {
            return AgdAppStatus.APP_STATUS_INSTALLED;
        }
        return AgdAppStatus.APP_STATUS_NOT_DOWNLOAD;
    }
}
