/*
 * Collects the visible text of the foreground app's page through an accessibility-based content
 * service and shares it as one newline-joined string. preObtainUploadText picks the first visible
 * task not owned by the assistant, checks a per-package flag, the recommendation switch and a
 * whitelist, then runs obtainNodeInfo on a pool thread. obtainNodeInfo opens the service, and once
 * a connect or event arrives it reads the page up to twice on another thread. It keeps the longest
 * result in the shared uploadText field and notifies every registered callback. Text reaches
 * callers through a consumer, the callbacks or getUploadText.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.ActivityManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.service.api.accessibility.AcquireViewContentListener;
import com.huawei.vassistant.service.api.accessibility.AcquireViewContentService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Obtain page application information
 *
 */
public class AcquireViewContentServiceManage {
    private static final String TAG = "AcquireViewContentServiceManage";

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    public static volatile AcquireViewContentServiceManage instance;

    /**
     * Maps a foreground package to the global key holding its feature flag; several packages may
     * share one key, and unlisted packages use their own name as the key.
     */
    public static HashMap<String, String> storageKeyByPackage = new HashMap<String, String>() {{
        put("com.huawei.browser", "huawei_browser");
        put("com.tencent.mm", "awareness_ds_com_tencent_mm");
        put("com.ss.android.article.news", "awareness_ds_com.ss.android.article.news");
        put("com.ss.android.article.lite", "awareness_ds_com.ss.android.article.news");
        put("com.baidu.searchbox", "awareness_ds_com.baidu.searchbox");
        put("com.quark.browser", "awareness_ds_com.quark.browser");
    }};

    /**
     * Callbacks waiting for the next page text; copy-on-write so the worker thread can iterate
     * them while other threads register or unregister.
     */
    public CopyOnWriteArrayList<CallBack> callBacks = new CopyOnWriteArrayList<>();

    /**
     * Latest page text, written by the worker thread and read by callers; reset to empty at the
     * start of each request and by clearUploadText.
     */
    public String uploadText = "";

    /**
     * get instance of servicemanage
     * @return instance of servicemanage
     */
    public static AcquireViewContentServiceManage getInstance() {
        if (instance == null) {
            synchronized (AcquireViewContentServiceManage.class) {
                if (instance == null) {
                    instance = new AcquireViewContentServiceManage();
                }
            }
        }
        return instance;
    }

    public static boolean isPreObtainSupported(String pkgName) {
        // A package with no stored flag counts as supported (default true), and the user's
        // personalized recommendation switch must also be on.
        boolean isAppFeatureSupported = AppManager.BaseStorage.GLOBAL_KV.getBoolean(
            storageKeyByPackage.getOrDefault(pkgName, pkgName), true);
        boolean isUserSwitchOn = PrivacyBaseUtil.isPersonalizedRecommendationOn();

        VaLog.info(TAG, "preObtainNodeInfo pkgName {} isSupport {} userCharacteristicsEnabled {}",
            pkgName, isAppFeatureSupported, isUserSwitchOn);

        return isAppFeatureSupported & isUserSwitchOn;
    }


    public static boolean isInWhiteList(String pkgName) {
        String whiteListStr = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString(
            "INFORMATION_QA_WHITE_LIST", "");

        VaLog.info(TAG, "isWhiteList {}", whiteListStr);

        // The whitelist is stored as a JSON list of package names; an empty list, or one without
        // pkgName, gives false.
        List<String> whiteList = JsonUtil.parseList(whiteListStr, String.class);
        if (!CollectionUtil.isEmpty(whiteList)) {
            if (whiteList.contains(pkgName)) {
                return true;
            }
        }
        VaLog.warn(TAG, "preObtainNodeInfo pkgName {} is not in whiteList", pkgName);
        return false;
    }

    public static List<String> parseAndRecycle(AcquireViewContentService service, AccessibilityNodeInfo nodeInfo) {
        // The node is recycled right after parsing, so it must not be used again once this
        // returns.
        List<String> contents = service.parseNodeInfo(nodeInfo, true);
        nodeInfo.recycle();
        return contents;
    }

    public static boolean isForeignTask(ActivityManager.RunningTaskInfo taskInfo) {
        // A task counts as foreign when its top activity belongs to any package other than the
        // assistant's own.
        return !"com.huawei.vassistant".equals(taskInfo.topActivity.getPackageName());
    }

    public static String getTopPackageName(ActivityManager.RunningTaskInfo taskInfo) {
        return taskInfo.topActivity.getPackageName();
    }

