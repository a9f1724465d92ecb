/*
 * Shares one speech recognizer among several callers, each identified by an integer flag and kept
 * as an AsrTask. A caller registers through initHiAiAsrAbility, which makes it the current task
 * and then initializes or resets the recognizer. While another real task is initializing or
 * listening, the request is queued instead, except flag 2, which is registered idle at once. The
 * single RecognizerListener forwards every recognizer callback to whichever task is current at
 * that moment and moves its state; entering IDLE or UN_INIT starts one queued request.
 * getAsrRecognizer has to run before init, since init gives up while the recognizer is null.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * HiaiAsrAbilityManager manages the interactions of several callers with the ASR (Automatic Speech Recognition)
 * ability. Each caller is kept as an {@link AsrTask}; init requests arriving while another task is busy are
 * cached in {@link #pendingTasks}.
 *
 */
public class HiaiAsrAbilityManager implements AsrAdapter {
    private static final String TAG = "HiaiAsrAbilityManager";

    /**
     * Static lock held while creating the recognizer and while running the init and startListening
     * sequences, so these never interleave.
     */
    private static final Object syncLock = new Object();

    /**
     * Sentinel task with id 0 and no listener. currentTask points here when no caller owns the
     * recognizer; handleInitResult compares against it by identity, and the busy check in
     * initHiAiAsrAbility ignores id 0.
     */
    private final AsrTask defaultTask = new AsrTask(0, new Intent(), null, AsrState.UN_INIT);

    /**
     * The task whose listener receives every recognizer callback; it is swapped by init,
     * startListening and destroy.
     */
    private volatile AsrTask currentTask = defaultTask;

    /**
     * FIFO of init requests deferred while the recognizer was busy; initFromCache takes them one
     * at a time.
     */
    private volatile Queue<AsrTask> pendingTasks = new ConcurrentLinkedQueue<>();

    private volatile AsrRecognizer asrRecognizer;

    /**
     * Set only by onInit, and true only for result code 0; cleared by destroy with isCloseAsr and
     * by onServiceDisconnected. startListening refuses to run while it is false.
     */
    private volatile boolean asrInitialized = false;

    private AsrListener asrListener = new RecognizerListener();

    /**
     * Registered tasks keyed by flag; a later init for the same flag replaces the entry. When it
     * becomes empty, destroy may release the recognizer.
     */
    private Map<Integer, AsrTask> tasksById = new ConcurrentHashMap<>();

    /**
     * Counted down by onUpdateParams only when the engine is not ready; startListening re-arms it
     * once it has reached zero.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Sampled once in the constructor and never refreshed.
     */
    private boolean engineReady = false;

    /**
     * Holder of the singleton instance
     *
     */
    public static class SingletonHolder {
        /**
         * Holder idiom: the instance is built on first use, and class initialization makes that
         * construction happen once.
         */
        private static final HiaiAsrAbilityManager INSTANCE = new HiaiAsrAbilityManager();

        public static HiaiAsrAbilityManager getInstance() {
            return INSTANCE;
        }
    }

    public static HiaiAsrAbilityManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private HiaiAsrAbilityManager() {
        engineReady = AsrEngineChecker.isEngineReady();
    }

    /**
     * UN_INIT -> INIT_ING (init, or a task switch in startListening) -> IDLE (successful init or
     * parameter update, onEnd, cancel while listening) -> LISTENING (startListening). A failed
     * init or update goes back to UN_INIT.
     */
    public enum AsrState {
        UN_INIT,
        INIT_ING,
        IDLE,
        LISTENING
    }

