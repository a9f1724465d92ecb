/*
 * Tracks download and install status for a set of apps through the shared AgdApiClientManager, and
 * passes each manager event on to an optional download listener and a status-change callback. init
 * registers this instance with the manager, and release clears both receivers and unregisters it.
 * queryAppStatus sends a list of apps to the manager when it is connected. Otherwise it holds the
 * list in pendingAppDataList until onAgdConnect sends it. Results arrive through onUpdateList,
 * which replaces the whole cache, and onUpdate, which patches one entry; both then fire
 * notifyStatusChange. The next-step, open and show methods take a cached entry, or look one up by
 * package name, and hand it to the manager.
 */
package com.huawei.vassistant.phoneservice.impl.agd;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.agd.AgdAppData;
import com.huawei.vassistant.service.api.agd.AgdAppStatus;
import com.huawei.vassistant.service.api.agd.AgdCallback;
import com.huawei.vassistant.service.api.agd.AgdErrorCode;
import com.huawei.vassistant.service.api.agd.AgdService;
import com.huawei.vassistant.service.api.agd.AppDownloadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AGD app download and status service
 *
 */
@Router(path = "HWVA.PATH.AGD_DOWNLOAD_TASK")
public class AgdServiceImpl implements AgdService, AppDownloadListener {
    private static final String TAG = "AgdServiceImpl";

    /**
     * Cache searched by getAppStatus and replaced as a whole by onUpdateList. Both take this lock,
     * so a lookup never sees the list between clear and addAll. onUpdate changes entries in place
     * rather than replacing them.
     */
    public final List<AgdAppData> appDataList = new CopyOnWriteArrayList<>();

    /**
     * Receives every manager event before this class handles it; release sets it to null.
     */
    public AppDownloadListener downloadListener;

    public AgdCallback callback;

    /**
     * 记录初始化时，还没有连接上agd时，query请求的参数
     */
    public List<AgdAppData> pendingAppDataList;

    @Override
    public Optional<AgdAppData> getAppStatus(String packageName) {
        // A null or empty name returns empty without scanning.
        if (TextUtils.isEmpty(packageName)) {
            VaLog.i(TAG, "getAppStatus: pkgName is empty");
            return Optional.empty();
        }
        synchronized (appDataList) {
            // Linear scan that skips null entries; if a package name appears twice, the first
            // entry wins.
            for (AgdAppData appData : appDataList) {
                if (appData != null && packageName.equals(appData.getPackageName())) {
                    return Optional.of(appData);
                }
            }
        }
        VaLog.i(TAG, "getAppStatus: Not find AgdAppData for {}", packageName);
        return Optional.empty();
    }

    @Override
    public void init(AgdCallback iAgdCallback) {
        VaLog.d(TAG, "init: {}", hashCode());
        this.callback = iAgdCallback;
        // The one-argument form always asks the manager to force a connection; the two-argument
        // form lets the caller choose. Calling init again replaces the callback.
        AgdApiClientManager.getInstance().addListener(this, true);
    }

    @Override
    public void init(AgdCallback iAgdCallback, boolean forceConnectAgd) {
        VaLog.d(TAG, "init: {}", hashCode());
        this.callback = iAgdCallback;
        AgdApiClientManager.getInstance().addListener(this, forceConnectAgd);
    }

    @Override
    public boolean isConnected() {
        return AgdApiClientManager.getInstance().isConnected();
    }

