/*
 * Chooses the default app package for an app type. A stored default that is not the recommender
 * package is returned as is. When it is the recommender package, an installed candidate is picked
 * in this order: the audio player recorded in short-term memory, then DecisionUtil's choice under
 * model "1301", then the first installed candidate other than the recommender, else "".
 * parseMediaPlayerApp decodes the awareness envelope through a chain of small steps.
 * getFilteredApps returns the candidates without the recommender package.
 */
package com.huawei.vassistant.phonebase.util;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiai.awareness.client.AwarenessEnvelope;
import com.huawei.hiai.awareness.client.AwarenessRequest;
import com.huawei.hiai.awareness.client.OnEnvelopeReceiver;
import com.huawei.hiai.awareness.client.QueryObject;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.fence.FenceService;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 获取默认应用的工具类。
 *
 */
public class DefaultAppUtils extends BaseDefaultAppUtils {
    private static final String TAG = "DefaultAppUtils";

    private static final String RECOMMEND_APP_PACKAGE_NAME = "com.huawei.recsys";

    /**
     * 获取推荐的默认应用。
     *
     * @param appType 应用类型
     * @param pkgList 待分发应用列表
     * @return 应用包名
     */
    public static String getRecommendedApp(String appType, List<String> pkgList) {
        // 优先使用音频播放记录中的应用，其次使用决策结果
        String defaultAppPkg = getDefaultAppPackage(appType);
        // getDefaultAppPackage is inherited from BaseDefaultAppUtils; only the recommender package
        // triggers the lookup below.
        if (RECOMMEND_APP_PACKAGE_NAME.equals(defaultAppPkg)) {
            // The binder callback may run on another thread; the AtomicReference and latch pass
            // its result back to this one.
            final AtomicReference<String> mediaPlayerApp = new AtomicReference<>();
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            AwarenessRequest request = AwarenessRequest.buildQuery("short_term_memory",
                    QueryObject.create("get_record").putArg("record",
                            "VaRecAudioPlayerRecord"), new OnEnvelopeReceiver.Stub() {
                        @Override
                        public void onReceive(final AwarenessEnvelope envelope) throws RemoteException {
                            mediaPlayerApp.set(getAppFromEnvelope(envelope));
                            countDownLatch.countDown();
                        }
                    });
            // 查询之前拉起的音频应用
            VoiceRouter.createService(FenceService.class).disPatch(request, countDownLatch);
            try {
                // Waits at most 1000 ms; the log shows whether the latch reached zero. On a
                // timeout or interrupt, recordApp stays null and fails the contains check.
                VaLog.verbose(TAG, "getMediaPlayerApp await {}",
                    countDownLatch.await(1000L, TimeUnit.MILLISECONDS));
            } catch (InterruptedException ex) {
                VaLog.error(TAG, "InterruptedException");
            }
            List<String> installedPackage = getInstalledCandidates(appType);
            String recordApp = mediaPlayerApp.get();
            VaLog.d(TAG, "recommend app newLabel {}", recordApp);
            // The recorded player counts only if it is an installed candidate for this app type.
            if (installedPackage.contains(recordApp)) {
                return recordApp;
            }
            // Can block up to another 300 ms inside DecisionUtil; its "" result on failure fails
            // the contains check.
            String decisionResult = DecisionUtil.getAppFromDecision("1301", pkgList);
            VaLog.d(TAG, "recommend app oldLabel {}", decisionResult);
            if (installedPackage.contains(decisionResult)) {
                return decisionResult;
            }
            // Last resort: the first installed candidate, in list order, that is not the
            // recommender package.
            for (String packageName : installedPackage) {
                if (!TextUtils.equals(RECOMMEND_APP_PACKAGE_NAME, packageName)) {
                    return packageName;
                }
            }
            return "";
        }
        return defaultAppPkg;
    }

    public static String getAppFromEnvelope(AwarenessEnvelope envelope) {
        return parseMediaPlayerApp(envelope);
    }

    public static String parseMediaPlayerApp(AwarenessEnvelope envelope) {
        int messageCode = envelope.getInt("Code");
        // Any Code other than 10000 is treated as a failed query and yields "".
        if (messageCode != 10000) {
            VaLog.error(TAG, "onReceive error");
            return "";
        }
        // Any step that yields null ends the chain with "". E.g. Content bytes of
        // {"result":"{\"VaRecAudioPlayerRecord\":{\"value\":\"com.example.music\"}}"} yield
        // "com.example.music".
        return Optional.ofNullable(envelope.getObject("Content"))
                .map(DefaultAppUtils::toByteArray)
                .map(DefaultAppUtils::bytesToString)
                .map(DefaultAppUtils::parseJsonObject)
                .map(DefaultAppUtils::getResultString)
                .map(DefaultAppUtils::getRecordObject)
                .map(DefaultAppUtils::getValueString)
                .orElse("");
    }

    public static String getValueString(JsonObject jsonObject) {
        return JsonUtil.getString(jsonObject, "value");
    }

    /**
     * The "result" field holds JSON text, so it is parsed a second time before the record object
     * is taken.
     */
    public static JsonObject getRecordObject(String resultString) {
        JsonObject resultObject = GsonUtils.fromJsonSanitized(resultString, JsonObject.class);
        return JsonUtil.getJsonObject(resultObject, "VaRecAudioPlayerRecord");
    }

    public static String getResultString(JsonObject jsonObject) {
        return JsonUtil.getString(jsonObject, "result");
    }

    public static JsonObject parseJsonObject(String valString) {
        return GsonUtils.fromJsonSanitized(valString, JsonObject.class);
    }

    public static String bytesToString(byte[] bytes) {
        // Decoded with the platform default charset.
        String appRec = new String(bytes, Charset.defaultCharset());
        VaLog.verbose(TAG, "VaRecAudioPlayerRecord {}", appRec);
        return appRec;
    }

    public static byte[] toByteArray(Object object) {
        // Content that is not a byte array becomes null, which ends the Optional chain.
        return object instanceof byte[] ? (byte[]) object : null;
    }

    /**
     * 获取筛选的默认推荐的应用列表。
     *
     * @param appType 应用类型
     * @return 应用列表
     */
    public static List<String> getFilteredApps(String appType) {
        // Copied before removal so the list held in defaultAppCandidates is not changed; an
        // unknown type gives an empty list.
        List<String> copyApps = defaultAppCandidates.getOrDefault(appType, new ArrayList<>());
        copyApps = new ArrayList<>(copyApps);
        copyApps.remove(RECOMMEND_APP_PACKAGE_NAME);
        return copyApps;
    }
}
