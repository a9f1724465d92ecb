package com.huawei.vassistant.reader.data.producer.acc;

import android.content.ComponentName;
import android.content.Intent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.reader.data.bean.ReaderData;
import com.huawei.vassistant.reader.data.cache.CacheManager;
import com.huawei.vassistant.reader.data.producer.AcquisitionCallback;
import com.huawei.vassistant.reader.data.producer.BaseAcquisition;
import com.huawei.vassistant.reader.data.producer.acc.bean.ReaderBlackApp;
import com.huawei.vassistant.reader.data.util.AcquisitionUtil;
import com.huawei.vassistant.service.api.accessibility.AcquireViewContentListener;
import com.huawei.vassistant.service.api.accessibility.AcquireViewContentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the on-screen text of the top app through the view content service. Apps on the black list
 * are skipped.
 */
public class AccessibilityAcquisition extends BaseAcquisition {
    private static final String TAG = "AccessibilityAcquisition";

    public ReaderBlackApp blackApp;

    /**
     * Runs on a worker thread. onInit fires only once the service reports it is connected. The
     * listener is then removed, so later reconnects do not call onInit again.
     */
    public final void initService() {
        VaLog.d(TAG, "init");
        AcquireViewContentService acquireViewContentService = VoiceRouter.createService(AcquireViewContentService.class);
        acquireViewContentService.registerListener(new AcquireViewContentListener() {
            @Override
            public void onAccessibilityEvent(AccessibilityNodeInfo event) {
                // Not used
            }

            @Override
            public void onConnect(boolean isConnect) {
                VaLog.d(TAG, "accessibility connect:{}", isConnect);
                if (isConnect) {
                    callback.onInit();
                    acquireViewContentService.unregisterListener();
                }
            }
        });
        acquireViewContentService.open();
        // The black list loads once per instance. If loading gives null, no app is blocked.
        if (blackApp == null) {
            blackApp = AcquisitionUtil.loadBlackApp();
        }
    }

    @Override
    public void init(Intent intent, AcquisitionCallback callback) {
        this.intent = intent;
        this.callback = callback;
        // Setup runs on the executor, so init returns before onInit fires.
        AppExecutors.executePriority2(this::initService, TAG);
    }

    /**
     * Reads the node tree up to 3 times, 200 ms apart, while content may still be loading. It
     * keeps the latest list whose total character count grew and stops at the first non-empty read
     * that did not grow. Example: lengths 100, 150, 150 return the second read. Empty reads never
     * stop the loop.
     */
    public final List<String> obtainTextLines(AcquireViewContentService acquireViewContentService, String pkgName) {
        List<String> finalLineList = new ArrayList<>(0);
        int lastLength = 0;
        for (int retryTime = 0; retryTime < 3; retryTime++) {
            List<String> lineList = acquireViewContentService.obtainNode(pkgName)
                .map(node -> acquireViewContentService.parseNodeInfo(node, false)).orElseGet(Collections::emptyList);
            if (!lineList.isEmpty()) {
                // records the last retry if new paragraphs are added
                int retryLength = lineList.stream().mapToInt(String::length).sum();
                VaLog.verbose(TAG, "retryTime:{}, retryLength:{}, lastLength:{}", retryTime, retryLength, lastLength);
                // quit retry
                if (retryLength <= lastLength) {
                    break;
                }
                finalLineList = lineList;
                lastLength = retryLength;
            }

            // The sleep also runs after the last try, so a full run takes about 600 ms. An
            // interrupt only ends the current sleep.
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                VaLog.d(TAG, "InterruptedException");
            }
        }
        return finalLineList;
    }

    public final void doAcquisition() {
        VaLog.d(TAG, "startAcquisition");
        // The package name is empty when there is no top activity.
        String pkgName = AmsUtil.getTopActivityComponentName().map(ComponentName::getPackageName).orElse("");
        if (blackApp != null && blackApp.containPackageName(pkgName)) { // Check unsupported apps
            VaLog.i(TAG, "un-support app:{}", pkgName);
            // Error code 2 marks an unsupported app. Nothing is read, but the result is still
            // cached and reported.
            CacheManager.getInstance().setReaderData(new ReaderData("accessibility", 2,
                pkgName));
            callback.onResult();
            return;
        }
        AcquireViewContentService acquireViewContentService = VoiceRouter.createService(AcquireViewContentService.class);
        List<String> lineList = obtainTextLines(acquireViewContentService, pkgName);
        ReaderData data;
        // Error code 1 means no text was found. Otherwise code 0 with one article made from the
        // lines.
        if (lineList.isEmpty()) {
            data = new ReaderData("accessibility", 1, pkgName);
        } else {
            data = new ReaderData("accessibility", lineList, pkgName);
        }
        VaLog.d(TAG, "obtainNodeInfo result:{}", data);
        // The data is cached before onResult, so the callback can read it from CacheManager.
        CacheManager.getInstance().setReaderData(data);
        callback.onResult();
        // The service is closed only after onResult returns.
        acquireViewContentService.close();
    }

    @Override
    public void release() {
        VaLog.d(TAG, "release");
        super.release();
        // The callback is already the no-op, so an acquisition still running on the executor
        // reports only a warning.
        AppExecutors.executePriority2(AccessibilityAcquisition::closeService, TAG);
    }

    public static void closeService() {
        VoiceRouter.createService(AcquireViewContentService.class).close();
    }

    @Override
    public void startAcquisition() {
        AcquireViewContentService acquireViewContentService = VoiceRouter.createService(AcquireViewContentService.class);
        // If the service is connected, acquire now on a worker. Otherwise open it and acquire once
        // it connects.
        if (acquireViewContentService.isOn()) {
            AppExecutors.executePriority2(this::doAcquisition, TAG);
        } else {
            acquireViewContentService.registerListener(new AcquireViewContentListener() {
                @Override
                public void onAccessibilityEvent(AccessibilityNodeInfo event) {
                    // Not used
                }

                @Override
                public void onConnect(boolean isConnect) {
                    VaLog.d(TAG, "accessibility connect:{}", isConnect);
                    if (isConnect) {
                        AppExecutors.executePriority2(AccessibilityAcquisition.this::doAcquisition, TAG);
                    }
                }
            });
            acquireViewContentService.open();
        }
    }
}
