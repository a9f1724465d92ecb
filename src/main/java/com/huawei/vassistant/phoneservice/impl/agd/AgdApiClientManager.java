/*
 * Keeps one shared connection to the AGD download service and turns its callbacks into events for
 * registered AppDownloadListener objects. Adding a listener starts connect(). Once connected,
 * onConnected registers downloadCallback so that progress pushes arrive through refreshAppStatus,
 * and each listener gets onAgdConnect. dispatchNextStep picks the action for an app (start, pause,
 * resume or open) from its current AgdAppStatus. queryAppStatus fills a list of apps with local
 * install state and then service task progress, and hands the list back through onUpdateList.
 * Failed requests become AgdErrorCode values for listeners and may open StartResolutionActivity;
 * removing the last listener disconnects and unregisters the callback.
 */
package com.huawei.vassistant.phoneservice.impl.agd;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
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
import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.OpenAppUtil;
import com.huawei.vassistant.phoneservice.R;
import com.huawei.vassistant.service.api.agd.AgdAppData;
import com.huawei.vassistant.service.api.agd.AgdAppStatus;
import com.huawei.vassistant.service.api.agd.AgdErrorCode;
import com.huawei.vassistant.service.api.agd.AppDownloadListener;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Agd Api Client Manager
 *
 */
public class AgdApiClientManager {
    private static final String TAG = "AgdApiClientManager";
    /**
     * Returned from getDownloadRegisterKey on the callback object that is sent with the
     * registration request.
     */
    private static final String REGISTER_KEY = "HiVoiceRegisterKey";