    /**
     * report the given content as the foreground app client context
     * @param packageName value reported as the foreground app content
     */
    public void updateForegroundApp(String packageName) {
        // Null or empty input sends nothing.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Builds a voice context with one System/updateClientContext header whose payload is
        // {"foregroundApp": {"content": packageName}}, then hands its JSON to the SDK.
        VoiceContext voiceContext = new VoiceContext();
        Session session = CommonDataUtil.getSessionInstanceWithInitialData();
        session.setMessageName("updateClientContext");
        voiceContext.setSession(session);
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("updateClientContext");
        headerPayload.setHeader(header);

        Payload payload = new Payload();
        JsonObject contentJson = new JsonObject();
        contentJson.addProperty("content", packageName);
        payload.getJsonObject().add("foregroundApp", contentJson);
        headerPayload.setPayload(payload);
        voiceContext.getVoiceContexts().add(headerPayload);

        String json = GsonUtils.toJson(voiceContext);
        VaLog.info(TAG, "json {}", json);
        AppManager.SDK.updateVoiceContext(json);
    }

    /**
     * clear the information of upload
     */
    public void clearUploadText() {
        VaLog.info(TAG, "clearUploadText");
        uploadText = "";
        // Also drops every waiting callback, so a callback registered before the clear is not
        // called by a later read.
        callBacks.clear();
    }

    /**
     * obtain the upload page text information
     *
     * @return the information of upload page text
     */
    public String getUploadText() {
        return uploadText;
    }

    /**
     * A method to obtain the node information
     *
     * @param pkgName package name of the foreground application
     * @param startTime time the request started, in milliseconds
     * @param timeout wait time in milliseconds, -1 to not wait
     * @param consumer receives the obtained text, may be null
     */
    public final void obtainNodeInfo(String pkgName, long startTime, int timeout, Consumer<String> consumer) {
        // The latch opens on its first countDown: from a failed or repeated connect, or at the end
        // of obtainAppText; the caller waits on it only when timeout isn't -1.
        CountDownLatch latch = new CountDownLatch(1);
        // Keeps a second read from starting when both onConnect and onAccessibilityEvent fire.
        AtomicBoolean isObtaining = new AtomicBoolean(false);
        AcquireViewContentService service = VoiceRouter.createService(AcquireViewContentService.class);
        service.registerListener(new AcquireViewContentListener() {
            @Override
            public void onConnect(boolean isConnected) {
                VaLog.d(TAG, "onConnect isConnected {}", isConnected);
                // A connect arriving after a read has started only releases the waiter, so the
                // caller may continue before that read finishes.
                if (isObtaining.get()) {
                    VaLog.warn(TAG, "onConnect isObtaining true");
                    latch.countDown();
                    return;
                }
                // A failed connection closes the service and releases the waiter, leaving
                // uploadText as it was.
                if (!isConnected) {
                    service.close();
                    latch.countDown();
                    return;
                }

                isObtaining.set(true);
                VaLog.d(TAG, "process accessibility, pkg:{}", pkgName);

                // The read runs on an executor thread, keeping the 300 ms sleeps of obtainAppText
                // off the listener callback.
                AppExecutors.execute(() -> this.obtainAndNotify(service, pkgName, latch), "obtainAppInfo");
            }

            @Override
            public void onAccessibilityEvent(AccessibilityNodeInfo event) {
                if (!isObtaining.get()) {
                    // An accessibility event that arrives before any read has started is handled
                    // as a successful connect.
                    onConnect(true);
                }
            }

            public final void obtainAndNotify(AcquireViewContentService service, String pkgName,
                CountDownLatch latch) {
                // Callbacks run after uploadText is set and the latch has opened, then the service
                // is closed; the callbacks stay registered afterwards.
                obtainAppText(service, pkgName, latch);
                if (!CollectionUtil.isEmpty(callBacks)) {
                    callBacks.forEach(this::notifyCallBack);
                }
                service.close();
            }

            public final void notifyCallBack(CallBack callBack) {
                callBack.callBack(uploadText);
            }
        });
        // The listener is registered before open(), so it is in place when the connect
        // notification arrives.
        service.open();
        VaLog.info(TAG, "preObtainNodeInfo cost {}", System.currentTimeMillis() - startTime);

        // With -1, the consumer gets uploadText as it is at that moment, which may still be empty;
        // otherwise it waits up to timeout ms and still passes the current text on a timeout or an
        // interrupt.
        if (timeout != -1) {
            try {
                boolean await = latch.await(timeout, TimeUnit.MILLISECONDS);
                VaLog.d(TAG, "preObtainNodeInfo await {}", await);
            } catch (InterruptedException exception) {
                VaLog.warn(TAG, "preObtainNodeInfo InterruptedException");
            }
        }

        if (consumer != null) {
            consumer.accept(uploadText);
        }
    }

