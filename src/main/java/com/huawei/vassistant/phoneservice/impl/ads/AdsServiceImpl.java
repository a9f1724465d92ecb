/*
 * Connects the assistant's ad service to the HiAd SDK's app download manager, presenting each
 * native ad as an AdsAppData record keyed by package name. getNativeAdSync loads ads and caches
 * each INativeAd under its package name. Later calls (nextStep, openTarget, queryDownloadProgress,
 * getAppStatus) look the ad up by package name and then query or drive the download manager.
 * nextStep chooses its action from consumersByStatus, which init fills only after privacy consent.
 * SDK statuses are translated through a shared static table, with DOWNLOAD as the fallback.
 */
package com.huawei.vassistant.phoneservice.impl.ads;

import android.content.Context;

import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.IAppDownloadManager;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.AppDownloadListener;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.ads.AdsAppData;
import com.huawei.vassistant.service.api.ads.AdsAppDownloadListener;
import com.huawei.vassistant.service.api.ads.AdsAppStatus;
import com.huawei.vassistant.service.api.ads.AdsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@Router(path = "HWVA.PATH.ADS_DOWNLOAD_TASK")
public class AdsServiceImpl implements AdsService {
    /**
     * Static and shared by all instances; the SDK listener reads it through getStatusMap. Each
     * constructor call re-puts the same eleven keys, so the table never grows beyond them.
     */
    public static final Map<AppStatus, AdsAppStatus> statusMap = new HashMap<>();

    /**
     * Maps the SDK's current status to the action nextStep performs; it stays empty until
     * initConsumers runs.
     */
    public final Map<AppStatus, Consumer<INativeAd>> consumersByStatus = new HashMap<>();

    public Context context;

    public IAppDownloadManager downloadManager;

    /**
     * Filled by addNativeAdToList. This class only adds or replaces entries, so a later ad with
     * the same package name replaces the earlier one for every lookup.
     */
    public Map<String, INativeAd> nativeAdsByPackage = new HashMap<>();

    /**
     * Fetches the app context and the SDK download manager, then fills the shared status
     * translation table.
     */
    public AdsServiceImpl() {
        context = AppConfig.getAppContext();
        downloadManager = HiAd.getInstance(context).getAppDownloadManager();
        statusMap.put(AppStatus.DOWNLOAD, AdsAppStatus.DOWNLOAD);
        statusMap.put(AppStatus.DOWNLOADING, AdsAppStatus.DOWNLOADING);
        statusMap.put(AppStatus.DOWNLOADED, AdsAppStatus.DOWNLOADED);
        statusMap.put(AppStatus.DOWNLOADFAILED, AdsAppStatus.DOWNLOADFAILED);
        statusMap.put(AppStatus.INSTALL, AdsAppStatus.INSTALL);
        statusMap.put(AppStatus.INSTALLING, AdsAppStatus.INSTALLING);
        statusMap.put(AppStatus.RESUME, AdsAppStatus.RESUME);
        statusMap.put(AppStatus.PAUSE, AdsAppStatus.PAUSE);
        statusMap.put(AppStatus.WAITING, AdsAppStatus.WAITING);
        statusMap.put(AppStatus.WAITING_FOR_WIFI, AdsAppStatus.WAITING_FOR_WIFI);
        statusMap.put(AppStatus.INSTALLED, AdsAppStatus.INSTALLED);
    }

    public static Map<AppStatus, AdsAppStatus> getStatusMap() {
        return statusMap;
    }

    @Override
    public List<AdsAppData> getAppStatus(List<AdsAppData> data) {
        // Null or empty input returns a new empty list rather than the argument itself.
        if (data == null || data.isEmpty()) {
            return new ArrayList<>();
        }
        // Updates each record in place, so the returned list is the caller's own list with its
        // objects changed.
        data.forEach(this::refreshAppStatus);
        return data;
    }

    @Override
    public List<AdsAppData> getNativeAdSync(String keyWord) {
        // Loads synchronously, so the caller waits until the ads are loaded.
        List<INativeAd> nativeAds = AdvertisementUtil.loadNativeAdsSync(keyWord);
        List<AdsAppData> outData = new ArrayList<>(nativeAds.size());
        // Each ad is also cached by package name here, which is what lets the later package-based
        // calls find it.
        nativeAds.forEach(inAd -> addNativeAdToList(outData, inAd));
        return outData;
    }

