/*
 * Combines two location sources: an Amap-backed service and the Android platform service, both
 * obtained from VoiceRouter. The async path asks Amap first and falls back to Android; the sync
 * path runs both fetches concurrently and returns whichever result was last written to the shared
 * cache when the wait ends. Text lookup also prefers Amap and falls back to Android when Amap
 * returns empty, while permission and allow checks go to Amap alone. destroy clears the cache and
 * destroys both services.
 */
package com.huawei.vassistant.commonservice.impl.location;

import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.tools.VassistantThreadPool;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.location.AmapLocationService;
import com.huawei.vassistant.commonservice.api.location.AndroidLocationService;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.api.location.MixLocationService;
import com.huawei.vassistant.router.Router;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 混合位置
 */
@Router(target = MixLocationService.class)
public class MixLocationServiceImpl implements MixLocationService {

    private static final String TAG = "MixLocationServiceImpl";

    /**
     * Written by both fetch threads and the async path; the last writer determines what sync and
     * async callers see.
     */
    private volatile LocationInfoBean location = null;

    private AmapLocationService amapService;
    private AndroidLocationService androidService;

    public MixLocationServiceImpl() {
        amapService = VoiceRouter.createService(AmapLocationService.class);
        androidService = VoiceRouter.createService(AndroidLocationService.class);
    }

    private void setCachedLocation(LocationInfoBean locationInfoBean) {
        this.location = locationInfoBean;
    }

    private void setAndroidLocation(LocationInfoBean locationInfoBean) {
        this.location = locationInfoBean;
    }

    @Override
    public Optional<LocationInfoBean> getLocationAsync() {
        // The cache is overwritten even when both services return empty, so a previous fix is
        // dropped.
        location = amapService.getLocationAsync().orElse(null);
        if (location == null) {
            location = androidService.getLocationAsync().orElse(null);
        }
        VaLog.d(TAG, "getLocationAsync result {}", location != null);
        return Optional.ofNullable(location);
    }

    @Override
    public String getLocationText() {
        final String msg = amapService.getLocationText();
        return TextUtils.isEmpty(msg) ? androidService.getLocationText() : msg;
    }

    @Override
    public boolean hasPermission() {
        // Only Amap's answer is used; the Android service's permission check is not consulted.
        return amapService.hasPermission();
    }

    @Override
    public boolean isLocationAllowed() {
        return amapService.isLocationAllowed();
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync() {
        return getLocationSync(3_000L);
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync(long timeoutMills) {
        // A count of 2 means the first fetch with a location, or both fetches, release the wait. The
        // other fetch can still overwrite location afterwards, so the last writer wins.
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        VassistantThreadPool threadPool = AppExecutors.MULTI_EXECUTOR;
        // Each fetch gets the full timeout; the Android service's own sync can wait longer, about
        // twice this, so it may finish after this method has returned and still overwrite the
        // cache.
        threadPool.execute(() -> fetchAmapLocation(timeoutMills, countDownLatch), "getCoordinatesSync");
        threadPool.execute(() -> fetchAndroidLocation(timeoutMills, countDownLatch), "getCoordinatesSync");
        try {
            // After this wait the cache is read as it stands; on timeout it may be null, or hold a
            // fix written just after the wait ended.
            boolean result = countDownLatch.await(timeoutMills, TimeUnit.MILLISECONDS);
            if (!result) {
                VaLog.warn(TAG, "getLocationWithoutText time out");
            }
        } catch (InterruptedException e) {
            VaLog.warn(TAG, "getCoordinatesSync InterruptedException");
            Thread.currentThread().interrupt();
        }
        // A null cache is reported but still returned as an empty Optional; there is no fallback
        // bean here.
        if (location == null) {
            VaLog.warn(TAG, "getLocationSync timeout:{}, is null", timeoutMills);
        } else {
            VaLog.d(TAG, "getLocationSync timeout:{},source:{} hasDistrict:{}", timeoutMills, location.getSource(),
                    location.hasDistrict());
        }
        return Optional.ofNullable(location);
    }


    /**
     * A present location counts down twice, enough alone to release the count-of-2 latch; an empty
     * result counts down once.
     */
    private void fetchAmapLocation(long timeoutMills, CountDownLatch countDownLatch) {
        amapService.getLocationSync(timeoutMills).ifPresent(loc -> {
            setCachedLocation(loc);
            countDownLatch.countDown();
        });
        countDownLatch.countDown();
    }

    /**
     * Same counting as the Amap fetch, so for example Amap empty plus Android present gives 1 + 2
     * = 3 countdowns, with the latch released at the second.
     */
    private void fetchAndroidLocation(long timeoutMills, CountDownLatch countDownLatch) {
        androidService.getLocationSync(timeoutMills).ifPresent(loc -> {
            setAndroidLocation(loc);
            countDownLatch.countDown();
        });
        countDownLatch.countDown();
    }

    @Override
    public void destroy() {
        // Clears only this cache; each service then clears its own state in its destroy.
        location = null;
        amapService.destroy();
        androidService.destroy();
    }
}
