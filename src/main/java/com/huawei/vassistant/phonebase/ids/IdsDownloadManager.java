/*
 * Manages one shared download of a resource pack chosen by IdsResourceType, either silently in the
 * background or interactively with toasts, a spoken prompt and a fallback download activity.
 * startDownload picks the resource handler and the mode. On Wi-Fi, the interactive path runs
 * downloadAndWait, which starts IdsDownloader on the worker pool and blocks for up to 4 seconds on
 * a latch. Without Wi-Fi it opens the download activity and waits on the message bus for
 * DOWNLOAD_IDS_RESOURCE. IdsDownloader reports back through resultListener, which shows the
 * outcome, sends a statistics report and usually removes the bus listener. The fields downloading,
 * needRetry, connectivityManager and networkListener are shared by the caller thread, the worker
 * pool, the main handler and the network callback.
 */
package com.huawei.vassistant.phonebase.ids;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.tools.VassistantThreadPool;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * ids下载管理类
 *
 */
public class IdsDownloadManager {
    private static final String TAG = "IdsDownloadManager";

    /**
     * Static, but assigned by the private constructor, so it is created once when the singleton
     * holder initializes; its latch, handler and result fields are reused by every later download.
     */
    private static IdsDownloader downloader;
    /**
     * Set on every startDownload call; when true, resultListener shows no toast and reportDownload
     * sends scene "0".
     */
    private boolean silentMode = false;
    private IdsBaseResourceHandler resourceHandler;
    /**
     * Set only after an interactive download fails, and cleared when a new network check begins or
     * the cellular retry fires; NetworkListener reopens the activity only while it is true.
     */
    private boolean needRetry = false;
    /**
     * Guards startDownload against overlapping downloads. Only downloadWithLatch sets it, so
     * silent downloads never mark themselves as running; showResult and a failed network check
     * clear it.
     */
    private boolean downloading = false;
    private Context context = AppConfig.getAppContext();
    private Handler handler = AppExecutors.getMainHandler();
    /**
     * Both tasks are kept in fields because handler.removeCallbacks needs the same Runnable
     * instance that was posted.
     */
    private Runnable promptTask = IdsDownloadManager::speakResourcePrompt;
    private Runnable failureTask = this::showDownloadFailure;
    /**
     * IdsDownloader calls this on its download callback thread, after it has counted down any
     * latch.
     */
    private DownLoadResultListener resultListener = new DownLoadResultListener() {
        @Override
        public void notifyResult(boolean isSuccess) {
            // A silent download skips the toast and the DOWNLOAD_IDS_RESULT post in showResult,
            // but it is still reported below.
            if (!silentMode && downloader != null) {
                showResult(isSuccess, VaNetWorkUtil.isWifiConnected());
            }

            reportDownload();

            // Result codes "-400" and "-404" keep the bus listener registered, matching the rule
            // in messageListener.
            if (!"-400".equals(downloader.getResultCode()) && !"-404".equals(
                downloader.getResultCode())) {
                VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, messageListener);
            }
        }
    };

    private VaEventListener messageListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage event) {
            if (event.getEvent() == PhoneEvent.DOWNLOAD_IDS_RESOURCE) {
                // Runs downloadAndWait on the bus callback thread, which blocks for up to 4
                // seconds. The listener is then removed unless the result code is "-400" or
                // "-404", which keep it registered for a later download.
                VaLog.d(TAG, "onReceive result ={}", downloadAndWait());
                if (!"-400".equals(downloader.getResultCode()) && !"-404".equals(
                    downloader.getResultCode())) {
                    VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, messageListener);
                }
            }
            // DOWNLOAD_IDS_RESULT is posted by showResult and on a timeout; either one tears down
            // the network callback registered by downloadAndWait.
            if (event.getEvent() == PhoneEvent.DOWNLOAD_IDS_RESULT && connectivityManager != null && networkListener != null) {
                connectivityManager.unregisterNetworkCallback(networkListener);
                networkListener = null;
            }
        }
    };
    /**
     * Both fields are replaced on each downloadAndWait call and set to null after unregistering,
     * so the other unregister paths see null and skip it.
     */
    private ConnectivityManager connectivityManager;
    private NetworkListener networkListener;

    /**
     * The IdsDownloader constructor initializes IdsManager with the device id and auth keys, which
     * must happen before any download.
     */
    private IdsDownloadManager() {
        downloader = new IdsDownloader(resultListener);
    }

    /**
     * The instance is created when getInstance first touches this holder class, and the JVM's
     * class initialization makes that creation happen only once.
     */
    private static class SingletonHolder{
        private static final IdsDownloadManager instance = new IdsDownloadManager();

        private static IdsDownloadManager getInstance() {
            return instance;
        }
    }

    public static IdsDownloadManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Posted with a 500 ms delay and removed on success; if the assistant is already speaking when
     * it runs, the prompt is dropped rather than queued.
     */
    private static void speakResourcePrompt() {
        PhoneAiProvider phoneAiProvider = AppManager.SDK;
        if (!phoneAiProvider.isSpeaking()) {
            phoneAiProvider.textToSpeak(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "ids_resource_text"), null);
        }
    }

    private static void showToast(String toastMessage) {
        ToastUtil.showEmuiToastText(toastMessage, Toast.LENGTH_SHORT);
    }

    private static void showResourceToast() {
        ToastUtil.showEmuiToastText(IaUtils.getStringResourceByName(AppConfig.getAppContext(),
                "ids_resource_text"), Toast.LENGTH_SHORT);
    }

    /**
     * No latch is passed, so nothing waits for this download and the downloading flag stays false.
     */
    private void downloadInBackground() {
        downloader.downloadResource(resourceHandler, null);
    }

    /**
     * Runs on the worker thread; the latch is released by IdsDownloader's success or failure
     * callback.
     */
    private void downloadWithLatch(CountDownLatch latch) {
        downloading = true;
        downloader.downloadResource(resourceHandler, latch);
    }

    /**
     * 校验网络连通性,根据网络类型开始下载
     *
     */
    private boolean checkNetworkAndDownload() {
        // With no network at all, it shows the failure toast and returns false without touching
        // needRetry.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            VaLog.d(TAG, "network is not available");
            downloading = false;
            ToastUtil.showEmuiToastText(IaUtils.getStringResourceByName(
                    AppConfig.getAppContext(), "ids_resource_download_fail"), Toast.LENGTH_SHORT);
            return false;
        }
        // Clears any retry left over from an earlier failure so that a cellular change during this
        // attempt cannot reopen the activity.
        needRetry = false;
        // On Wi-Fi it downloads now and returns the result. Otherwise it opens the activity with
        // isSwitchTo4G false and returns false at once; that download later starts through a
        // DOWNLOAD_IDS_RESOURCE bus event.
        if (VaNetWorkUtil.isWifiConnected()) {
            promptDownloading();
            return downloadAndWait();
        }
        startDownloadActivity(false);
        return false;
    }

    private void promptDownloading() {
        // The toast shows at once and the spoken prompt follows 500 ms later, so a download that
        // succeeds within that time cancels the prompt in showResult.
        handler.postDelayed(promptTask, 500L);
        handler.post(IdsDownloadManager::showResourceToast);
    }

    /**
     * Runs 1500 ms after a failure unless NetworkListener cancels it first. Result code "-401"
     * picks the timed-out text; any other code shows the generic failure text.
     */
    private void showDownloadFailure() {
        if (connectivityManager != null && networkListener != null) {
            connectivityManager.unregisterNetworkCallback(networkListener);
            networkListener = null;
        }
        ToastUtil.showEmuiToastText("-401".equals(downloader.getResultCode()) ? IaUtils.getStringResourceByName(AppConfig.getAppContext(),
            "ids_downloading_timed_out") : IaUtils.getStringResourceByName(AppConfig.getAppContext(), "ids_resource_download_fail"),
            Toast.LENGTH_SHORT);
    }

    private void reportDownload() {
        HashMap<String, String> map = new HashMap<>();
        // scene is "0" for silent and "1" for interactive, netWork is "0" on Wi-Fi and "1"
        // otherwise, and errCode is the downloader's latest code ("" before any callback).
        map.put("scene", silentMode ? "0" : "1");
        map.put("netWork", VaNetWorkUtil.isWifiConnected() ? "0" : "1");
        // 下载失败上报result为1
        map.put("result", String.valueOf(downloader.isDownloadSuccess() ? 0 : 1));
        map.put("errCode", downloader.getResultCode());
        ReportUtils.reportWithMap(66213, map);
    }

    /**
     * wifiAvailable is read when the callback fires, so a success after Wi-Fi has dropped shows
     * the "ids_try_again" text instead of the success text.
     */
    private void showResult(boolean isSuccess, boolean wifiAvailable) {
        VaLog.d(TAG, "promptResult isSuccess = {}", isSuccess);
        downloading = false;
        // The post lets messageListener, if it is registered, unregister the network callback.
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.DOWNLOAD_IDS_RESULT));
        if (isSuccess) {
            handler.removeCallbacks(promptTask);
            String toastMsg = wifiAvailable ? IaUtils.getStringResourceByName(AppConfig.getAppContext(),
                "ids_resource_download_success") : IaUtils.getStringResourceByName(AppConfig.getAppContext(), "ids_try_again");

            handler.post(() -> showToast(toastMsg));
            if (connectivityManager != null && networkListener != null) {
                connectivityManager.unregisterNetworkCallback(networkListener);
                networkListener = null;
            }
        } else {
            // Delaying the failure toast by 1500 ms gives NetworkListener time to cancel it and
            // reopen the activity once a validated cellular network appears.
            needRetry = true;
            handler.postDelayed(failureTask, 1500L);
        }
    }

    /**
     * Returns false for a null type or while a download is running. The silent path always returns
     * true, even when it starts nothing. The interactive path returns true only when a Wi-Fi
     * download succeeds within 4 seconds.
     */
    public boolean startDownload(boolean isSilent, IdsResourceType resourceType) {
        VaLog.verbose(TAG, "startDownload silent:{}, type:{}", isSilent, resourceType);
        if (Objects.isNull(resourceType)) {
            return false;
        }

        if (isDownloading()) {
            VaLog.i(TAG, "is downloading, ignore!");
            return false;
        }
        // A new handler is built on every call, so each ResourceInfo starts from the handler's
        // built-in version before the cloud query.
        switch (resourceType) {
            case OCR:
                resourceHandler = new OcrIdsResourceHandler();
                break;
            case TERTIARY_WAKEUP:
                resourceHandler = new WakeupIdsResourceHandler();
                break;
            default:
                break;
        }
        silentMode = isSilent;
        if (isSilent) {
            return silentDownload();
        }
        return checkNetworkAndDownload();
    }

    /**
     * 静默下载资源
     */
    private boolean silentDownload() {
        // Silent downloads need both a network and Wi-Fi; otherwise the call only logs, yet
        // startDownload still returns true.
        if (NetworkUtil.isNetworkAvailable(context) && VaNetWorkUtil.isWifiConnected()) {
            AppExecutors.MULTI_POOL.execute(this::downloadInBackground, "downloadResource");
        } else {
            VaLog.i(TAG, "silentDownload failed, no connect to wlan");
        }
        return true;
    }

    private boolean downloadAndWait() {
        // The callback uses a default NetworkRequest, so NetworkListener hears capability changes
        // from any network, not only cellular.
        networkListener = new NetworkListener();
        Object networkService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkService instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) networkService;
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkListener);
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        VassistantThreadPool multiPool = AppExecutors.MULTI_POOL;
        multiPool.execute(() -> downloadWithLatch(countDownLatch), "downloadResource");
        try {
            // If the failure callback fires after 1 second, await returns true but
            // isDownloadSuccess is false, so the method returns false. With no callback within
            // 4000 ms it posts a failure result and stops the download on the pool.
            boolean result = countDownLatch.await(4000L, TimeUnit.MILLISECONDS);
            VaLog.d(TAG, "download behavior result: {}", result);
            if (!result) {
                // 超时的情况下，发送下载失败状态
                VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.DOWNLOAD_IDS_RESULT));
                multiPool.execute(downloader::stopDownload, "stopDownload");
            }
            return result && downloader.isDownloadSuccess();
        } catch (InterruptedException exception) {
            VaLog.error(TAG, "download failed");
            return false;
        }
    }

    /**
     * messageListener is registered before the activity launches so that its DOWNLOAD_IDS_RESOURCE
     * event is not missed. isSwitchTo4G is true only when NetworkListener reopens the activity
     * after a validated cellular network appears.
     */
    private void startDownloadActivity(final boolean isSwitchTo4G) {
        VaLog.d(TAG, "start IdsDownloadActivity, is 4G?={}", isSwitchTo4G);
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, messageListener);
        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.vassistant.platform.ui.ids.IdsDownloadActivity");
        intent.putExtra("isSwitchTo4G", isSwitchTo4G);
        AmsUtil.startActivitySafely(context, intent);
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * 网络状态回调
     *
     */
    public class NetworkListener extends ConnectivityManager.NetworkCallback {
        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            VaLog.d(TAG, "onCapabilitiesChanged");
            // It acts only on a validated cellular network while a failure is pending. It then
            // cancels the pending failure toast, reopens the activity for mobile data and clears
            // needRetry, so each failure leads to at most one reopen.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                VaLog.d(TAG, "TRANSPORT_CELLULAR is validated");
                if (needRetry) {
                    handler.removeCallbacks(failureTask);
                    startDownloadActivity(true);
                    needRetry = false;
                }
            }
        }
    }
}
