/*
 * Connects the assistant to two framework services: one-off content-node requests and ongoing
 * activity lifecycle notifications. requestContentNode puts a binder callback into the request
 * bundle, asks ActivityManagerEx for the node, then blocks its caller until the callback marks a
 * ContentNode ready or a timeout passes. It returns the result bundle, or null. Instance methods
 * keep a listener list. The framework notifier is registered when the first listener is added and
 * unregistered when the last is removed. Each notifier call is turned into a starting, resumed or
 * paused event sent to a copy of the list.
 */
package com.huawei.vassistant.phonebase.contentsensor;

import android.content.ComponentName;
import android.os.Bundle;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.IHwActivityNotifierEx;
import com.huawei.vassistant.IGrabNodeReceiver;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FrameworkRegistry {
    /**
     * The callback treats only this result code as success; the same constant plus one marks
     * "notifier interface present" in the cached check below.
     */
    private static final int VACOMMAND_SUCCESS = 0;

    // definition of request log switch
    private static final String REQ_LOG_SWITCH = "log_switch";

    // definition of componentName
    private static final String NOTIFIER_STRING_COMPONENT = "comp";
    private static final String NOTIFIER_STRING_STATE = "state";
    private static final String NOTIFIER_STRING_STARTING = "showStartingWindow";
    private static final String NOTIFIER_STRING_ONPAUSE = "onPause";
    private static final String NOTIFIER_STRING_ONRESUME = "onResume";
    private static final String NOTIFIER_STRING_ACTIVITY_LIFE_STATE = "activityLifeState";
    private static final String NOTIFIER_INT_WINDOWMODE = "windowingMode";

    /**
     * Cached value that means the notifier interface class was not found.
     */
    private static final int NO_VALUE = -1;

    private static final String TAG = "FrameworkRegistry";
    /**
     * Static and created with a count of one, so every request shares this latch; the loop in
     * requestContentNode also checks the node's own ready flag.
     */
    private static CountDownLatch latch = new CountDownLatch(1);
    private static final String IGRABNODE_CALLBACK_RECEIVER =
            "IGrabNodeReceiver";
    /**
     * Default wait in milliseconds, used when the caller passes a delay of zero or less.
     */
    private static final int FWK_CALL_TIMEOUT = 500;
    private static final int INITIAL_CAPACITY = 5;
    /**
     * Tri-state cache shared by all instances: 0 means not yet checked, -1 means absent and 1
     * means present, so the class lookup runs at most once per outcome.
     */
    private static int sIsNotifyInterfaceExist = 0;
    /**
     * Guarded by synchronizing on the list itself; dispatching works on copies so that listener
     * code runs outside the lock.
     */
    private final List<ActivityListener> mActivityListeners = new ArrayList<>(INITIAL_CAPACITY);
    /**
     * Stays null when the notifier interface is missing; registerAms and unRegisterAms check the
     * same condition before using it.
     */
    private VaHwActivityNotifierEx mVaiHwActivityNotifierEx = null;

    /**
     * FrameworkRegistry
     */
    public FrameworkRegistry() {
        // The notifier subclass is created only when its framework base class can be loaded.
        if (activityNotifierExist()) {
            mVaiHwActivityNotifierEx = new VaHwActivityNotifierEx();
        }
    }

    private static boolean activityNotifierExist() {
        if (sIsNotifyInterfaceExist == NO_VALUE) {
            return false;
        } else if (sIsNotifyInterfaceExist == VACOMMAND_SUCCESS + 1) {
            return true;
        }
        // Loading the class by name tests whether the framework interface exists on this device
        // without linking against it directly.
        try {
            Class.forName("com.huawei.android.app.IHwActivityNotifierEx");
        } catch (ClassNotFoundException e) {
            VaLog.i(TAG, "IHwActivityNotifierEx isn't exist!");
            sIsNotifyInterfaceExist = -1;
            return false;
        }
        VaLog.i(TAG, "IHwActivityNotifierEx exist!");
        sIsNotifyInterfaceExist = VACOMMAND_SUCCESS + 1;
        return true;
    }

    /**
     * Mutable holder shared by a binder callback thread and the waiting request thread; ready is
     * set only after resultData, so a ready node already carries its final result.
     */
    public static class ContentNode {
        public boolean ready = false;
        public Bundle resultData = null;

        public static boolean isReady(ContentNode node) {
            return node.ready;
        }

        public static Bundle getResultData(ContentNode node) {
            return node.resultData;
        }

        public static void setReady(ContentNode node, boolean ready) {
            node.ready = ready;
        }

        public static void setResultData(ContentNode node, Bundle resultData) {
            node.resultData = resultData;
        }
    }

    /**
     * A non-zero result code stores null, so the caller cannot tell a failed request from a
     * timeout. The data is stored and the ready flag set before the latch is released, so the
     * waiter sees a complete node.
     */
    private static void callback(int resultCode, Bundle resultData, Object handler,
        ContentNode node) {
        if (resultCode == VACOMMAND_SUCCESS) {
            ContentNode.setResultData(node, resultData);
        } else {
            ContentNode.setResultData(node, null);
        }
        ContentNode.setReady(node, true);
        latch.countDown();
    }

    /**
     * dispatchCallback
     *
     * @param resultCode result Code
     * @param resultData result data
     * @param handler handler
     * @param node node
     */
    public static void dispatchCallback(int resultCode, Bundle resultData, Object handler,
        ContentNode node) {
        callback(resultCode, resultData, handler, node);
    }

    /**
     * Builds a binder for the receiver interface used on Android Q and later and adds it to the
     * caller's request bundle. The framework reports back through it with the node that was
     * captured when it was built.
     */
    private static void createEmui10GrabNodeReceiver(Bundle requestInfo, Object handler,
        ContentNode node) {
        IGrabNodeReceiver.Stub receiver = new IGrabNodeReceiver.Stub() {
            @Override
            public void onNodeCallBack(int resultCode, Bundle resultData, int userId) {
                FrameworkRegistry.dispatchCallback(resultCode, resultData, handler, node);
            }
        };
        // The caller's requestInfo bundle is changed in place: it gains this binder under the
        // IGrabNodeReceiver key.
        requestInfo.putBinder(IGRABNODE_CALLBACK_RECEIVER, receiver.asBinder());
    }

    /**
     * Same as the Q-and-later variant, but the binder implements the platform's
     * android.contentsensor receiver interface used on earlier versions.
     */
    private static void createGrabNodeReceiver(Bundle requestInfo, Object handler,
        ContentNode node) {
        android.contentsensor.IGrabNodeReceiver.Stub receiver =
                new android.contentsensor.IGrabNodeReceiver.Stub() {
                    @Override
                    public void onNodeCallBack(int resultCode, Bundle resultData, int userId) {
                        FrameworkRegistry.dispatchCallback(resultCode, resultData, handler, node);
                    }
                };
        requestInfo.putBinder(IGRABNODE_CALLBACK_RECEIVER, receiver.asBinder());
    }

    /**
     * requestContentNode
     *
     * @param componentName component Name
     * @param requestInfo request Info
     * @param flag flag
     * @param delay delay
     * @return Bundle
     */
    public static Bundle requestContentNode(ComponentName componentName,
        Bundle requestInfo, int flag, long delay) {
        // A non-positive delay falls back to the default. For example, delay 0 gives 500 ms and
        // delay 2000 gives 2000 ms.
        long fwkCallTimeout = (delay <= 0) ? FWK_CALL_TIMEOUT : delay;
        VaLog.info(TAG, "[requestContentNode] start, componentName = " + componentName
            + ", fwkCallTimeout = " + fwkCallTimeout);

        // A new node for each call, so results from different requests never share a holder.
        Object handler = new Object();
        ContentNode node = new ContentNode();
        // The receiver type must match what the running platform version expects, or the framework
        // cannot call back.
        if (PackageUtil.isAndroidQOrLater()) {
            createEmui10GrabNodeReceiver(requestInfo, handler, node);
        } else {
            createGrabNodeReceiver(requestInfo, handler, node);
        }
        // Also written into the caller's bundle, so the request always goes out with the log
        // switch off.
        requestInfo.putBoolean(REQ_LOG_SWITCH, false);

        // The request is sent before the clock is read, so the timeout runs from after this call
        // returns.
        ActivityManagerEx.requestContentNode(componentName, requestInfo, flag);
        long curTime = System.currentTimeMillis();
        long beginTime = curTime;

        // The loop ends when the node is ready or the deadline (begin time plus timeout) passes,
        // whichever comes first.
        while (!ContentNode.isReady(node) && curTime < fwkCallTimeout + beginTime) {
            try {
                // Waits only for the time left. For example, with a 500 ms timeout and 200 ms
                // already passed, it waits at most 300 ms.
                if (latch.await(fwkCallTimeout + beginTime - curTime, TimeUnit.MILLISECONDS)) {
                    VaLog.info(TAG, "requestContentNode await complete");
                }
            } catch (InterruptedException e) {
                // An interrupt is logged, the interrupt status is kept and the wait ends.
                VaLog.error(TAG, "[requestContentNode] InterruptedException");
                Thread.currentThread().interrupt();
                break;
            }
            curTime = System.currentTimeMillis();
        }

        VaLog.info(TAG, "requestContentNode end, resultData = {}", ContentNode.getResultData(node));
        // Returns null on timeout, interrupt or a non-zero result code; otherwise returns the
        // bundle the framework sent.
        return ContentNode.getResultData(node);
    }

    /**
     * register ams listener
     *
     * @param listener listener add
     */
    public void registerAms(ActivityListener listener) {
        // The emptiness check and the add happen under one lock, so two concurrent first
        // registrations register the notifier only once.
        synchronized (mActivityListeners) {
            // if the array is empty ,need to register
            if (mActivityListeners.size() == 0 && activityNotifierExist()) {
                // Only the activity life state event is subscribed, so call receives only the
                // extras for that event.
                ActivityManagerEx.registerHwActivityNotifier(
                    mVaiHwActivityNotifierEx,
                    NOTIFIER_STRING_ACTIVITY_LIFE_STATE);
            }
            // Duplicates are allowed; a listener added twice receives each event twice and must be
            // removed twice.
            mActivityListeners.add(listener);
        }
    }

    /**
     * unregister ams listener
     *
     * @param listener listener wait to be remove
     */
    public void unRegisterAms(ActivityListener listener) {
        synchronized (mActivityListeners) {
            // ArrayList.remove drops only the first matching entry; removing an unknown listener
            // changes nothing but still runs the emptiness check below.
            mActivityListeners.remove(listener);
            // if the array is empty ,need to unregister
            if (mActivityListeners.size() == 0 && activityNotifierExist()) {
                // Runs whenever the list is empty after a removal, including when it was already
                // empty before the call.
                ActivityManagerEx.unregisterHwActivityNotifier(mVaiHwActivityNotifierEx);
            }
        }
    }

    /**
     * Listener to receive window activity notifications.
     */
    public interface ActivityListener {
        /**
         * Called before the activity becomes active or visible.
         *
         * @param component the component of the activity.
         */
        default void activityStarting(ComponentName component) {
        }

        /**
         * Called when the activity is paused.
         *
         * @param component the component of the activity.
         */
        void activityPaused(ComponentName component);

        /**
         * Called before the activity is ready for user interaction.
         *
         * @param component the component of the activity.
         * @param windowingMode windowingMode.
         */
        void activityResumed(ComponentName component, int windowingMode);
    }

    /**
     * Copying under the lock lets listeners register or unregister during a callback without a
     * ConcurrentModificationException and without holding the lock while listener code runs.
     */
    private List<ActivityListener> snapshotListeners() {
        synchronized (mActivityListeners) {
            return new ArrayList<>(mActivityListeners);
        }
    }

    // listener for ams which is needed to notify
    private void dispatchActivityStarting(ComponentName componentName) {
        // Every listener in the snapshot is called on the notifier's calling thread, in
        // registration order.
        snapshotListeners().forEach(listener -> listener.activityStarting(componentName));
    }

    private void dispatchActivityPaused(ComponentName componentName) {
        snapshotListeners().forEach(listener -> listener.activityPaused(componentName));
    }

    private void dispatchActivityResumed(ComponentName componentName, int windowingMode) {
        snapshotListeners().forEach(listener -> listener.activityResumed(componentName,
            windowingMode));
    }

    /**
     * ams listener which is needed to register
     */
    public class VaHwActivityNotifierEx extends IHwActivityNotifierEx {
        /**
         * Extras without a component or a state string are dropped without notifying anyone.
         */
        @Override
        public void call(Bundle extras) {
            VaLog.d(TAG, "enter VaHwActivityNotifierEx::call");
            if (extras == null) {
                VaLog.i(TAG, "extras is null!");
                return;
            }
            ComponentName componentName = (ComponentName) SecureIntentUtil.safeGetParcelable(extras,
                NOTIFIER_STRING_COMPONENT);
            String state = SecureIntentUtil.safeGetStringFromBundle(extras, NOTIFIER_STRING_STATE);
            if (componentName == null || state == null) {
                return;
            }
            VaLog.d(TAG, "VaHwActivityNotifierEx.call() state:{} comp:{}}", state, componentName);

            // Only the starting, resume and pause states are forwarded; any other state is logged
            // and ignored.
            switch (state) {
                case NOTIFIER_STRING_STARTING:
                    dispatchActivityStarting(componentName);
                    break;
                case NOTIFIER_STRING_ONRESUME:
                    // The windowing mode is read only for resume events and passed to the
                    // listeners unchanged.
                    int windowingMode = SecureIntentUtil.safeGetInt(extras,
                        NOTIFIER_INT_WINDOWMODE);
                    dispatchActivityResumed(componentName, windowingMode);
                    break;
                case NOTIFIER_STRING_ONPAUSE:
                    dispatchActivityPaused(componentName);
                    break;
                default:
                    VaLog.i(TAG, "get unknown state={}", state);
            }
        }
    }
}