    @Override
    public void destroy(int asrFlag, boolean isCloseAsr) {
        KitLog.debug(TAG, "destroy state = {}", asrFlag);
        // Removes the flag from the registry, then from the queue, then from current, so that none
        // of the later steps can pick it up again.
        tasksById.remove(asrFlag);
        if (!pendingTasks.isEmpty()) {
            KitLog.info(TAG, "has initAsrTasks");
            // The iterator of ConcurrentLinkedQueue supports remove; every queued request with
            // this flag is dropped, duplicates included.
            Iterator<AsrTask> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                if (AsrTask.getTaskId(iterator.next()) == asrFlag) {
                    iterator.remove();
                }
            }
        }
        // After this reset, callbacks reach no listener and a late onInit result is ignored by
        // handleInitResult.
        if (AsrTask.getTaskId(currentTask) == asrFlag) {
            KitLog.debug(TAG, "current asrState = {}", asrFlag);
            currentTask = defaultTask;
        }

        // With no callers left, the recognizer is destroyed only if isCloseAsr is set. Either way
        // the next queued request is started; if the recognizer was kept, that request takes the
        // already-initialized path.
        if (tasksById.size() == 0) {
            try {
                if (asrRecognizer != null && isCloseAsr) {
                    KitLog.debug(TAG, "destroy asr");
                    asrRecognizer.destroy();
                    asrInitialized = false;
                }
                initFromCache();
            } catch (SecurityException securityException) {
                KitLog.warn(TAG, "destroy SecurityException");
            }
        } else {
            // Looks for flag 1 among the remaining tasks and otherwise falls back to key 0; if
            // nothing is registered there, the method returns without switching.
            Optional<Integer> asrFlagOptional = tasksById.keySet().stream()
                    .filter(asrFlagTmp -> isPrimaryState(asrFlagTmp)).findAny();
            AsrTask dstAsrTask = tasksById.get(asrFlagOptional.orElse(0));
            if (dstAsrTask == null) {
                KitLog.debug(TAG, " dstAsrTask null");
                return;
            }

            KitLog.debug(TAG, "curAsrTask.asrState = {}, dstAsrTask.asrState = {}",
                    AsrTask.getTaskId(currentTask), AsrTask.getTaskId(dstAsrTask));
            // Example: flags 1 and 2 are registered and 2 is current. destroy(2, ...) resets
            // current to the sentinel (id 0), finds flag 1, and because 0 != 1 initializes flag 1
            // again as current.
            if (AsrTask.getTaskId(dstAsrTask) == 1
                && AsrTask.getTaskId(currentTask) != AsrTask.getTaskId(dstAsrTask)) {
                // Reuses the stored intent and listener, so the batch-size extra is written onto
                // that same intent again.
                initHiAiAsrAbility(AsrTask.getTaskId(dstAsrTask), AsrTask.getIntent(dstAsrTask),
                        AsrTask.getListener(dstAsrTask));
            }
        }
    }

    @Override
    public void cancel(int asrFlag) {
        cancel(asrFlag, null);
    }

    @Override
    public void cancel(int asrFlag, Intent intent) {
        KitLog.debug(TAG, "cancel state = {}, intent: {}", AsrTask.getTaskId(currentTask), intent);
        // Only the current flag's cancel reaches the recognizer; a cancel from any other flag does
        // nothing.
        if (AsrTask.getTaskId(currentTask) == asrFlag) {
            try {
                if (asrRecognizer != null) {
                    KitLog.debug(TAG, "cancel asr");
                    if (intent == null) {
                        asrRecognizer.cancel();
                    } else {
                        asrRecognizer.cancel(intent);
                    }
                    // Only LISTENING drops to IDLE, and that transition starts a queued init. An
                    // INIT_ING task keeps its state.
                    if (AsrTask.getState(currentTask) == AsrState.LISTENING) {
                        currentTask.setState(AsrState.IDLE);
                    }
                }
            } catch (SecurityException securityException) {
                KitLog.warn(TAG, "cancel SecurityException");
            }
        }
    }

    @Override
    public AsrRecognizer getAsrRecognizer(int asrFlag) {
        KitLog.debug(TAG, "getAsrRecognizer state = {}", asrFlag);
        // Double-checked creation on a volatile field. The flag is only logged, and every caller
        // gets the same recognizer.
        if (asrRecognizer != null) {
            return asrRecognizer;
        }
        synchronized (syncLock) {
            if (asrRecognizer == null) {
                AsrRecognizer recognizer = AsrRecognizer.createAsrRecognizer(
                        IAssistantConfig.getInstance().getAppContext(), "wakeup");
                this.asrRecognizer = recognizer;
            }
            return asrRecognizer;
        }
    }

    @Override
    public void initHiAiAsrAbility(int asrFlag, Intent intent, AsrListener listener) {
        KitLog.debug(TAG, "initHiAiAsrAbility : {}", asrFlag);
        // Writes onto the caller's intent before taking the lock, so intent must not be null.
        intent.putExtra("asrMaxBatchSize", IAssistantConfig.getInstance().sdkConfig().getSupportMultiBatch());
        synchronized (syncLock) {
            // Busy means a real task (id not 0) is initializing or listening; an IDLE or UN_INIT
            // current task is simply replaced.
            if (AsrTask.getTaskId(currentTask) != 0 && (AsrTask.getState(currentTask) == AsrState.INIT_ING
                    || AsrTask.getState(currentTask) == AsrState.LISTENING)) {
                KitLog.info(TAG, "curAsrTask state : " + AsrTask.getState(currentTask));
                // Flag 2 is never queued. It is registered as IDLE without becoming current, and
                // its listener is told at once, on this thread, that init succeeded with
                // error_code 0; listener must therefore be non-null.
                if (asrFlag == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("error_code", 0);
                    tasksById.put(2,
                            new AsrTask(asrFlag, intent, listener, AsrState.IDLE));
                    listener.onInit(bundle);
                } else {
                    // Queued requests are not in tasksById until dequeued, so startListening
                    // rejects their flags in the meantime.
                    pendingTasks.offer(new AsrTask(asrFlag, intent, listener, AsrState.UN_INIT));
                }
            } else {
                // The previous current task stays registered, so startListening can switch back to
                // it later.
                currentTask = new AsrTask(asrFlag, intent, listener, AsrState.UN_INIT);
                tasksById.put(asrFlag, currentTask);
                KitLog.debug(TAG, "initHiAiAsrAbility state = {}", AsrTask.getTaskId(currentTask));
                // 初始化
                if (asrRecognizer == null) {
                    KitLog.warn(TAG, "asrRecognizer null");
                    return;
                }
                currentTask.setState(AsrState.INIT_ING);
                // When the recognizer is already initialized, the current work is cancelled and a
                // successful onUpdateParams is fed straight to the internal listener on this
                // thread. That forwards it to the new listener and moves the task to IDLE.
                if (asrInitialized) {
                    KitLog.debug(TAG, "Asr has init");
                    asrRecognizer.cancel();
                    Bundle bundle = new Bundle();
                    bundle.putInt("error_code", 0);
                    asrListener.onUpdateParams(bundle);
                } else {
                    KitLog.debug(TAG, "Asr is not init");
                    // Destroys before init so a fresh session starts; the result comes back
                    // through onInit on the callback thread.
                    asrRecognizer.destroy();
                    asrRecognizer.init(intent, asrListener);
                }
            }
        }
    }

    @Override
    public void startListening(int asrFlag, Intent intent) {
        startListening(asrFlag, intent, null);
    }

    @Override
    public void startListening(int asrFlag, Intent intent, AsrListener listener) {
        KitLog.debug(TAG, "startListening: {}, listener: {}", asrFlag, listener);
        synchronized (syncLock) {
            // The guards run in this order: recognizer initialized, then flag registered, then a
            // task switch if needed.
            if (!asrInitialized) {
                KitLog.warn(TAG, "asr not init");
                return;
            }

            if (!tasksById.containsKey(asrFlag)) {
                KitLog.info(TAG, "not init " + asrFlag);
                return;
            }

            AsrTask initAsrTask = tasksById.get(asrFlag);
            // Switching to another registered task makes it current, cancels whatever the
            // recognizer was doing and marks the task INIT_ING. That state does not drain the
            // queue, and it is overwritten with LISTENING just below.
            if (AsrTask.getTaskId(currentTask) != asrFlag && initAsrTask != null) {
                if (initLatch.getCount() == 0) {
                    initLatch = new CountDownLatch(1);
                }
                long start = System.currentTimeMillis();
                currentTask = initAsrTask;
                asrRecognizer.cancel();
                currentTask.setState(AsrState.INIT_ING);
            }
            // A mismatch can only remain here if the registry entry was null when it was fetched.
            if (AsrTask.getTaskId(currentTask) != asrFlag) {
                KitLog.info(TAG, "current asrFlag has change to : " + AsrTask.getTaskId(currentTask));
                return;
            }
            currentTask.setState(AsrState.LISTENING);
            // Without a listener the single-argument overload is used; otherwise the given
            // listener is passed to the recognizer along with the intent.
            if (listener == null) {
                asrRecognizer.startListening(intent);
            } else {
                asrRecognizer.startListening(intent, listener);
            }
        }
    }

    /**
     * Starts at most one queued request. It is called from destroy and from setState on IDLE or
     * UN_INIT, so each request that completes synchronously (the already-initialized path) sets
     * IDLE and pulls the next. A request that finds the recognizer still busy goes back to the
     * tail of the queue.
     */
    private void initFromCache() {
        KitLog.debug(TAG, "handleCacheInitAsrTask");
        if (!pendingTasks.isEmpty()) {
            AsrTask dstAsrTask = pendingTasks.poll();
            // poll returns null if another thread emptied the queue between the isEmpty check and
            // this call.
            if (dstAsrTask == null) {
                KitLog.warn(TAG, "dstAsrTask null");
                return;
            }
            KitLog.info(TAG, "init cache initAsrTask");
            initHiAiAsrAbility(AsrTask.getTaskId(dstAsrTask), AsrTask.getIntent(dstAsrTask),
                    AsrTask.getListener(dstAsrTask));
        }
    }

    /**
     * Flag 1 is the only one destroy re-initializes when other callers remain.
     */
    private static boolean isPrimaryState(Integer asrFlagTmp) {
        return asrFlagTmp.intValue() == 1;
    }

    /**
     * Per-caller record: the flag, its init intent and listener are fixed, and only the state
     * changes. The static accessors dereference their argument, so passing null throws.
     */
    public class AsrTask {
        private int taskId;

        private Intent intent;

        private AsrListener listener;

        private AsrState state;

        public AsrTask(int asrFlag, Intent intent, AsrListener listener, AsrState state) {
            this.taskId = asrFlag;
            this.intent = intent;
            this.listener = listener;
            this.state = state;
        }

        public static int getTaskId(AsrTask task) {
            return task.taskId;
        }

        public static AsrState getState(AsrTask task) {
            return task.state;
        }

        public static Intent getIntent(AsrTask task) {
            return task.intent;
        }

        public static AsrListener getListener(AsrTask task) {
            return task.listener;
        }

        /**
         * Changing state has a side effect: IDLE or UN_INIT immediately tries to start a queued
         * init, whichever task this is.
         */
        public void setState(AsrState state) {
            this.state = state;
            KitLog.info(TAG, "asrFlag : " + taskId + ", updateAsrState to : " + state);

            // 空闲或未初始化时触发缓存初始化任务
            if (this.state == AsrState.IDLE || this.state == AsrState.UN_INIT) {
                initFromCache();
            }
        }
    }

    /**
     * One instance is passed to recognizer.init. Each callback looks up currentTask when it fires,
     * so events follow task switches, and a null listener is skipped.
     */
    public class RecognizerListener implements AsrListener {
        private RecognizerListener() {
        }

        @Override
        public void onInit(Bundle asrResultBundle) {
            KitLog.debug(TAG, "[mAsrListener.onInit]");
            // Only init results are moved to the callback thread; the other callbacks run on
            // whatever thread the recognizer calls them on.
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleInitResult(asrResultBundle));
        }

        private void handleInitResult(Bundle bundle) {
            // 11 is the fallback used when the bundle is null or lacks error_code.
            int initResultCode = 11;
            if (bundle != null) {
                initResultCode = SecureIntentUtil.getSecureBundleInt(bundle,
                        "error_code", 11);
                KitLog.debug(TAG, "[mAsrListener.onInit] errorCode= {}", initResultCode);
            }
            // asr exist, no need to update state
            if (initResultCode == 37) {
                KitLog.debug(TAG, "[mAsrListener.onInit] asr exist");
                return;
            }
            // need to check whether currentTask is defaultTask, it may be destroy before the callback
            if (currentTask != defaultTask) {
                // Only code 0 counts as initialized here. Success sets IDLE and failure sets
                // UN_INIT, and both then try the queue.
                asrInitialized = initResultCode == 0;
                Optional.ofNullable(AsrTask.getListener(currentTask))
                        .ifPresent(listener -> dispatchInit(bundle, listener));
                currentTask.setState(asrInitialized ? AsrState.IDLE : AsrState.UN_INIT);
            }
        }

        @Override
        public void onBeginningOfSpeech() {
            KitLog.debug(TAG, "[mAsrListener.onBeginningOfSpeech]");
            Optional.ofNullable(AsrTask.getListener(currentTask)).ifPresent(AsrListener::onBeginningOfSpeech);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            KitLog.debug(TAG, "[mAsrListener.onBufferReceived]");
            Optional.ofNullable(AsrTask.getListener(currentTask))
                    .ifPresent(listener -> dispatchBufferReceived(buffer, listener));
        }

        @Override
        public void onEnd() {
            KitLog.debug(TAG, "[mAsrListener.onEnd]");
            Optional.ofNullable(AsrTask.getListener(currentTask)).ifPresent(AsrListener::onEnd);
            // Forwarding happens before the switch to IDLE, which lets a queued init run after
            // this session ends.
            currentTask.setState(AsrState.IDLE);
        }

        @Override
        public void onEndOfSpeech() {
            KitLog.debug(TAG, "[mAsrListener.onEndOfSpeech]");
            Optional.ofNullable(AsrTask.getListener(currentTask)).ifPresent(AsrListener::onEndOfSpeech);
        }

        @Override
        public void onError(int error) {
            KitLog.debug(TAG, "[mAsrListener.onError]");
            Optional.ofNullable(AsrTask.getListener(currentTask)).ifPresent(listener -> dispatchError(error, listener));
        }

        @Override
        public void onError(int error, Bundle bundle) {

        }

        @Override
        public void onEvent(int eventType, Bundle asrResultBundle) {
            KitLog.debug(TAG, "[mAsrListener.onEvent]");
            Optional.ofNullable(AsrTask.getListener(currentTask))
                    .ifPresent(listener -> dispatchEvent(eventType, asrResultBundle, listener));
        }

        @Override
        public void onLexiconUpdated(String name, int errorCode) {
            KitLog.debug(TAG, "[mAsrListener.onLexiconUpdated]");
            Optional.ofNullable(AsrTask.getListener(currentTask)).ifPresent(listener -> dispatchLexiconUpdated(name,
                    errorCode, listener));
        }

        @Override
        public void onPartialResults(Bundle asrResultBundle) {
            KitLog.debug(TAG, "[mAsrListener.onPartialResults]");
            Optional.ofNullable(AsrTask.getListener(currentTask))
                    .ifPresent(listener -> dispatchPartialResults(asrResultBundle, listener));
        }

        @Override
        public void onRecordEnd() {
            KitLog.debug(TAG, "[mAsrListener.onRecordEnd]");
            Optional.ofNullable(AsrTask.getListener(currentTask)).ifPresent(AsrListener::onRecordEnd);
        }

        @Override
        public void onRecordStart() {
            KitLog.debug(TAG, "[mAsrListener.onRecordStart]");
            Optional.ofNullable(AsrTask.getListener(currentTask)).ifPresent(AsrListener::onRecordStart);
        }

        @Override
        public void onResults(Bundle asrResultBundle) {
            KitLog.debug(TAG, "[mAsrListener.onResults]");
            Optional.ofNullable(AsrTask.getListener(currentTask))
                    .ifPresent(listener -> dispatchResults(asrResultBundle, listener));
        }

        @Override
        public void onRmsChanged(float newRms) {
            KitLog.debug(TAG, "[mAsrListener.onRmsChanged]");
            Optional.ofNullable(AsrTask.getListener(currentTask))
                    .ifPresent(listener -> dispatchRmsChanged(newRms, listener));
        }

        @Override
        public void onServiceDisconnected() {
            KitLog.debug(TAG, "[mAsrListener.onServiceDisconnected] ");
            // startListening refuses until the next successful onInit; the task state itself is
            // not changed.
            asrInitialized = false;
            Optional.ofNullable(AsrTask.getListener(currentTask)).ifPresent(AsrListener::onServiceDisconnected);
        }

        @Override
        public void onSubText(Bundle asrResultBundle) {
            KitLog.debug(TAG, "[mAsrListener.onSubText]");
            Optional.ofNullable(AsrTask.getListener(currentTask))
                    .ifPresent(listener -> dispatchSubText(asrResultBundle, listener));
        }

        /**
         * Update AsrState
         *
         * @param params bundle from asrRecognizer
         */
        @Override
        public void onUpdateParams(Bundle params) {
            // Also called directly by initHiAiAsrAbility to signal a successful reset without
            // reinitializing the recognizer.
            KitLog.debug(TAG, "[mAsrListener.onUpdateParams]");
            int errorCode = 11;
            if (params != null) {
                errorCode = SecureIntentUtil.getSecureBundleInt(params,
                        "error_code", 11);
                KitLog.debug(TAG, "[mAsrListener.onUpdateParams] errorCode= {}", errorCode);
            }
            // 引擎未就绪时释放等待中的线程
            if (!engineReady) {
                Optional.ofNullable(initLatch).ifPresent(CountDownLatch::countDown);
            }
            Optional.ofNullable(AsrTask.getListener(currentTask))
                    .ifPresent(listener -> dispatchUpdateParams(params, listener));
            int finalErrorCode = errorCode;
            // Codes 0 and 33 both lead to IDLE; anything else, including the fallback 11 from a
            // null bundle, leads to UN_INIT. This path never changes asrInitialized.
            currentTask.setState(((finalErrorCode == 0)
                    || (finalErrorCode == 33))
                    ? AsrState.IDLE : AsrState.UN_INIT);
        }

        /**
         * Thin wrappers used as lambda targets for the Optional forwarding above.
         */
        private static void dispatchPartialResults(Bundle asrResultBundle, AsrListener listener) {
            listener.onPartialResults(asrResultBundle);
        }

        private static void dispatchResults(Bundle asrResultBundle, AsrListener listener) {
            listener.onResults(asrResultBundle);
        }

        private static void dispatchUpdateParams(Bundle params, AsrListener listener) {
            listener.onUpdateParams(params);
        }

        private static void dispatchInit(Bundle asrResultBundle, AsrListener listener) {
            listener.onInit(asrResultBundle);
        }

        private static void dispatchRmsChanged(float newRms, AsrListener listener) {
            listener.onRmsChanged(newRms);
        }

        private static void dispatchBufferReceived(byte[] buffer, AsrListener listener) {
            listener.onBufferReceived(buffer);
        }

        private static void dispatchError(int error, AsrListener listener) {
            listener.onError(error);
        }

        private static void dispatchSubText(Bundle asrResultBundle, AsrListener listener) {
            listener.onSubText(asrResultBundle);
        }

        private static void dispatchEvent(int eventType, Bundle asrResultBundle, AsrListener listener) {
            listener.onEvent(eventType, asrResultBundle);
        }

        private static void dispatchLexiconUpdated(String name, int errorCode, AsrListener listener) {
            listener.onLexiconUpdated(name, errorCode);
        }
    }
}