    public final void obtainAppText(AcquireViewContentService service, String pkgName,
        CountDownLatch latch) {
        String resultUploadText = "";
        // Up to two reads run: the loop stops early when a read equals the best text so far, and
        // otherwise keeps the longer text. Example: a first read of 120 chars and a second of 150
        // keep the 150-char text; if the second equals the first, the loop breaks before sleeping.
        int maxRetry = 2;
        for (int i = 0; i < maxRetry; i++) {
            List<String> tempList = service
                .obtainNode(pkgName)
                .map(nodeInfo -> parseAndRecycle(service, nodeInfo))
                .orElseGet(Collections::emptyList);
            if (!tempList.isEmpty()) {
                // The parsed strings are joined with the platform line separator.
                String tempUploadText = String.join(System.lineSeparator(), tempList);
                VaLog.info(TAG, "retryTime:{}, retryLength:{}, uploadLength:{}",
                    i, tempUploadText.length(), resultUploadText.length());
                if (TextUtils.equals(resultUploadText, tempUploadText)) {
                    break;
                }
                if (tempUploadText.length() > resultUploadText.length()) {
                    resultUploadText = tempUploadText;
                }
            } else {
                // An empty read leaves the best text unchanged but still uses up one attempt.
                VaLog.warn(TAG, "obtainAppInfo result is empty");
            }

            try {
                // Waits 300 ms after each attempt that doesn't break, including the last one,
                // which adds up to 600 ms of waiting.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                VaLog.d(TAG, "InterruptedException");
            }
        }

        VaLog.info(TAG, "tempUploadText " + resultUploadText);
        // The result is stored before the latch opens, so a caller waiting on the latch reads the
        // final text.
        uploadText = resultUploadText;
        latch.countDown();
    }

    /**
     * Page text information of preview
     *
     * @param consumer receives the obtained text, may be null
     * @param timeout wait time in milliseconds, -1 to not wait
     */
    public void preObtainUploadText(Consumer<String> consumer, int timeout) {
        long startTime = System.currentTimeMillis();
        // Resets the shared text so that text from an earlier page isn't reported for this
        // request.
        uploadText = "";

        // Takes the first visible task not owned by the assistant; with no such task, or no task
        // list at all, pkgName is empty.
        String pkgName = AmsUtil.getVisibleTasks()
            .orElse(Collections.emptyList())
            .stream()
            .filter(AcquireViewContentServiceManage::isForeignTask)
            .findFirst()
            .map(AcquireViewContentServiceManage::getTopPackageName)
            .orElse("");

        // The whitelist is checked only when the feature check passes; a package that fails either
        // check gets an immediate empty string and no read.
        if (isPreObtainSupported(pkgName) && isInWhiteList(pkgName)) {
            // obtainNodeInfo, including its wait, runs on the shared pool, so this method returns
            // without blocking.
            AppExecutors.multiPool.execute(
                () -> obtainNodeInfo(pkgName, startTime, timeout, consumer),
                "preObtainNodeInfo");
        } else {
            VaLog.warn(TAG, "preObtainNodeInfo is not support return");
            if (consumer != null) {
                consumer.accept("");
            }
        }
    }

    /**
     *  register callback
     * @param callBack callback to receive the upload text
     */
    public void registerCallBack(CallBack callBack) {
        VaLog.d(TAG, "register consumer {}", callBack);
        if (callBack == null) {
            return;
        }
        // A callback that is already registered is ignored, so nothing is added twice.
        if (callBacks.contains(callBack)) {
            return;
        }
        // If text is already available, the callback is called at once and not stored; otherwise
        // it waits in the list for the next read.
        if (!TextUtils.isEmpty(uploadText)) {
            callBack.callBack(uploadText);
        } else {
            callBacks.add(callBack);
        }
    }

    /**
     *  unregister callback
     * @param consumer callback to remove
     */
    public void unregisterCallBack(CallBack consumer) {
        callBacks.remove(consumer);
    }

    /**
     * Receives the text either at registration or after a read completes, in which case it runs on
     * the worker thread.
     */
    public interface CallBack {
        /**
         *  call information callback
         * @param uploadText the obtained page text
         */
        void callBack(String uploadText);
    }
}