    /**
     * Static, so every part of this class shares the same listeners. Iterating a
     * CopyOnWriteArrayList reads a snapshot, and the synchronized blocks also keep the add, check
     * and release steps from interleaving with notification.
     */
    private static final List<AppDownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a download-type code from the service to an AgdAppStatus, and several codes share a
     * status: 3 and 5 both give DOWNLOAD_FAILED. A code absent here, such as 9, falls back to
     * APP_STATUS_NOT_DOWNLOAD in resolveAppStatus.
     */
    private static final SparseArray<AgdAppStatus> downloadStatusMap =
        new SparseArray<AgdAppStatus>(11) {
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
     * Install-type codes: the negative codes are failures, and 0 to 2 move from waiting through
     * installing to installed.
     */
    private static final SparseArray<AgdAppStatus> installStatusMap =
        new SparseArray<AgdAppStatus>(5) {
            {
                put(-2, AgdAppStatus.APP_STATUS_INSTALL_FAILED);
                put(-1, AgdAppStatus.APP_STATUS_INSTALL_FAILED);
                put(0, AgdAppStatus.APP_STATUS_WAIT_INSTALL);
                put(1, AgdAppStatus.APP_STATUS_INSTALLING);
                put(2, AgdAppStatus.APP_STATUS_INSTALLED);
            }
        };
    /**
     * Picks the code table by status type: 1 selects install codes and 2 selects download codes.
     * Any other type makes resolveAppStatus check the package on the device instead.
     */
    private static final SparseArray<SparseArray<AgdAppStatus>> statusMapByType =
        new SparseArray<SparseArray<AgdAppStatus>>(2) {
            {
                put(1, installStatusMap);
                put(2, downloadStatusMap);
            }
        };
    /**
     * Maps a non-zero task operation result to the error reported in onResultCallback; any other
     * non-zero code becomes ERROR_CODE_OTHER_ERROR.
     */
    private static final SparseArray<AgdErrorCode> errorCodeMap =
        new SparseArray<AgdErrorCode>(2) {
            {
                put(2, AgdErrorCode.ERROR_CODE_AG_VERSION_MISMATCH);
                put(15, AgdErrorCode.ERROR_CODE_USER_AGREEMENT_REQUIRED);
                put(6, AgdErrorCode.ERROR_CODE_RESOLUTION_REQUIRED);
            }
        };

    /**
     * Built once in the constructor with connectionCallbacks attached.
     */
    private final AgdApiClient apiClient;

    /**
     * Action table for dispatchNextStep, keyed by the app's current status. A status with no
     * entry, such as APP_STATUS_DOWNLOADED, makes dispatchNextStep do nothing.
     */
    private final Map<AgdAppStatus, Consumer<AgdAppData>> consumers;

    private final AgdApiClient.ConnectionCallbacks connectionCallbacks =
        new AgdApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected() {
                VaLog.d(TAG, "onConnected:{}", hashCode());
                // Registration needs a live connection, so it is repeated on every connect;
                // without it refreshAppStatus would receive no progress pushes.
                registerDownloadCallback();
                synchronized (listeners) {
                    for (AppDownloadListener listener : listeners) {
                        if (listener != null) {
                            listener.onAgdConnect();
                        }
                    }
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
                VaLog.d(TAG, "onConnectionSuspended: {}", cause);
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                VaLog.d(TAG, "onConnectionFailed: {}", result);
                // A null result carries no code, so listeners get the generic error and no
                // resolution screen is started.
                if (result == null) {
                    notifyListenersFailed(AgdErrorCode.ERROR_CODE_OTHER_ERROR);
                    return;
                }
                int status = result.getStatusCode();
                String errorMsg = result.getErrorMessage();
                VaLog.d(TAG, "onConnectionFailed code:{}, msg:{}", status, errorMsg);
                // For example, status 7 or 4 reaches listeners as ERROR_CODE_AG_VERSION_MISMATCH,
                // and any other status as ERROR_CODE_OTHER_ERROR.
                notifyListenersFailed(toErrorCode(status));
                sendConnectResult(result);
            }
        };

    /**
     * Shared by the start, pause and resume requests, so every task operation result goes through
     * onResultCallback.
     */
    private final ResultCallback<TaskOperationResponse> resultCallback =
        status -> onResultCallback(status);

    /**
     * Stub object handed to the service across IPC, which calls back into it with progress.
     * Listener iteration is guarded by the same lock used elsewhere.
     */
    private final IDownloadCallback downloadCallback =
        new IDownloadCallback.Stub() {
            @Override
            public String getDownloadRegisterKey() {
                return REGISTER_KEY;
            }

            @Override
            public void refreshAppStatus(
                String packageName, int statusType, int statusCode, int progress)
                throws RemoteException {
                // For example, statusType 2 with statusCode 2 gives APP_STATUS_DOWNLOADING, which
                // is forwarded to listeners with the progress value unchanged.
                AgdAppStatus appStatus = resolveAppStatus(packageName, statusType, statusCode);
                VaLog.d(TAG, "refreshAppStatus:{},{},{}", packageName, progress, statusCode);
                synchronized (listeners) {
                    for (AppDownloadListener listener : listeners) {
                        if (listener != null) {
                            listener.onUpdate(packageName, appStatus, progress);
                        }
                    }
                }
            }
        };

    /**
     * Private, so only SingletonHolder creates an instance.
     */
    private AgdApiClientManager() {
        apiClient =
            new AgdApiClient.Builder(AppConfig.getAppContext())
                .addConnectionCallbacks(connectionCallbacks)
                .build();
        consumers = new HashMap<>();
        // Three shared actions. Failed or never-started apps start a fresh download, every
        // in-progress state (queued, downloading, waiting for Wi-Fi, installing, waiting to
        // install) is paused, and paused apps resume.
        Consumer<AgdAppData> downloadFunction = data -> startDownloadTask(data);
        Consumer<AgdAppData> pauseFunction = data -> pauseDownload(data);
        Consumer<AgdAppData> resumeFunction = data -> resumeDownload(data);
        consumers.put(AgdAppStatus.APP_STATUS_NOT_DOWNLOAD, downloadFunction);
        consumers.put(AgdAppStatus.APP_STATUS_DOWNLOAD_FAILED, downloadFunction);
        consumers.put(AgdAppStatus.APP_STATUS_INSTALL_FAILED, downloadFunction);
        consumers.put(AgdAppStatus.APP_STATUS_DOWNLOADING, pauseFunction);
        consumers.put(AgdAppStatus.APP_STATUS_WAIT_FOR_WIFI, pauseFunction);
        consumers.put(AgdAppStatus.APP_STATUS_WAIT_DOWNLOAD, pauseFunction);
        consumers.put(AgdAppStatus.APP_STATUS_INSTALLING, pauseFunction);
        consumers.put(AgdAppStatus.APP_STATUS_WAIT_INSTALL, pauseFunction);
        consumers.put(AgdAppStatus.APP_STATUS_DOWNLOAD_PAUSED, resumeFunction);
        // Installed apps are opened locally, without any request to the service.
        consumers.put(AgdAppStatus.APP_STATUS_INSTALLED, data -> openInstalledApp(data));
    }

    /**
     * Holder idiom: the first call creates the instance, and later calls return the same one.
     */
    public static AgdApiClientManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * dispatchNextStep
     *
     * @param app app data
     */
    public void dispatchNextStep(AgdAppData app) {
        if (app == null) {
            return;
        }
        // Every action except opening an installed app needs the service. When not connected, a
        // connection is started and listeners get ERROR_CODE_OTHER_ERROR. The action is dropped
        // rather than queued, so it has to be dispatched again once connected.
        if (app.getAppStatus() != AgdAppStatus.APP_STATUS_INSTALLED && !isConnected()) {
            VaLog.i(TAG, "nextStep isConnected false！");
            connect();
            notifyListenersFailed(AgdErrorCode.ERROR_CODE_OTHER_ERROR);
            return;
        }
        // For example, an app with status DOWNLOAD_PAUSED maps to resumeDownload.
        Consumer<AgdAppData> function = consumers.get(app.getAppStatus());
        if (function != null) {
            VaLog.debugData(TAG, "nextStep: {}", app);
            function.accept(app);
        }
    }

    /**
     * Reports the same error to every non-null listener while holding the listeners lock.
     */
    private void notifyListenersFailed(AgdErrorCode error) {
        synchronized (listeners) {
            for (AppDownloadListener listener : listeners) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        }
    }

    /**
     * With a deep link, the VIEW intent is limited to the app's own package. Without one, the
     * intent stays null and OpenAppUtil receives only the package name.
     */
    private void openInstalledApp(AgdAppData app) {
        Intent intent = null;
        if (!TextUtils.isEmpty(app.getOpenDeeplink())) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(app.getOpenDeeplink()));
            intent.setPackage(app.getPackageName());
        }
        OpenAppUtil.startAppByPackage(AppConfig.getAppContext(), app.getPackageName(), intent);
    }

    private void openBrowser(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            VaLog.e(TAG, "openBrowser webUrl is null!");
            return;
        }
        try {
            Uri uri = Uri.parse(webUrl);
            // A string that parses without a scheme is ignored rather than launched.
            if (uri == null || uri.getScheme() == null) {
                return;
            }
            // Parsed with the android-app scheme flag, so both web URLs and android-app links
            // yield an intent. A malformed string throws URISyntaxException, which is caught
            // below.
            Intent intent = IntentUtils.safeParseUri(uri.toString(), Intent.URI_ANDROID_APP_SCHEME);
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is required because an application context, not an activity, starts it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        } catch (URISyntaxException e) {
            VaLog.e(TAG, "openBrowser URISyntaxException");
        }
    }

    /**
     * Uses the click deep link when one is present; otherwise it builds a market details URI from
     * the package name. Either way, the intent is pinned to the market app's package.
     */
    private void openMarketPage(String packageName, String clickDeeplink) {
        String marketUri = TextUtils.isEmpty(clickDeeplink)
            ? "market://details?id=" + packageName : clickDeeplink;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketUri));
        intent.setPackage("com.huawei.appmarket");
        OpenAppUtil.startAppByPackage(AppConfig.getAppContext(),
            "com.huawei.appmarket", intent);
    }

    /**
     * launchApp
     *
     * @param app app data
     */
    public void launchApp(AgdAppData app) {
        if (app.getAppStatus() == AgdAppStatus.APP_STATUS_INSTALLED) {
            openInstalledApp(app);
        } else {
            openMarketPage(app.getPackageName(), app.getClickDeeplink());
        }
    }

    /**
     * Asks the service to pause the package's task; the outcome arrives in onResultCallback.
     */
    private void pauseDownload(AgdAppData app) {
        if (apiClient == null || app == null) {
            return;
        }
        PauseTaskIPCRequest request = new PauseTaskIPCRequest();
        request.setPackageName(app.getPackageName());
        AgdApi.pauseTask(apiClient, request).setResultCallback(resultCallback);
    }

    /**
     * queryAppStatus
     *
     * @param appList app datas
     * @param listener download listener
     */
    public void queryAppStatus(List<AgdAppData> appList, AppDownloadListener listener) {
        // Phase one needs no service. Every installed app is marked INSTALLED, and an app with no
        // status becomes NOT_DOWNLOAD; an existing status on an uninstalled app is kept.
        if (appList == null) {
            VaLog.i(TAG, "queryAppStatus params not valid");
            return;
        }
        for (int i = 0; i < appList.size(); i++) {
            AgdAppData app;
            // The list may shrink while this loop runs, so a read past the end is skipped instead
            // of failing the whole query.
            try {
                app = appList.get(i);
                if (app == null) {
                    continue;
                }
            } catch (IndexOutOfBoundsException exp) {
                //when appList modify by multithread, do the catch
                continue;
            }
            if (PackageUtil.isAppInstalled2(AppConfig.getAppContext(), app.getPackageName())) {
                app.setAppStatus(AgdAppStatus.APP_STATUS_INSTALLED);
            } else if (app.getAppStatus() == null) {
                app.setAppStatus(AgdAppStatus.APP_STATUS_NOT_DOWNLOAD);
            }
        }
        // Without a connection, the list is returned with local install state only and a
        // connection is started; task progress is not filled in by this call.
        if (!isConnected()) {
            VaLog.d(TAG, "queryAppStatus not connected");
            connect();
            notifyListUpdated(appList, listener);
            return;
        }
        // Phase two: service task states overwrite the local ones in onQueryResult.
        queryTasks(appList, listener);
    }

    /**
     * Sends one query for all tasks; the reply reaches onQueryResult asynchronously, together with
     * the captured list and listener.
     */
    private void queryTasks(List<AgdAppData> appList, AppDownloadListener listener) {
        if (apiClient == null || appList == null) {
            VaLog.i(TAG, "queryTasks params not valid");
            return;
        }
        QueryTaskIPCRequest request = new QueryTaskIPCRequest();
        AgdApi.queryTasks(apiClient, request)
            .setResultCallback(status -> onQueryResult(appList, listener, status));
    }

    /**
     * addListener
     *
     * @param listener            app download listener
     * @param notifyIfAlreadyConn notify if already connected
     */
    public void addListener(AppDownloadListener listener, boolean notifyIfAlreadyConn) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // A duplicate is neither re-added nor re-notified. A new listener gets onAgdConnect at
            // once only when already connected and the caller asked for it, since onConnected will
            // not fire again for it.
            if (!listeners.contains(listener)) {
                if (isConnected() && notifyIfAlreadyConn) {
                    listener.onAgdConnect();
                }
                listeners.add(listener);
            }
            // This runs on every call, duplicates included, so adding a listener also restarts a
            // dropped connection.
            if (!isConnected()) {
                connect();
            }
        }
    }

    /**
     * The result is only logged, through onRegisterResult.
     */
    private void registerDownloadCallback() {
        if (apiClient == null) {
            return;
        }
        RegisterDownloadCallbackIPCRequest request = new RegisterDownloadCallbackIPCRequest();
        request.setCallback(downloadCallback);
        AgdApi.registerDownloadCallback(apiClient, request)
            .setResultCallback(status -> onRegisterResult(status));
    }

    /**
     * Called when the last listener is removed; it disconnects only when a connection exists or is
     * in progress.
     */
    private void release() {
        VaLog.d(TAG, "release");
        if (isConnected() || isConnecting()) {
            VaLog.d(TAG, "apiClient is connect,do disconnect");
            apiClient.disconnect();
        }
        unregisterDownloadCallback();
    }

    /**
     * Asks the service to resume the package's task; the outcome arrives in onResultCallback.
     */
    private void resumeDownload(AgdAppData app) {
        if (apiClient == null || app == null) {
            return;
        }
        ResumeTaskIPCRequest request = new ResumeTaskIPCRequest();
        request.setPackageName(app.getPackageName());
        AgdApi.resumeTask(apiClient, request).setResultCallback(resultCallback);
    }

    /**
     * Posts the raw connection result on the message bus as AGD_CONNECT_RESULT_TYPE, then opens
     * the resolution screen with no task extras.
     */
    private void sendConnectResult(ConnectionResult result) {
        VaBus.post(VaUnitName.ACTION,
            new VaMessage(PhoneEvent.AGD_CONNECT_RESULT_TYPE, result));
        startResolutionActivity(null);
    }

    /**
     * openDetailPage
     *
     * @param appData app
     */
    public void openDetailPage(AgdAppData appData) {
        if (appData == null) {
            return;
        }
        openMarketPage(appData.getPackageName(), appData.getClickDeeplink());
    }

    /**
     * openPermissionWeb
     *
     * @param appData app
     */
    public void openPermissionWeb(AgdAppData appData) {
        if (appData == null || TextUtils.isEmpty(appData.getPackageName())) {
            return;
        }
        openBrowser(AppConfig.getAppContext().getString(R.string.app_permission_web_link,
            appData.getPackageName()));
    }

    /**
     * openPrivacyWeb
     *
     * @param appData app
     */
    public void openPrivacyWeb(AgdAppData appData) {
        // Same as openPermissionWeb, but uses the privacy link resource.
        if (appData == null || TextUtils.isEmpty(appData.getPackageName())) {
            return;
        }
        openBrowser(AppConfig.getAppContext().getString(R.string.app_privacy_web_link,
            appData.getPackageName()));
    }

    /**
     * The request carries the app's own download parameters, with install type and supported
     * function set to fixed values that are passed as given.
     */
    private void startDownloadTask(AgdAppData app) {
        if (apiClient == null || app == null) {
            return;
        }
        StartDownloadV2IPCRequest request = new StartDownloadV2IPCRequest();
        request.setPackageName(app.getPackageName());
        request.setDownloadParams(app.getDownloadParam());
        request.setInstallType("0111");
        request.setSupportFunction(1);
        AgdApi.startDownloadTaskV2(apiClient, request).setResultCallback(resultCallback);
    }

    /**
     * Explicit intent started from the application context, hence NEW_TASK. The failing task
     * status is attached as an extra when present, so the activity receives either a task result
     * or nothing.
     */
    private void startResolutionActivity(Status<TaskOperationResponse> status) {
        Intent intent = new Intent(AppConfig.getAppContext(), StartResolutionActivity.class);
        intent.setPackage("com.huawei.vassistant");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (status != null) {
            intent.putExtra("taskOperationResponse", status);
        }
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    /**
     * Sends the same callback object that was registered; the result is only logged.
     */
    private void unregisterDownloadCallback() {
        if (apiClient == null) {
            return;
        }
        UnregisterDownloadCallbackIPCRequest request = new UnregisterDownloadCallbackIPCRequest();
        request.setCallback(downloadCallback);
        AgdApi.unregisterDownloadCallback(apiClient, request)
            .setResultCallback(status -> onUnregisterResult(status));
    }

    /**
     * removeListener
     *
     * @param listener app download listener
     */
    public void removeListener(AppDownloadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                release();
            }
        }
    }

    /**
     * A null listener silently receives nothing.
     */
    private void notifyListUpdated(List<AgdAppData> appList, AppDownloadListener listener) {
        if (listener != null) {
            listener.onUpdateList(appList);
        }
    }

    /**
     * connect
     */
    public void connect() {
        if (apiClient == null) {
            return;
        }
        if (apiClient.isConnected()) {
            VaLog.d(TAG, "Already isConnected");
            return;
        }
        if (apiClient.isConnecting()) {
            VaLog.d(TAG, "Already connecting.");
            return;
        }
        apiClient.connect();
    }

    /**
     * For example, type 1 with code 2 gives INSTALLED, and type 1 with code 5 is not in the table,
     * so it gives NOT_DOWNLOAD. Type 0 has no table, so the result depends on whether the package
     * is installed.
     */
    private AgdAppStatus resolveAppStatus(String packageName, int statusType, int statusCode) {
        SparseArray<AgdAppStatus> typeStatus = statusMapByType.get(statusType);
        if (typeStatus != null) {
            return typeStatus.get(statusCode, AgdAppStatus.APP_STATUS_NOT_DOWNLOAD);
        }
        return PackageUtil.isAppInstalled2(AppConfig.getAppContext(), packageName)
            ? AgdAppStatus.APP_STATUS_INSTALLED : AgdAppStatus.APP_STATUS_NOT_DOWNLOAD;
    }

    /**
     * Used only for connection failures. Only codes 7 and 4 become a version mismatch; task
     * results go through errorCodeMap instead.
     */
    private AgdErrorCode toErrorCode(int statusCode) {
        if (statusCode == 7 || statusCode == 4) {
            return AgdErrorCode.ERROR_CODE_AG_VERSION_MISMATCH;
        }
        return AgdErrorCode.ERROR_CODE_OTHER_ERROR;
    }

    /**
     * isConnected
     *
     * @return connect is conn
     */
    public boolean isConnected() {
        if (apiClient == null) {
            return false;
        }
        return apiClient.isConnected();
    }

    /**
     * isConnecting
     *
     * @return connect is connecting
     */
    public boolean isConnecting() {
        if (apiClient == null) {
            return false;
        }
        return apiClient.isConnecting();
    }

    /**
     * Only logs the registration outcome; nothing depends on it.
     */
    private void onRegisterResult(Status status) {
        VaLog.d(TAG, "registerDownloadCallback:{}", status.getStatusCode());
    }

    private void onUnregisterResult(Status status) {
        VaLog.d(TAG, "unRegisterDownloadCallback:{}", status.getStatusCode());
    }

    /**
     * Code 0 means success and raises no event. For example, code 15 becomes
     * ERROR_CODE_USER_AGREEMENT_REQUIRED, and the resolution screen opens with the status
     * attached.
     */
    private void onResultCallback(Status status) {
        if (status == null) {
            return;
        }
        int statusCode = status.getStatusCode();
        VaLog.d(TAG, "ResultCallback statusCode: {}", statusCode);
        if (statusCode == 0) {
            return;
        }
        notifyListenersFailed(errorCodeMap.get(statusCode, AgdErrorCode.ERROR_CODE_OTHER_ERROR));
        startResolutionActivity(status);
    }

    private void onQueryResult(
        List<AgdAppData> appList, AppDownloadListener listener, Status<QueryTaskResponse> status) {
        // With no status, the list still goes back to the listener with its phase-one states.
        if (status == null) {
            VaLog.d(TAG, "queryTasks onResult query failed");
            notifyListUpdated(appList, listener);
            return;
        }
        VaLog.d(TAG, "queryTasks onResult:{}", status.getStatusCode());
        // A missing response or task list becomes an empty map, so every app keeps the status set
        // in queryAppStatus.
        Map<String, TaskInfo> taskMap =
            Optional.ofNullable(status.getResponse())
                .map(QueryTaskResponse::getTaskList)
                .orElse(new HashMap<>(0));
        for (int i = 0; i < appList.size(); i++) {
            AgdAppData app;
            try {
                app = appList.get(i);
                if (app == null) {
                    continue;
                }
            } catch (IndexOutOfBoundsException exp) {
                //when appList modify by multithread, do the catch
                continue;
            }
            TaskInfo taskInfo = taskMap.get(app.getPackageName());
            // An app without a task keeps its current state. With a task, its status is re-derived
            // from the task's type and code, and its progress is replaced.
            if (taskInfo != null) {
                AgdAppStatus appStatus = resolveAppStatus(app.getPackageName(),
                    taskInfo.getAppStatusType(), taskInfo.getStatus());
                app.setAppStatus(appStatus);
                app.setProgress(taskInfo.getProgress());
            }
        }
        // The listener is called once per query, with the same list object that was passed in.
        notifyListUpdated(appList, listener);
    }

    /**
     * The JVM initialises this nested class on first use, so the single instance is created lazily
     * and only once.
     */
    private static class SingletonHolder {
        private static final AgdApiClientManager INSTANCE = new AgdApiClientManager();

        private static AgdApiClientManager getInstance() {
            return INSTANCE;
        }
    }
}