    /**
     * Action per status. For example, a DOWNLOADING app gets paused, and the paused app then
     * reports PAUSE, so the next call resumes it; a repeated nextStep therefore toggles the
     * download. WAITING states cancel, and INSTALLED opens the app.
     */
    public final void initConsumers() {
        Consumer<INativeAd> startConsumer = this::startAdDownload;
        Consumer<INativeAd> pauseConsumer = this::pauseAdDownload;
        Consumer<INativeAd> resumeConsumer = this::resumeAdDownload;
        Consumer<INativeAd> cancelConsumer = this::cancelAdDownload;
        consumersByStatus.put(AppStatus.DOWNLOAD, startConsumer);
        consumersByStatus.put(AppStatus.DOWNLOADING, pauseConsumer);
        consumersByStatus.put(AppStatus.DOWNLOADED, startConsumer);
        consumersByStatus.put(AppStatus.DOWNLOADFAILED, startConsumer);
        consumersByStatus.put(AppStatus.INSTALL, pauseConsumer);
        consumersByStatus.put(AppStatus.INSTALLING, pauseConsumer);
        consumersByStatus.put(AppStatus.RESUME, pauseConsumer);
        consumersByStatus.put(AppStatus.PAUSE, resumeConsumer);
        consumersByStatus.put(AppStatus.WAITING, cancelConsumer);
        consumersByStatus.put(AppStatus.WAITING_FOR_WIFI, cancelConsumer);
        consumersByStatus.put(AppStatus.INSTALLED, this::openAdApp);
    }