    @Override
    public boolean nextStep(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            VaLog.i(TAG, "doNextStep: pkgName is empty");
            return false;
        }
        // An unknown package yields null, which the overload below turns into false without
        // dispatching anything.
        AgdAppData data = getAppStatus(packageName).orElse(null);
        return nextStep(data);
    }

    @Override
    public boolean nextStep(AgdAppData agdAppData) {
        if (agdAppData == null) {
            VaLog.i(TAG, "doNextStep: Not find AgdAppData");
            return false;
        }
        // True only means the entry was handed to the manager, not that the step succeeded.
        AgdApiClientManager.getInstance().dispatchNextStep(agdAppData);
        return true;
    }

    @Override
    public void onAgdConnect() {
        VaLog.d(TAG, "onAgdConnect:{}", hashCode());
        // The field is read once into a local, so a release on another thread between the null
        // check and the call cannot cause a NullPointerException.
        AppDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onAgdConnect();
        }
        // The pending list is taken and cleared before the query, so a held request is sent once
        // and a later reconnect does not resend it.
        List<AgdAppData> pendingList = pendingAppDataList;
        pendingAppDataList = null;
        if (pendingList != null && !pendingList.isEmpty()) {
            AgdApiClientManager.getInstance().queryAppStatus(pendingList, this);
        }
    }

    @Override
    public void onFailed(AgdErrorCode errCode) {
        VaLog.d(TAG, "onFailed: {}", errCode);
        AppDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onFailed(errCode);
        }
    }

    @Override
    public void onUpdate(String packageName, AgdAppStatus appStatus, int progress) {
        // Events with an empty name, a null status or negative progress are dropped before the
        // listener sees them.
        if (TextUtils.isEmpty(packageName) || appStatus == null || progress < 0) {
            return;
        }
        AppDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onUpdate(packageName, appStatus, progress);
        }
        Optional<AgdAppData> agdAppDataOptional = getAppStatus(packageName);
        if (agdAppDataOptional.isPresent()) {
            VaLog.d(TAG, "onUpdate:{}, {}, {}", packageName, progress, appStatus);
            AgdAppData appData = agdAppDataOptional.get();
            // Writes into the cached object, so anyone holding the entry from getAppStatus sees
            // the new status and progress.
            appData.setAppStatus(appStatus);
            appData.setProgress(progress);
            notifyStatusChange();
        } else {
            // For an unknown package the listener was still told, but the callback is not fired.
            VaLog.log(TAG, "{}," + "onUpdate not found:{}", hashCode(), packageName);
        }
    }

    @Override
    public void onUpdateList(List<AgdAppData> dataList) {
        AppDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onUpdateList(dataList);
        }
        // The listener is told even about a null or empty list, but the cache keeps its old
        // contents in that case.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        VaLog.d(TAG, "onUpdateList:{},size={}", hashCode(), dataList.size());
        synchronized (appDataList) {
            appDataList.clear();
            appDataList.addAll(dataList);
        }
        notifyStatusChange();
    }

    @Override
    public void openTarget(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            VaLog.i(TAG, "doNextStep: pkgName is empty");
            return;
        }
        AgdAppData data = getAppStatus(packageName).orElse(null);
        openTarget(data);
    }

    @Override
    public void openTarget(AgdAppData appData) {
        if (appData == null) {
            VaLog.i(TAG, "doNextStep: Not find AgdAppData");
            return;
        }
        AgdApiClientManager.getInstance().launchApp(appData);
    }

    @Override
    public void queryAppStatus(String json) {
        if (TextUtils.isEmpty(json)) {
            VaLog.i(TAG, "queryAppStatus: json is empty");
            return;
        }
        // Gson parses the text into an ArrayList of AgdAppData. A null or empty result ends in the
        // list overload's early return.
        List<AgdAppData> data = (List<AgdAppData>) GsonUtils.fromJsonSanitizedWithType(json,
                new TypeToken<ArrayList<AgdAppData>>() {}.getType());
        queryAppStatus(data);
    }

    @Override
    public void queryAppStatus(List<AgdAppData> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            VaLog.i(TAG, "queryAppStatus: json to bean fail");
            return;
        }
        if (!isConnected()) {
            VaLog.d(TAG, "queryAppStatus: Not init {}", hashCode());
            // Only the latest list is held: a second call before connecting overwrites the first.
            pendingAppDataList = dataList;
            return;
        }
        VaLog.d(TAG, "queryAppStatus: {}", dataList.size());
        AgdApiClientManager.getInstance().queryAppStatus(dataList, this);
    }

    @Override
    public void release() {
        VaLog.d(TAG, "{} release", hashCode());
        downloadListener = null;
        callback = null;
        // The cache is kept, but no further manager events reach this instance.
        AgdApiClientManager.getInstance().removeListener(this);
    }

    @Override
    public void setDownloadListener(AppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void showAppDetailPage(AgdAppData appData) {
        if (appData == null) {
            VaLog.i(TAG, "showAppDetailPage: Not find AgdAppData");
            return;
        }
        AgdApiClientManager.getInstance().openDetailPage(appData);
    }

    @Override
    public void showPermissionPage(AgdAppData appData) {
        if (appData == null) {
            VaLog.i(TAG, "showPermissionPage: Not find AgdAppData");
            return;
        }
        AgdApiClientManager.getInstance().openPermissionWeb(appData);
    }

    @Override
    public void showPrivacyPolicy(AgdAppData appData) {
        if (appData == null) {
            VaLog.i(TAG, "showPrivacyPolicy: Not find AgdAppData");
            return;
        }
        AgdApiClientManager.getInstance().openPrivacyWeb(appData);
    }

    public final void notifyStatusChange() {
        // Read into a local for the same reason as downloadListener.
        AgdCallback agdCallback = this.callback;
        if (agdCallback != null) {
            agdCallback.onStatusChange();
        }
    }
}
