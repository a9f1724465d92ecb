/*
 * Fetches the view-tree attributes of another app's process through the activity manager and
 * blocks briefly for the answer, or builds them directly for the current process. It also relays
 * activity pause, starting-window and resume notifications to registered listeners.
 * syncFetchAttributes sends a request bundle holding a binder stub. The remote side calls that
 * stub, which links each node to its parent, stores the data in a shared FetchResult and releases
 * a one-count latch the caller waits on. The AttributesResultInfo it yields carries a
 * ThirdProcessCallback, which asyncFetchImage uses to request images. The single
 * InnerActivityNotifier is registered with the framework when the first listener arrives, and only
 * if its class can be loaded; it is removed when the last listener leaves.
 */
package com.huawei.hwviewfetch;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.IHwActivityNotifierEx;
import com.huawei.hwcommon.util.DisplayUtil;
import com.huawei.hwviewfetch.contentsensorfetch.ContentSensorCallback;
import com.huawei.hwviewfetch.info.AttributesResultInfo;
import com.huawei.hwviewfetch.info.FetchImageParams;
import com.huawei.hwviewfetch.info.SharedImageInfo;
import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.hwviewfetch.listener.ActivityListener;
import com.huawei.hwviewfetch.listener.OnFetchIconListener;
import com.huawei.hwviewfetch.listener.OnFetchOcrListener;
import com.huawei.tools.FuncRunStatistic;
import com.huawei.tools.RuntimeStatistic;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class ContentSensorFetchManager {
    private static final int INITIAL_CAPACITY = 5;

    private static final int NO_VALUE = -1;

    private static final String NOTIFIER_STRING_COMPONENT = "comp";

    private static final String NOTIFIER_STRING_ONPAUSE = "onPause";

    private static final String NOTIFIER_STRING_ONRESUME = "onResume";

    private static final String NOTIFIER_STRING_STARTING = "showStartingWindow";

    private static final String NOTIFIER_STRING_STATE = "state";

    /**
     * Upper bound, in milliseconds, on how long syncFetchAttributes waits for the remote callback.
     */
    private static final int FWK_CALL_TIMEOUT = 1000;

    private static final String NOTIFIER_STRING_ACTIVITY_LIFE_STATE = "activityLifeState";

    /**
     * Sent under the class-name key of every request bundle, with REQUEST_METHOD under the
     * method-name key.
     */
    private static final String REQUEST_CLASS = "com.huawei.hwviewfetch.contentsensorfetch.ContentSensorCallback";

    private static final String REQUEST_METHOD = "contentSensorCallback";

    private static final String TAG = "ContentSensorFetchManager";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ContentSensorFetchManager sFetchManager;

    /**
     * Guarded by synchronizing on the list itself. Whether it is empty decides whether the
     * framework notifier should be registered.
     */
    private final List<ActivityListener> mActivityListeners = new ArrayList<>(INITIAL_CAPACITY);

    // 0: not checked yet, 1: notifier class present, -1: notifier class missing
    private int mIsNotifierExist = 0;

    /**
     * The one notifier object that is both registered and unregistered, so that
     * unregisterHwActivityNotifier receives the same instance that was registered.
     */
    private InnerActivityNotifier mActivityNotifier = null;

    /**
     * Receives OCR capture results pushed through the attributes binder; while it is null, those
     * results are dropped.
     */
    private OnFetchOcrListener mOcrListener;

    private ContentSensorFetchManager() {
        VoiceLogUtil.logInfo(TAG, "create ContentSensorFetchManager Instance");
        if (mActivityNotifier == null) {
            mActivityNotifier = new InnerActivityNotifier();
        }
    }

    /**
     * Checks only on the first call whether the notifier class can be loaded. The outcome is
     * cached as 1 or -1, so later calls return without calling Class.forName again.
     */
    private boolean activityNotifierExist() {
        if (mIsNotifierExist == -1) {
            return false;
        }
        if (mIsNotifierExist == 1) {
            return true;
        }
        try {
            Class.forName("com.huawei.android.app.IHwActivityNotifierEx");
        } catch (ClassNotFoundException classNotFoundException) {
            VoiceLogUtil.logWarning(TAG, "IHwActivityNotifierEx isn't exist!");
            mIsNotifierExist = -1;
            return false;
        }
        VoiceLogUtil.logWarning(TAG, "IHwActivityNotifierEx exist!");
        mIsNotifierExist = 1;
        return true;
    }

    /**
     * Attaches a stub under the binder key for the remote side to call back on. Only
     * onFetchComplete touches the latch. A null node list returns before countDown, so
     * syncFetchAttributes waits out the whole timeout and then returns an empty Optional.
     */
    private Bundle createAttributesBundle(CountDownLatch countDownLatch,
                                          ComponentName componentName, FetchResult result,
                                          String appName) {
        Bundle attributesBundle = getBaseBundle(componentName, appName);
        attributesBundle.putBinder(
                "Escape_trunk_binder", new AttributesResultReceiver.Stub() {
                    @Override
                    public void onFetchComplete(String packageName, String activityName,
                                                List<ViewNodeInfo> rootNode, Point point,
                                                ThirdProcessCallback callback)
                            throws RemoteException {
                        if (rootNode == null) {
                            return;
                        }
                        VoiceLogUtil.logInfo(TAG, "VoiceControl : onFetchComplete list.size: "
                                + rootNode.size());
                        AttributesResultInfo data = new AttributesResultInfo();
                        data.setPackageName(packageName);
                        data.setActivityName(activityName);
                        data.setDisplayRealSize(point);
                        // Walks every tree so that each child points to its direct parent before
                        // the data is published.
                        data.setRootViewNode(setResultParent(rootNode));
                        data.setCallback(callback);
                        data.setThirdApp(true);
                        // Set before countDown; the latch's happens-before edge lets the thread
                        // that returns from await see this value.
                        result.mResultData = data;
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onOcrCaptureDone(List<SharedImageInfo> list) throws RemoteException {
                        // The field is read when the callback fires, so a listener set after the
                        // request was sent still gets the results.
                        if (mOcrListener != null) {
                            mOcrListener.onComplete(list);
                        }
                    }

                    @Override
                    public void onRuntimeDone(String key, long costtime) throws RemoteException {
                        // Timing values measured on the remote side are added to this process's
                        // runtime statistics.
                        RuntimeStatistic.getInstance().recordRuntime(key, costtime);
                    }
                }
                        .asBinder());
        return attributesBundle;
    }

    /**
     * Keys shared by every request: the caller's app name, the handler's class and method, the
     * target component, a wall-clock start time and this process's pid.
     */
    private Bundle getBaseBundle(ComponentName componentName, String appName) {
        VoiceLogUtil.debugLongMessage(TAG, "appName = " + appName);
        Bundle attributesBundle = new Bundle();
        attributesBundle.putString("Escape_trunk_appname", appName);
        attributesBundle.putString("Escape_trunk_classname", REQUEST_CLASS);
        attributesBundle.putString("Escape_trunk_method", REQUEST_METHOD);
        attributesBundle.putParcelable("Escape_trunk_component", componentName);
        attributesBundle.putLong("Escape_trunk_start_time", System.currentTimeMillis());
        attributesBundle.putInt("Escape_trunk_pid", android.os.Process.myPid());
        return attributesBundle;
    }

    /**
     * getInstance
     *
     * @return ContentSensorFetchManager
     */
    public static ContentSensorFetchManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two racing threads from each creating one.
        if (sFetchManager == null) {
            synchronized (ContentSensorFetchManager.class) {
                if (sFetchManager == null) {
                    sFetchManager = new ContentSensorFetchManager();
                }
            }
        }
        return sFetchManager;
    }

    /**
     * Reports failure as error code 1 and does nothing when no listener was given.
     */
    private void sendErrorCode(OnFetchIconListener listener) {
        if (listener != null) {
            listener.onError(1);
        }
    }

    /**
     * Recursion depth equals tree depth; each child gets its parent set before its own children
     * are visited.
     */
    private void setParent(ViewNodeInfo currentNode) {
        currentNode.getChildList().forEach(item -> {
            item.setParent(currentNode);
            setParent(item);
        });
    }

    /**
     * Links the trees in place and returns the same list. For example, a root A with child B and
     * grandchild C ends with B's parent A and C's parent B.
     */
    private List<ViewNodeInfo> setResultParent(List<ViewNodeInfo> rootNode) {
        rootNode.forEach(item -> setParent(item));
        return rootNode;
    }

    /**
     * Asks the fetched process for images and reports them to the listener.
     *
     * @param attributes attributes of the fetched process
     * @param params     FetchImageParams
     * @param listener   OnFetchIconListener
     */
    public void asyncFetchImage(
            AttributesResultInfo attributes, FetchImageParams params, OnFetchIconListener listener) {
        // Timing starts before validation, so the null-argument and missing-callback exits also
        // report elapsed time.
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_FETCH", "FETCH_IMAGE");
        statistic.start();
        if (params == null || attributes == null) {
            statistic.reportElapsed();
            sendErrorCode(listener);
            return;
        }
        // This is the binder handle stored when the attributes were fetched; attributes built for
        // the current process hold a local one instead.
        ThirdProcessCallback callback = attributes.getCallback();
        if (callback == null) {
            statistic.reportElapsed();
            sendErrorCode(listener);
            return;
        }
        // Elapsed time is reported only when the fetched process answers. For a remote caller, the
        // listener runs on whatever thread delivers that binder call.
        ImageResultReceiver receiver = new ImageResultReceiver.Stub() {
            @Override
            public void onFetchComplete(List<SharedImageInfo> list) throws RemoteException {
                statistic.reportElapsed();
                if (listener != null) {
                    listener.onComplete(list);
                }
            }
        };

        try {
            callback.fetchImage(params, receiver);
        } catch (RemoteException aidlException) {
            VoiceLogUtil.logError(TAG, "asyncFetchImage fetchIcon RemoteException!");
            sendErrorCode(listener);
        }
    }

    /**
     * Collects the view attributes of the current process.
     *
     * @param context   context
     * @param displayId target displayId
     * @return AttributesResultInfo
     */
    public AttributesResultInfo fetchCurrentProcessAttributes(Context context, int displayId) {
        // Needs no IPC. A null context leaves the package name and display size unset, but views
        // are still parsed for displayId.
        AttributesResultInfo info = new AttributesResultInfo();
        if (context != null) {
            info.setPackageName(context.getPackageName());
            info.setDisplayRealSize(DisplayUtil.getDisplayRealSize(context));
        }
        ContentSensorCallback callback = new ContentSensorCallback();
        info.setCallback(callback.getProcessCallback());
        info.setRootViewNode(callback.parseAllView(displayId));
        info.setThirdApp(false);
        return info;
    }

    /**
     * register
     *
     * @param listener ActivityListener
     */
    public void register(ActivityListener listener) {
        synchronized (mActivityListeners) {
            // Registers with the framework only when the list goes from empty to non-empty. Adding
            // a listener that is already present keeps a single entry.
            if (mActivityListeners.size() == 0 && activityNotifierExist()) {
                ActivityManagerEx.registerHwActivityNotifier(
                        mActivityNotifier, NOTIFIER_STRING_ACTIVITY_LIFE_STATE);
            }
            if (!mActivityListeners.contains(listener)) {
                mActivityListeners.add(listener);
            }
        }
    }

    /**
     * Sets the listener for OCR capture results.
     *
     * @param ocr OnFetchOcrListener
     */
    public void setOnFetchOcrListener(OnFetchOcrListener ocr) {
        mOcrListener = ocr;
    }

    /**
     * syncFetchAttributes
     *
     * @param appName       String
     * @param componentName ComponentName
     * @param isNeedOcr     boolean
     * @param displayId     targetDisplayId
     * @return Optional<AttributesResultInfo>
     */
    public Optional<AttributesResultInfo> syncFetchAttributes(
            String appName, ComponentName componentName, boolean isNeedOcr, int displayId) {
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_FETCH", "FETCH_ATTRIBUTES");
        statistic.start();
        // A null component returns empty without contacting the framework.
        if (componentName == null) {
            statistic.reportElapsed();
            return Optional.empty();
        }
        VoiceLogUtil.logWarning(TAG, "VoiceControl : syncFetchAttributes requestContentNode: ");
        FetchResult result = new FetchResult();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Bundle attributesBundle = createAttributesBundle(countDownLatch, componentName, result, appName);
        attributesBundle.putBoolean("Escape_trunk_ocr", isNeedOcr);
        attributesBundle.putInt("Escape_trunk_display_id", displayId);
        // Sent before waiting starts; the callback can arrive on another thread at any time after
        // this call.
        ActivityManagerEx.requestContentNode(componentName, attributesBundle, 0);
        try {
            // await returns false after 1000 ms if no callback arrived. In either case the current
            // value of result is returned, and null becomes Optional.empty.
            boolean isComplete = countDownLatch.await(FWK_CALL_TIMEOUT, TimeUnit.MILLISECONDS);
            VoiceLogUtil.logInfo(TAG, "VoiceControl : syncFetchAttributes await isComplete: " + isComplete);
        } catch (InterruptedException e) {
            VoiceLogUtil.logError(TAG, "VoiceControl : syncFetchAttributes: InterruptedException");
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
        statistic.reportElapsed();
        return Optional.ofNullable(result.mResultData);
    }

    /**
     * unregister
     *
     * @param listener ActivityListener
     */
    public void unregister(ActivityListener listener) {
        synchronized (mActivityListeners) {
            // An empty list returns at once, so the notifier is unregistered only by the call
            // whose removal empties the list. Removing a listener that isn't present leaves the
            // list unchanged.
            if (mActivityListeners.isEmpty()) {
                VoiceLogUtil.logWarning(TAG, "unregister mActivityListeners is empty,return");
                return;
            }
            mActivityListeners.remove(listener);
            if (mActivityListeners.isEmpty() && activityNotifierExist()) {
                ActivityManagerEx.unregisterHwActivityNotifier(mActivityNotifier);
            }
        }
    }

    /**
     * Mutable holder shared by the waiting thread and the binder callback. Its private constructor
     * means only the enclosing class creates it.
     */
    public static class FetchResult {
        private AttributesResultInfo mResultData = null;

        private FetchResult() {}
    }

    /**
     * Forwards activity lifecycle notifications to the registered listeners.
     */
    public class InnerActivityNotifier extends IHwActivityNotifierEx {
        private InnerActivityNotifier() {}

        /**
         * Notifications without a state or component are ignored. Listeners are copied under the
         * lock and called outside it, so a listener may register or unregister during dispatch
         * without affecting the current round.
         */
        @Override
        public void call(Bundle extras) {
            if (extras == null) {
                VoiceLogUtil.logWarning(TAG, "InnerActivityNotifier call extras is null");
                return;
            }
            String state = extras.getString(NOTIFIER_STRING_STATE);
            ComponentName componentName = extras.getParcelable(NOTIFIER_STRING_COMPONENT);
            if (componentName == null || state == null) {
                VoiceLogUtil.logWarning(TAG, "InnerActivityNotifier componentName == null || state == null");
                return;
            }
            // When the keys are absent, windowingMode reads as 0 and isTop as false. Both values
            // reach only activityResumed.
            int windowMode = extras.getInt("windowingMode");
            boolean isTop = extras.getBoolean("isTop", false);
            VoiceLogUtil.debugLongMessage(
                    TAG,
                    "InnerActivityNotifier call state = "
                            + state
                            + ", windowMode = "
                            + windowMode
                            + ", isTop = "
                            + isTop
                            + ", "
                            + componentName.toString());
            List<ActivityListener> listeners;
            synchronized (mActivityListeners) {
                listeners = new ArrayList<>(mActivityListeners);
            }
            switch (state) {
                case NOTIFIER_STRING_ONPAUSE:
                    listeners.forEach(item -> {
                        item.activityPaused(componentName);
                    });
                    break;
                case NOTIFIER_STRING_STARTING:
                    listeners.forEach(item -> {
                        item.activityStarting(componentName);
                    });
                    break;
                case NOTIFIER_STRING_ONRESUME:
                    listeners.forEach(item -> {
                        item.activityResumed(componentName, windowMode, isTop);
                    });
                    break;
                // States other than pause, starting window and resume are logged and otherwise
                // dropped.
                default:
                    VoiceLogUtil.logWarning(TAG, "get unknown state=" + state);
                    break;
            }
        }
    }
}