    @Override
    public boolean init() {
        // When this returns false, the SDK is not initialised and the consumer table stays empty,
        // so nextStep does nothing.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d("AdsServiceImpl", "init failed, privacy disagree");
            return false;
        }
        AdvertisementUtil.initAdSdk();
        AdvertisementUtil.initGrs2();
        initConsumers();
        return true;
    }

    /**
     * Goes through the package-keyed getAppStatus, so a package never loaded by getNativeAdSync is
     * set to DOWNLOAD.
     */
    public final void refreshAppStatus(AdsAppData outData) {
        outData.setAppStatus(getAppStatus(outData.getPackageName()));
    }

    public final void addNativeAdToList(List<AdsAppData> outData, INativeAd inAd) {
        String name = AdvertisementUtil.getAppName(inAd);
        String pkgName = AdvertisementUtil.getAppPackageName(inAd);
        String imageUrl = AdvertisementUtil.getImageUrl(inAd);
        nativeAdsByPackage.put(pkgName, inAd);
        // An SDK status missing from the table, including null, is reported as DOWNLOAD.
        AdsAppStatus status = statusMap.getOrDefault(
                downloadManager.getAppStatus(context, inAd), AdsAppStatus.DOWNLOAD);
        outData.add(new AdsAppData(imageUrl, name, pkgName, status));
    }

    public final void startAdDownload(INativeAd inAd) {
        downloadManager.startDownload(context, inAd);
    }

    public final void pauseAdDownload(INativeAd inAd) {
        downloadManager.pauseDownload(context, inAd);
    }

    public final void resumeAdDownload(INativeAd inAd) {
        downloadManager.resumeDownload(context, inAd);
    }

    @Override
    public void nextStep(AdsAppData adsAppData) {
        // Only ads cached by getNativeAdSync can be acted on; unknown packages are logged and
        // ignored.
        if (adsAppData == null
                || !nativeAdsByPackage.containsKey(adsAppData.getPackageName())) {
            VaLog.d("AdsServiceImpl", "[nextStep]invalid adsAppData");
            return;
        }
        INativeAd inAd = nativeAdsByPackage.get(adsAppData.getPackageName());
        // The status is read fresh from the SDK, not taken from the status stored in adsAppData.
        AppStatus curStatus = downloadManager.getAppStatus(context, inAd);
        VaLog.logFormatted("AdsServiceImpl", "current status: {}", curStatus);
        Consumer<INativeAd> consumer = consumersByStatus.get(curStatus);
        // The consumer is null before init has run or for an unmapped status; in that case the
        // call is a no-op.
        if (consumer != null) {
            consumer.accept(inAd);
        }
    }

    public final void cancelAdDownload(INativeAd inAd) {
        downloadManager.cancelDownload(context, inAd);
    }

    @Override
    public boolean openTarget(AdsAppData adsAppData) {
        if (adsAppData == null
                || !nativeAdsByPackage.containsKey(adsAppData.getPackageName())) {
            VaLog.d("AdsServiceImpl", "[openTarget]invalid adsAppData");
            return false;
        }
        INativeAd inAd = nativeAdsByPackage.get(adsAppData.getPackageName());
        AppStatus curStatus = downloadManager.getAppStatus(context, inAd);
        // Only an INSTALLED app is opened directly. Every other status hands the tap to the ad
        // itself.
        if (curStatus == AppStatus.INSTALLED) {
            return downloadManager.openApp(context, inAd);
        } else {
            return inAd.triggerClick(context, null);
        }
    }

    /**
     * Used as the INSTALLED consumer; its result is dropped, whereas openTarget returns it.
     */
    public final void openAdApp(INativeAd inAd) {
        downloadManager.openApp(context, inAd);
    }

    @Override
    public int queryDownloadProgress(AdsAppData adsAppData) {
        if (adsAppData == null
                || !nativeAdsByPackage.containsKey(adsAppData.getPackageName())) {
            VaLog.d("AdsServiceImpl", "[queryDownloadProgress]invalid adsAppData");
            // -1 marks an ad that is not in the cache, as distinct from a real progress value.
            return -1;
        }
        int curProgress = downloadManager.getDownloadProgress(
                context, nativeAdsByPackage.get(adsAppData.getPackageName()));
        VaLog.logFormatted("AdsServiceImpl", "current progress: {}", curProgress);
        return curProgress;
    }

    @Override
    public void setDownloadListener(AdsAppDownloadListener listener) {
        // Returns without registering anything, so the SDK keeps whatever listener it already had.
        if (listener == null) {
            VaLog.d("AdsServiceImpl", "empty listener");
            return;
        }
        // Adapter that turns each SDK AppInfo into an AdsAppData built from icon URL, app name and
        // package name, then forwards it to the caller's listener.
        AppDownloadListener inListener = new AppDownloadListener() {
            public AdsAppDownloadListener adsListener = listener;

            @Override
            public void onAppOpen(String pkgName) {
                adsListener.onAppOpen(pkgName);
            }

            @Override
            public void onAppOpen(AppInfo appInfo) {
                AdsAppData data = new AdsAppData(appInfo.getIconUrl(),
                        appInfo.getAppName(), appInfo.getPackageName());
                adsListener.onAppOpen(data);
            }

            @Override
            public void onDownloadProgress(AppInfo appInfo, int progress) {
                AdsAppData data = new AdsAppData(appInfo.getIconUrl(),
                        appInfo.getAppName(), appInfo.getPackageName());
                // Progress events carry a status looked up through the package cache, so apps not
                // loaded here report DOWNLOAD.
                data.setAppStatus(AdsServiceImpl.this.getAppStatus(data.getPackageName()));
                adsListener.onDownloadProgress(data, progress);
            }

            @Override
            public void onStatusChanged(AppStatus appStatus, AppInfo appInfo) {
                AdsAppData data = new AdsAppData(appInfo.getIconUrl(),
                        appInfo.getAppName(), appInfo.getPackageName());
                // Status changes use the status passed in by the SDK and translate it directly,
                // without querying the download manager again.
                adsListener.onStatusChanged(
                        AdsServiceImpl.getStatusMap().getOrDefault(
                                appStatus, AdsAppStatus.DOWNLOAD), data);
            }

            @Override
            public void onUserCancel(AppInfo appInfo) {
                // A null appInfo is dropped with a warning instead of being forwarded.
                if (appInfo == null) {
                    VaLog.warn("AdsServiceImpl", "empty appInfo");
                    return;
                }
                AdsAppData data = new AdsAppData(appInfo.getIconUrl(),
                        appInfo.getAppName(), appInfo.getPackageName());
                adsListener.onUserCancel(data);
            }
        };
        // Registered on the HiAd instance for the app context rather than on the downloadManager
        // field.
        HiAd.getInstance(context).setAppDownloadListener(inListener);
    }

    @Override
    public AdsAppStatus getAppStatus(String packageName) {
        // Unknown packages return DOWNLOAD, the same value used for unmapped statuses, so callers
        // cannot tell the two cases apart.
        if (!nativeAdsByPackage.containsKey(packageName)) {
            VaLog.d("AdsServiceImpl", "[getAppStatus]invalid adsAppData");
            return AdsAppStatus.DOWNLOAD;
        }
        return statusMap.getOrDefault(downloadManager.getAppStatus(
                context, nativeAdsByPackage.get(packageName)), AdsAppStatus.DOWNLOAD);
    }
}
