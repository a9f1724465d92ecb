/*
 * Drives the download of one fixed resource bundle through IdsDownloader, either silently in the
 * background or with toasts, speech and a confirmation screen. startDownload records the mode and
 * picks silentDownload or popUpDownload. On cellular, syncDownload starts the download on a worker
 * thread and waits up to four seconds on a latch. Otherwise IdsDownloadActivity is launched, and
 * its DOWNLOAD_IDS_RESOURCE message on the VOICE_UI bus triggers syncDownload. The downloader
 * reports back through downLoadListener, which prompts, reports and may unregister the bus
 * listener, while a NetworkListener registered by each sync download reopens the screen when a
 * validated cellular network appears after a failed attempt.
 */
package com.huawei.vassistant.contentsensor.ids;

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
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.ids.ResourceInfo;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class IdsDownloadManager {
    private static final String TAG = "IdsDownloadManager";

    /**
     * Resolved once at class load from the app context's files directory and ends in a separator,
     * giving a directory path such as <filesDir>/ids/.
     */
    private static final String DOWNLOAD_PATH =
            AppConfig.getAppContext().getFilesDir().getPath() + File.separator + "ids" + File.separator;

    private static final String RES_ID = "hivoice_simulating_click_group";

    private static final String RES_VERSION = "0x01010101";

    private static final String DOMAIN = "HiVoice";

    /**
     * Milliseconds syncDownload waits on the latch before announcing a result and asking the
     * downloader to stop.
     */
    private static final long TIME_OUT = 4000;

    /**
     * Delay in milliseconds before speakRunnable runs after promptUser; promptResult cancels it if
     * the download succeeds first.
     */
    private static final long SPEAK_DELAY = 500;

    /**
     * Delay before failedNotice runs; a validated cellular network arriving within this window
     * cancels it and reopens the download screen instead.
     */
    private static final long FAIL_NOTICE_DELAY = 1500;

    /**
     * Static but assigned by the private constructor, so it exists once the singleton has been
     * built.
     */
    private static IdsDownloader downloader;

    /**
     * Set by each startDownload call; silent runs skip user prompts in notifyResult and are
     * reported with scene 0.
     */
    private boolean isSilent = false;

    /**
     * Set when a non-silent download fails and cleared by popUpDownload or by the network
     * listener; only while it is true does a validated cellular network relaunch the download
     * screen.
     */
    private boolean isInterruptedDownload = false;

    /**
     * Replaced on every syncDownload and set to null whenever it is unregistered, so later cleanup
     * paths skip a second unregister.
     */
    private NetworkListener networkListener;

    private ConnectivityManager connectivityManager;

    private Context appContext = AppConfig.getAppContext();

    private Handler mainHandler = AppExecutors.getMainHandler();

    /**
     * Speaks the resource prompt only when the SDK is not already speaking, so speech that is
     * already playing is not interrupted.
     */
    private Runnable speakRunnable =
            () -> {
                PhoneAiProvider sdkProvider = AppManager.SDK;
                if (!sdkProvider.isSpeaking()) {
                    sdkProvider.textToSpeak(
                            AppConfig.getAppContext().getResources().getString(R.string.ids_resource_text), null);
                }
            };

    /**
     * Runs on the main thread after a failure: drops the network callback, then picks the timeout
     * text when the downloader's error code is STOP (-401) and the generic failure text for any
     * other code.
     */
    private Runnable failedNotice =
            () -> {
                if (connectivityManager != null && networkListener != null) {
                    connectivityManager.unregisterNetworkCallback(networkListener);
                    networkListener = null;
                }
                ToastUtil.showEmuiToastText(
                        IdsDownloadErrorCode.STOP.equals(downloader.getErrCode())
                                ? appContext.getString(R.string.ids_downloading_timed_out)
                                : appContext.getString(R.string.ids_resource_download_fail),
                        Toast.LENGTH_SHORT);
            };

    public class NetworkListener extends ConnectivityManager.NetworkCallback {
        private NetworkListener() {}

        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
                                          @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            VaLog.d(TAG, "onCapabilitiesChanged");
            // Ignores networks that are not yet validated, so a connected network without working
            // access does not reopen the screen.
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return;
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                VaLog.d(TAG, "TRANSPORT_CELLULAR is validated");
                // Acts only after a failed download: cancels the pending failure toast, reopens
                // the screen in 4G mode, and clears the flag so further capability changes do not
                // open it again.
                if (IdsDownloadManager.this.isInterruptedDownload) {
                    IdsDownloadManager.this.mainHandler.removeCallbacks(
                            IdsDownloadManager.this.failedNotice);
                    displayDialog(true);
                    IdsDownloadManager.this.isInterruptedDownload = false;
                }
            }
        }
    }

    private DownLoadResultListener downLoadListener =
            new DownLoadResultListener() {
                @Override
                public void notifyResult(boolean isSuccess) {
                    // Prompts only for non-silent runs; the cellular state is read when the result
                    // arrives and decides between the success and try-again toasts.
                    boolean isCellularUsed = false;

                    if (!isSilent && downloader != null) {
                        isCellularUsed = VaNetWorkUtil.isCellularConnected();
                        promptResult(isSuccess, isCellularUsed);
                    }
                    reportIdsDownload();
                    // Keeps the bus listener registered when the download was paused (-400) or hit
                    // an IO error (-404), so a later DOWNLOAD_IDS_RESOURCE from the screen can
                    // still start another attempt; any other outcome removes it.
                    if (!IdsDownloadErrorCode.PAUSE.equals(downloader.getErrCode())
                            && !IdsDownloadErrorCode.IO_EXCEPTION
                            .equals(downloader.getErrCode())) {
                        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, dialogListener);
                    }
                }
            };

    private VaEventListener dialogListener =
            new VaEventListener() {
                @Override
                public void onReceive(VaMessage message) {
                    // The screen asks for the download to start; syncDownload blocks this
                    // callback's thread for up to TIME_OUT.
                    if (message.getEvent() == PhoneEvent.DOWNLOAD_IDS_RESOURCE) {
                        boolean result = syncDownload();
                        VaLog.d(TAG, "onReceive result ={}", result);
                        if (!IdsDownloadErrorCode.PAUSE.equals(downloader.getErrCode())
                                && !IdsDownloadErrorCode.IO_EXCEPTION
                                .equals(downloader.getErrCode())) {
                            VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, this);
                        }
                    }
                    // Once a result is announced on the bus, the network callback is no longer
                    // needed and is released.
                    if (message.getEvent() == PhoneEvent.DOWNLOAD_IDS_RESULT
                            && connectivityManager != null
                            && networkListener != null) {
                        connectivityManager.unregisterNetworkCallback(networkListener);
                        networkListener = null;
                    }
                }
            };

    private void displayDialog(boolean isSwitchTo4G) {
        VaLog.d(TAG, "start IdsDownloadActivity, is 4G?={}", isSwitchTo4G);
        // Registers the bus listener before the screen starts, so the screen's
        // DOWNLOAD_IDS_RESOURCE reply has a receiver.
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, dialogListener);
        Intent intent = new Intent();
        intent.setClassName(
                appContext, "com.huawei.vassistant.platform.ui.ids.IdsDownloadActivity");
        // Tells the screen whether it was reopened because cellular data became usable (true) or
        // opened because the device was not on cellular (false).
        intent.putExtra("isSwitchTo4G", isSwitchTo4G);
        AmsUtil.startActivitySafely(appContext, intent);
    }

    /**
     * Instance field initializers run before this body, so downLoadListener is already set when it
     * is handed to the downloader together with the fixed resource description.
     */
    private IdsDownloadManager() {
        downloader =
                new IdsDownloader(
                        new ResourceInfo(DOWNLOAD_PATH, RES_ID, RES_VERSION, DOMAIN),
                        downLoadListener);
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization builds it exactly once.
     */
    public static class SingletonHolder {
        private static final IdsDownloadManager INSTANCE = new IdsDownloadManager();

        private SingletonHolder() {}
    }

    /**
     * Get ids download manager .
     *
     * @return ids download manager
     */
    public static IdsDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * With no network, shows the failure toast and returns false. On cellular, it prompts and
     * downloads at once, returning the sync result. On any other network, it only opens the
     * confirmation screen and returns false, because the download then starts from the bus
     * message.
     */
    private boolean popUpDownload() {
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            VaLog.d(TAG, "network is not available");
            ToastUtil.showEmuiToastByResId(R.string.ids_resource_download_fail, Toast.LENGTH_SHORT);
            return false;
        }
        isInterruptedDownload = false;
        if (VaNetWorkUtil.isCellularConnected()) {
            promptUser();
            return syncDownload();
        }
        displayDialog(false);
        return false;
    }

    /**
     * Announces the result on the bus first. On success, it cancels pending speech, shows the
     * success toast if cellular was used and the try-again toast otherwise, then drops the network
     * callback. On failure, it keeps the callback, marks the download interrupted and schedules
     * failedNotice, which gives a returning cellular network FAIL_NOTICE_DELAY ms to reopen the
     * screen instead.
     */
    private void promptResult(boolean isSuccess, boolean isCellularUsed) {
        VaLog.d(TAG, "promptResult isSuccess={}", isSuccess);
        VaMessage msg = new VaMessage(PhoneEvent.DOWNLOAD_IDS_RESULT);
        VaMessageBus.sendMessage(PhoneUnitName.VOICE_UI, msg);
        if (isSuccess) {
            mainHandler.removeCallbacks(speakRunnable);
            String toastMsg;
            if (isCellularUsed) {
                toastMsg = appContext.getString(R.string.ids_resource_download_success);
            } else {
                toastMsg = appContext.getString(R.string.ids_try_again);
            }
            mainHandler.post(() -> ToastUtil.showEmuiToastText(toastMsg, Toast.LENGTH_SHORT));
            if (connectivityManager != null && networkListener != null) {
                connectivityManager.unregisterNetworkCallback(networkListener);
                networkListener = null;
            }
        } else {
            isInterruptedDownload = true;
            mainHandler.postDelayed(failedNotice, FAIL_NOTICE_DELAY);
        }
    }

    /**
     * Speech waits SPEAK_DELAY ms, while a toast with the same text is posted at once.
     */
    private void promptUser() {
        mainHandler.postDelayed(speakRunnable, SPEAK_DELAY);
        mainHandler.post(() -> ToastUtil.showEmuiToastByResId(R.string.ids_resource_text, Toast.LENGTH_SHORT));
    }

    /**
     * Uses 0 for silent, cellular and downloaded and 1 otherwise, adds the downloader's raw error
     * code, and sends everything under event id 66213.
     */
    private void reportIdsDownload() {
        Map<String, String> reportInfo = new HashMap<>();
        reportInfo.put("scene", isSilent ? "0" : "1");
        reportInfo.put("netWork", VaNetWorkUtil.isCellularConnected() ? "0" : "1");
        reportInfo.put("result", String.valueOf(downloader.isDownloaded() ? 0 : 1));
        reportInfo.put("errCode", downloader.getErrCode());
        ReportUtils.reportWithMap(66213, reportInfo);
    }

    /**
     * Returns true on every path: with no network or a non-cellular one nothing starts, and on
     * cellular the download runs on a worker without a latch, so the caller never waits.
     */
    private boolean silentDownload() {
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            return true;
        }
        if (!VaNetWorkUtil.isCellularConnected()) {
            return true;
        }
        AppExecutors.MULTI_EXECUTOR.execute(
                () -> downloader.downloadResource(null), "downloadResource");
        return true;
    }

    /**
     * Returns true only when the latch is released within TIME_OUT and the downloader also reports
     * the resource as downloaded.
     */
    private boolean syncDownload() {
        // After triggering the network change, a callback will be received
        if (connectivityManager != null && networkListener != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkListener);
            } catch (IllegalArgumentException e) {
                VaLog.d(TAG, "network callback already unregistered");
            }
        }
        // A fresh listener is registered for any network, so capability changes during and after
        // this download reach NetworkListener.
        networkListener = new NetworkListener();
        Object object = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (object instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) object;
            connectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder().build(), networkListener);
        }
        // await returns true only if the latch reaches zero within 4000 ms; for example, a
        // count-down at 3 s gives true, and none by 4 s gives false.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AppExecutors.MULTI_EXECUTOR.execute(() -> downloader.downloadResource(countDownLatch),
                "downloadResource");

        try {
            boolean isDownloadSucc = countDownLatch.await(TIME_OUT, TimeUnit.MILLISECONDS);
            VaLog.d(TAG, "download result = {}", isDownloadSucc);
            // On timeout, the result is announced and the stop request runs on a worker, so this
            // thread returns without waiting on it.
            if (!isDownloadSucc) {
                VaMessage msg = new VaMessage(PhoneEvent.DOWNLOAD_IDS_RESULT);
                VaMessageBus.sendMessage(PhoneUnitName.VOICE_UI, msg);
                AppExecutors.MULTI_EXECUTOR.execute(
                        () -> downloader.stopDownload(), "stopDownload");
            }
            return isDownloadSucc && downloader.isDownloaded();
        } catch (InterruptedException e) {
            VaLog.error(TAG, "download failed");
            return false;
        }
    }

    /**
     * 开启IDS下载
     *
     * @param isSilent 是否后台不打断下载
     * @return 成功与否
     */
    public boolean startDownload(boolean isSilent) {
        // Stored before branching because downLoadListener and reportIdsDownload read isSilent
        // when the result arrives.
        this.isSilent = isSilent;
        if (isSilent) {
            return silentDownload();
        }
        return popUpDownload();
    }
}
