/*
 * Wraps the ad SDK for the voice assistant. It builds the ad-request header payload, turns an ad
 * response string into native ads (through a callback or by blocking), and reads the app name,
 * package name or image URL from one ad. Most entry points first call initAdSdk. That method runs
 * its body once, guarded by the static adSdkInitialized flag, and sets the SDK's user-info switch
 * to match the privacy agreement. Parsed responses pass through getFirstAdList, so callers only
 * ever see the first non-empty ad list. loadNativeAdsSync blocks its caller for up to
 * CONFIG_WAIT_TIME milliseconds.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.openalliance.ad.beans.parameter.RequestOptions;
import com.huawei.openalliance.ad.inter.AdContentRequestFactory;
import com.huawei.openalliance.ad.inter.AdContentResponseParser;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phonebase.advertisement.AdParserCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdvertisementUtil {
    private static final String TAG = "AdvertisementUtil";

    /**
     * Upper bound, in milliseconds, on how long loadNativeAdsSync blocks while waiting for parser
     * callbacks.
     */
    private static final int CONFIG_WAIT_TIME = 1000;

    /**
     * Becomes true only at the end of initAdSdk, so the SDK setup in that method runs at most once
     * while it stays true.
     */
    public static boolean adSdkInitialized = false;

    /**
     * Both ad listeners call this, and it returns exactly what getFirstAdList returns.
     */
    public static List<INativeAd> extractFirstAdList(Map<String, List<INativeAd>> ads) {
        return getFirstAdList(ads);
    }

    /**
     * Set whether to enable user information information collection
     *
     * @param userInfo Indicates whether user information information is collected. The value true indicates that
     * user information information is collected, and false indicates that user information information is not
     * collected.
     */
    public static void setUserInfoEnabled(boolean userInfo) {
        HiAdUtil.getHiAd().enableUserInfo(userInfo);
    }

    /**
     * Get advertising App name
     *
     * @param ad INativeAd
     * @return String of app name
     */
    public static String getAppName(INativeAd ad) {
        String appName = "";
        if (ad == null) {
            return appName;
        }
        initAdSdk();
        AppInfo appInfo = ad.getAppInfo();
        // An empty app name is treated like a missing one, so the result is "" rather than null
        // whenever nothing usable is present.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppName())) {
            appName = appInfo.getAppName();
        }
        return appName;
    }

    /**
     * Get advertising App packageName
     *
     * @param ad INativeAd
     * @return String of packageName
     */
    public static String getAppPackageName(INativeAd ad) {
        String packageName = "";
        if (ad == null) {
            return packageName;
        }
        initAdSdk();
        AppInfo appInfo = ad.getAppInfo();
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
            packageName = appInfo.getPackageName();
        }
        return packageName;
    }

    /**
     * Get advertising image url
     *
     * @param ad INativeAd
     * @return image url
     */
    public static String getImageUrl(INativeAd ad) {
        String imageUrl = "";
        if (ad == null) {
            return imageUrl;
        }
        initAdSdk();
        List<ImageInfo> imageInfoList = ad.getImageInfos();
        if (imageInfoList != null && imageInfoList.size() > 0) {
            // Only the first image is examined. If it is null or has an empty URL, the result is
            // "" even when later images carry URLs.
            ImageInfo imageInfo = imageInfoList.get(0);
            if (imageInfo != null) {
                String url = imageInfo.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    imageUrl = url;
                }
            }
        }
        return imageUrl;
    }

    /**
     * Build Headpayload for AdsRequestInfo
     *
     * @return Headpayload for AdsRequestInfo
     */
    public static HeaderPayload buildAdsRequestInfo() {
        initAdSdk();
        // Each flag is the inverse of its master switch. An enabled switch gives 0 and a disabled
        // one gives 1, so with ad recommendation off, nonPersonalizedAd is 1.
        int nonPersonalizedAd = MasterSwitchesUtil.isAdRecommendEnabled() ? 0 : 1;
        int hwNonPersonalizedAd = MasterSwitchesUtil.isHwPetalAdvertisementEnabled() ? 0 : 1;
        int thirdNonPersonalizedAd = MasterSwitchesUtil.isThirdPartyAdEnabled() ? 0 : 1;
        // The device-type argument is 5 on tablets and 4 on every other device.
        String adsRequestParas = AdContentRequestFactory.getAdRequestParameters(AppConfig.getAppContext(),
                IaUtils.isTabletDevice() ? 5 : 4,
                new RequestOptions.Builder().setNonPersonalizedAd(nonPersonalizedAd)
                        .setHwNonPersonalizedAd(hwNonPersonalizedAd)
                        .setThirdNonPersonalizedAd(thirdNonPersonalizedAd)
                        .build());
        JsonObject payloadObj = new JsonObject();
        payloadObj.addProperty("adsRequestParas", adsRequestParas);
        // The SDK parameter string is placed under the "adsRequestParas" key of a
        // "System"/"AdsRequestInfo" header payload.
        return VoiceContextUtil.buildHeaderPayload("System", "AdsRequestInfo", payloadObj);
    }

    public static List<INativeAd> getFirstAdList(Map<String, List<INativeAd>> ads) {
        if (ads == null || ads.isEmpty()) {
            VaLog.d(TAG, "getFirstAdList, ad is empty.");
            return new ArrayList<>(0);
        }
        VaLog.d(TAG, "getFirstAdList, ads.size:{}", ads.size());
        // Map iteration order decides which list wins. For {"a": [], "b": [ad1]}, the loop skips
        // "a" and returns the list under "b".
        for (String adId : ads.keySet()) {
            List<INativeAd> nativeAdList = ads.get(adId);
            if (nativeAdList != null && !nativeAdList.isEmpty()) {
                // Obtain the first ad found.
                VaLog.d(TAG, "adId:{}, adSize:{}", adId, nativeAdList.size());
                // The map's own list object is returned, not a copy. Only the empty-result paths
                // create a new list.
                return nativeAdList;
            }
        }
        return new ArrayList<>(0);
    }

    public static void loadNativeAds(String content, AdParserCallback callback) {
        // Without a callback there is nowhere to deliver results, so the response is not parsed at
        // all.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            // Empty content is answered synchronously with an empty list, without touching the
            // SDK.
            callback.onParserNativeAdList(new ArrayList<>(0));
            return;
        }
        initAdSdk();
        VaLog.d(TAG, "getNativeAdAsync, begin");
        NativeAdListener listen = new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> adMap) {
                VaLog.d(TAG, "onAdsLoaded");
                // Success and failure both report through the same callback, so the caller
                // receives a list, possibly empty, in either case.
                callback.onParserNativeAdList(extractFirstAdList(adMap));
            }

            @Override
            public void onAdFailed(int errCode) {
                VaLog.error(TAG, "onAdFailed code:{}", errCode);
                callback.onParserNativeAdList(new ArrayList<>(0));
            }
        };
        // One listener serves both native and icon ads, so each of those parser callbacks reaches
        // the same AdParserCallback.
        AdContentResponseParser adRequester = new AdContentResponseParser.Builder(
                AppConfig.getAppContext()).setNativeAdListener(listen).setIconAdListener(listen).build();
        adRequester.processAdResponse(content);
    }

    public static List<INativeAd> loadNativeAdsSync(String content) {
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<>(0);
        }
        initAdSdk();
        // The same listener is registered for native and icon ads. Every callback, success or
        // failure, counts down once, and the wait ends after two callbacks or the timeout.
        CountDownLatch receiveDomainSignal = new CountDownLatch(2);
        // The list is synchronized because listener callbacks may add to it on another thread
        // while this thread reads its size and returns it.
        List<INativeAd> adList = Collections.synchronizedList(new ArrayList<>(10));
        VaLog.d(TAG, "getNativeAdAsync, begin");
        NativeAdListener listen = new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> adMap) {
                adList.addAll(extractFirstAdList(adMap));
                receiveDomainSignal.countDown();
            }

            @Override
            public void onAdFailed(int errCode) {
                VaLog.error(TAG, "fail to load ad, errorCode is:{}", errCode);
                receiveDomainSignal.countDown();
            }
        };
        AdContentResponseParser adRequester = new AdContentResponseParser.Builder(
                AppConfig.getAppContext()).setNativeAdListener(listen).setIconAdListener(listen).build();
        adRequester.processAdResponse(content);
        try {
            // The boolean result of await is ignored, so a timeout returns whatever has arrived.
            // For example, if one onAdsLoaded delivers 3 ads and no second callback comes, 3 ads
            // are returned after 1000 ms.
            receiveDomainSignal.await(CONFIG_WAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.d(TAG, "await is interrupted.");
        }
        VaLog.d(TAG, "wait for adList {}", adList.size());
        return adList;
    }

    /**
     * Runs its body once; every public getter calls it first so the user-info setting starts out
     * matching the privacy agreement. A later setUserInfoEnabled is kept.
     */
    public static void initAdSdk() {
        if (adSdkInitialized) {
            return;
        }
        VaLog.d(TAG, "initAdSdk");
        HiAdUtil.getHiAd().initLog(true, Log.INFO);
        // The SDK's current user-info setting is compared with the privacy agreement, and the SDK
        // is written to only when the two differ.
        boolean isUserInfo = PrivacyHelper.isPrivacyAgreed();
        //Check again if enableUserInfo from last setting is OK or not
        boolean lastInfo = HiAdUtil.getHiAd().isEnableUserInfo();
        if (lastInfo != isUserInfo) {
            HiAdUtil.getHiAd().enableUserInfo(isUserInfo);
            VaLog.d(TAG, "set enableUserInfo after update");
        }
        VaLog.d(TAG, "HiAd init end");

        // The flag is set last, so it turns true only after logging and the user-info sync have
        // both been applied.
        adSdkInitialized = true;
    }

    public static void initGrs2() {
        // Nothing is sent to the SDK until the privacy agreement has been accepted. A later call,
        // once agreed, performs the setup.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d(TAG, "initGrs fail Privacy disagree");
            return;
        }
        VaLog.d(TAG, "initGrs");
        // Passes a fixed package name and the region code "CN" on every call.
        HiAdUtil.getHiAd().initGrs("com.huawei.vassistant", "CN");
    }
}
