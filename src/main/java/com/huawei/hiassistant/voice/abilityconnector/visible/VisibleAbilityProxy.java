/*
 * Bridges SDK calls to the VisibleManager plugin, doing almost all work on the single
 * VisibleAbility thread. initVisible checks that the plugin class exists and passes a
 * VisibleManagerListenerImpl. That listener's onInit sets isInitSuccess and replays any start
 * bundle cached by a startVisible that came too early. An early start also schedules a retry after
 * MAX_WAIT_TIME_FOR_INIT tagged with startVisibleToken, which onInit, stop, release and destroy
 * cancel. Per-agent started and stopped flags turn repeated start or stop calls into a re-sent
 * callback. Visible info from notifyUpdated is cached and releases syncGetVisibleInfo waiters
 * through a latch.
 */
package com.huawei.hiassistant.voice.abilityconnector.visible;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.visible.northinterface.VisibleManager;
import com.huawei.hiassistant.visible.northinterface.VisibleManagerListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class VisibleAbilityProxy implements VisibleAbilityInterface {
    private static final String TAG = "VisibleAbilityProxy";
    /**
     * Milliseconds a start request waits for init before its delayed retry runs.
     */
    private static final int MAX_WAIT_TIME_FOR_INIT = 1000;
    /**
     * Probed with PluginUtil.hasClass before VisibleManager is used in init, release and destroy.
     */
    private static final String VISIBLE_CLASS_NAME = "com.huawei.hiassistant.visible.northinterface.VisibleManager";
    /**
     * Starts as a no-op callback and destroy restores one, so calls on it never see null unless
     * registerCallback is given null.
     */
    private Callback visibleAbilityCallback;
    /**
     * Null means no info yet: syncGetVisibleInfo waits only while it is null, and stop, release,
     * reset and destroy set it back to null.
     */
    private AtomicReference<String> cachedVisibleInfo = new AtomicReference<>(null);
    private AtomicReference<String> cachedVisibleFullInfo = new AtomicReference<>("");
    /**
     * Volatile because syncGetVisibleInfo may replace it on a caller thread while the listener
     * counts it down.
     */
    private volatile CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * Written on the ability thread but read directly by execute and isInitEngineFinished from
     * caller threads, hence volatile.
     */
    private volatile boolean isInitSuccess;
    /**
     * Start request parked while init is pending; consumed by onInit or the delayed retry and
     * cleared by stop, release and destroy.
     */
    private Bundle startCacheBundle;
    /**
     * Tags only the delayed start retry, so removeCallbacksAndMessages with it cancels that retry
     * and leaves other queued work alone.
     */
    private final Object startVisibleToken = new Object();
    private final Object audioRecordToken = new Object();
    /**
     * Keyed by agentId; an absent entry counts as false and is stored as false on first lookup.
     */
    private ConcurrentHashMap<String, Boolean> agentIsVisibleStarted = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Boolean> agentIsVisibleStopped = new ConcurrentHashMap<>();


    public VisibleAbilityProxy() {
        KitLog.info(TAG, "VisibleAbilityProxy create");
        visibleAbilityCallback = createPseudoVisibleCallback();
    }

    public class VisibleManagerListenerImpl implements VisibleManagerListener {
        private VisibleManagerListenerImpl() {
        }

        /**
         * Cancels the delayed retry because the cached start is replayed here instead, using the
         * session passed to onInit.
         */
        public void onInit(Session session) {
            isInitSuccess = true;
            visibleAbilityCallback.onInit();
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(startVisibleToken);
            if (startCacheBundle != null) {
                VisibleManager.getInstance().startVisible(startCacheBundle, session);
                startCacheBundle = null;
            }
        }

        public void onError(int errorCode, String errorMsg) {
            visibleAbilityCallback.onError(errorCode, errorMsg);
        }

        public void onStart(Session session) {
            // Marking the agent started and not stopped makes the next startVisible for it just
            // re-send onStart and lets stopVisible proceed.
            agentIsVisibleStarted.put(session.getAgentId(), true);
            agentIsVisibleStopped.put(session.getAgentId(), false);
            visibleAbilityCallback.onStart(session);
        }

        public void onStop(Session session) {
            agentIsVisibleStarted.put(session.getAgentId(), false);
            agentIsVisibleStopped.put(session.getAgentId(), true);
            visibleAbilityCallback.onStop(session);
        }

        public int showExecuteUi(int excuteUiType, int executeUiStatus, Bundle extraInfo) {
            visibleAbilityCallback.showExecuteUi(excuteUiType, executeUiStatus, extraInfo);
            // Always reports 0 back to VisibleManager.
            return 0;
        }

        public void notifyUpdated(Bundle bundle) {
            // A missing key yields "" rather than null, so a waiter in syncGetVisibleInfo sees
            // info present after this. The update type passed on is 1.
            String visibleInfo = SecureIntentUtil.getSecureBundleString(bundle, "visibleInfo", "");
            KitLog.info(TAG, "notifyUpdated visibleInfo");
            cachedVisibleInfo.set(visibleInfo);
            visibleAbilityCallback.notifyUpdated(1, visibleInfo);
            countDownLatch.countDown();
        }

        public void onGetVisibleFullInfo(String visibleFullInfo) {
            cachedVisibleFullInfo.set(visibleFullInfo);
        }

        public void onRelease() {
            // Clears both flags for every known agent, so the next start and stop are forwarded
            // rather than short-circuited.
            agentIsVisibleStarted.replaceAll((k, v) -> false);
            agentIsVisibleStopped.replaceAll((k, v) -> false);
        }
    }

    private Boolean getIsVisibleStarted(String agentId) {
        return agentIsVisibleStarted.computeIfAbsent(agentId, key -> false);
    }

    private Boolean getIsVisibleStopped(String agentId) {
        return agentIsVisibleStopped.computeIfAbsent(agentId, key -> false);
    }

    /**
     * No-op callback used until registerCallback and again after destroy.
     */
    private Callback createPseudoVisibleCallback() {
        return new Callback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void notifyUpdated(int updateType, String visibleInfo) {
            }

            @Override
            public void onInit() {

            }

            @Override
            public void onStart(Session session) {

            }

            @Override
            public void onStop(Session session) {

            }

            @Override
            public void onVisibleExecuteSound(Bundle command) {

            }

            @Override
            public void showExecuteUi(int excuteUiType, int executeUiStatus, Bundle extraInfo) {

            }
        };
    }

    @Override
    public void destroy() {
        // Posted so it runs after work already queued on the ability thread; it also drops the
        // registered callback, unlike releaseVisible.
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            isInitSuccess = false;
            startCacheBundle = null;
            VoiceKitSdkContext.getInstance().clearVisibleContexts();
            visibleAbilityCallback = createPseudoVisibleCallback();
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(audioRecordToken);
            if (PluginUtil.hasClass(VISIBLE_CLASS_NAME)) {
                VisibleManager.getInstance().release();
            }
            KitLog.info(TAG, "destroy");
            cachedVisibleInfo.set(null);
        });
    }

    @Override
    public Bundle execute(Bundle command) {
        // Runs on the caller thread; before init it returns a bundle with errorCode 1 and does not
        // touch VisibleManager.
        if (!isInitSuccess) {
            KitLog.info(TAG, "init failed");
            int errorCode = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("errorCode", errorCode);
            return bundle;
        }
        Bundle bundle = VisibleManager.getInstance().execute(command);
        visibleAbilityCallback.onVisibleExecuteSound(bundle);
        return bundle;
    }

    @Override
    public String getCachedVisibleFullInfo() {
        return cachedVisibleFullInfo.get();
    }

    @Override
    public String getCachedVisibleInfo() {
        return cachedVisibleInfo.get();
    }

    @Override
    public void getVisibleInfo() {
        // Sends update type 3 to VisibleManager; does nothing when init has not succeeded.
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            if (!isInitSuccess) {
                KitLog.info(TAG, "init failed");
                return;
            }
            VisibleManager.getInstance().notifyUpdated(3, new Bundle());
        });
    }

    @Override
    public void hideCornerMark() {
        // Same as getVisibleInfo but with update type 4.
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            if (!isInitSuccess) {
                KitLog.info(TAG, "init failed");
                return;
            }
            VisibleManager.getInstance().notifyUpdated(4, new Bundle());
        });
    }

    @Override
    public void initConnector() {

    }

    @Override
    public void initVisible(Bundle bundle, List clientInfo, Session session) {
        KitLog.info(TAG, "initVisible");
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            // Without the plugin class, init is marked failed and onError gets -1.
            if (!PluginUtil.hasClass(VISIBLE_CLASS_NAME)) {
                KitLog.error(TAG, "init failed");
                isInitSuccess = false;
                visibleAbilityCallback.onError(-1, "init failed");
                return;
            }
            // A second init call re-sends onInit instead of initializing again.
            if (isInitSuccess) {
                KitLog.info(TAG, "visible is initialized, ignore this");
                visibleAbilityCallback.onInit();
                return;
            }
            Object vtId = VoiceKitSdkContext.getInstance().get("vtId");
            // A String vtId from the SDK context is written into the caller's bundle before it is
            // passed on.
            if (vtId instanceof String) {
                bundle.putString("vtId", (String)vtId);
            }
            VisibleManager.getInstance().initVisible(bundle, clientInfo, new VisibleManagerListenerImpl(), session);
        });
    }

    @Override
    public boolean isAutoMode() {
        // A missing mode counts as 0, which means auto mode; for example mode 1 returns false.
        int mode = VoiceKitSdkContext.getInstance().getVisibleContext("mode", Integer.class).orElse(0);
        boolean result = mode == 0;
        KitLog.debug(TAG, "isAutoMode {}", result);
        return result;
    }

    @Override
    public boolean isInitEngineFinished() {
        return isInitSuccess;
    }

    @Override
    public void registerCallback(Callback callback) {
        this.visibleAbilityCallback = callback;
    }

    @Override
    public void releaseVisible(Session session) {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            VoiceKitSdkContext.getInstance().clearVisibleContexts();
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(startVisibleToken);
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(audioRecordToken);
            isInitSuccess = false;
            startCacheBundle = null;

            if (PluginUtil.hasClass(VISIBLE_CLASS_NAME)) {
                VisibleManager.getInstance().release();
            }
            cachedVisibleInfo.set(null);
        });
    }

    @Override
    public void reset() {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            cachedVisibleInfo.set(null);
        });
    }

    @Override
    public void startVisible(Bundle bundle, Session session) {

        // The visible param is stored on the caller thread before the start work is queued.
        VoiceKitSdkContext.getInstance().setVisibleParam(bundle);
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            // An agent already started just gets onStart again.
            if (getIsVisibleStarted(session.getAgentId())) {
                KitLog.warn(TAG, "visible is already started");
                visibleAbilityCallback.onStart(session);
                return;
            }
            if (!isInitSuccess) {
                KitLog.warn(TAG, "wait for init");
                // Only the newest start request is kept: the earlier retry is cancelled and the
                // cache is overwritten before a new 1000 ms retry is posted.
                AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(startVisibleToken);
                startCacheBundle = bundle;
                AbilityConnectorThread.VisibleAbility.THREAD.getHandler().postDelayed(() -> {
                    // The retry starts only if init succeeded within the wait and the bundle was
                    // not cleared by stop, release or destroy.
                    if (isInitSuccess && startCacheBundle != null) {
                        VisibleManager.getInstance().startVisible(startCacheBundle, session);
                    }
                }, startVisibleToken, MAX_WAIT_TIME_FOR_INIT);
                return;
            }
            VisibleManager.getInstance().startVisible(bundle, session);
        });

    }

    @Override
    public void stopVisible(Session session) {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            VoiceKitSdkContext.getInstance().clearVisibleContexts();
            // An agent never seen counts as not stopped, so its stop goes through.
            if (getIsVisibleStopped(session.getAgentId())) {
                KitLog.warn(TAG, "visible is already stopped");
                visibleAbilityCallback.onStop(session);
                return;
            }
            // A pending early start is cancelled even when init has not finished, so stopping
            // before init drops the cached start.
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(startVisibleToken);
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(audioRecordToken);
            startCacheBundle = null;
            if (!isInitSuccess) {
                KitLog.info(TAG, "init failed");
                return;
            }
            VisibleManager.getInstance().stopVisible(session);
            cachedVisibleInfo.set(null);
        });
    }

    @Override
    public String syncGetVisibleInfo() {
        // A missing or zero visibleWaitTime returns the cache at once. With 500, a null cache
        // makes the caller wait up to 500 ms for notifyUpdated.
        int visibleWaitTime = VoiceKitSdkContext.getInstance().get("visibleWaitTime", Integer.class).orElse(0);
        if (visibleWaitTime == 0) {
            return cachedVisibleInfo.get();
        }
        if (cachedVisibleInfo.get() == null) {
            // A latch already at zero was used up by an earlier update, so a new one is made to
            // wait for the next update.
            if (countDownLatch.getCount() == 0) {
                countDownLatch = new CountDownLatch(1);
            }
            try {
                // The cache is checked again first, so an update that landed after the outer check
                // skips the wait.
                boolean isAwaitOk = cachedVisibleInfo.get() != null
                    || countDownLatch.await(visibleWaitTime, TimeUnit.MILLISECONDS);
                KitLog.debug(TAG, "syncGetVisibleInfo isAwaitOk : {}", isAwaitOk);
            } catch (InterruptedException e) {
                KitLog.error(TAG, "error lock, time out");
            }
        }
        // Still null if the wait timed out or was interrupted.
        return cachedVisibleInfo.get();
    }
}
