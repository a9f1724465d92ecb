/*
 * Accessibility service that, when asked over the message bus, finds the root node of the window
 * owned by the current top activity and replies with it. onCreate subscribes refreshEventListener
 * to the READER unit, and onDestroy unsubscribes it. The static serviceConnected flag lets other
 * code check the connection through static calls. The static listener is told, with the active
 * window's root, when the service connects, or on its first event after the flag was cleared.
 */
package com.huawei.vassistant.reader.data.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.reader.ReaderEvent;

import java.util.List;
import java.util.Optional;

/**
 * 阅读无障碍服务
 *
 */
public class ReaderAccessibilityService extends AccessibilityService {

    private static final String TAG = "ReaderAccessibilityService";

    /**
     * Volatile, so a write from a service callback is seen by any thread that later reads it
     * through the static accessor.
     */
    public static volatile boolean serviceConnected;

    public static AccessibilityListener listener;

    /**
     * Ignores every event but READER_START_ACQUISITION, and always replies, with null when no
     * matching window is found.
     */
    public VaEventListener refreshEventListener = message -> {
        if (message.getEvent() != ReaderEvent.READER_START_ACQUISITION) {
            return;
        }
        Optional<ComponentName> componentName = AmsUtil.getTopActivityComponentName();
        VaLog.i(TAG, "READER_UI_REFRESH start: " + componentName.orElse(null));
        boolean status = false;
        int retryTimes = 0;
        AccessibilityNodeInfo nodeInfo = null;
        // Empty and non-empty window lists share retryTimes, so after at most 21 sleeps of 10 ms
        // (about 210 ms) the loop gives up. Even after a match it sleeps once more before the
        // while test ends the loop.
        while (!status) {
            List<AccessibilityWindowInfo> windowInfos = getWindows();
            if (windowInfos == null || windowInfos.isEmpty()) {
                // An empty window list counts as a retry and sleeps before going round again.
                if (retryTimes > 20) {
                    VaLog.d(TAG, "READER_UI_REFRESH break");
                    break;
                }
                retryTimes++;
                SystemClock.sleep(10L);
                continue;
            }
            // Windows are scanned from the end of the list, and the first root whose package
            // equals the top activity's package is taken.
            for (int i = windowInfos.size() - 1; i >= 0; i--) {
                if (windowInfos.get(i) == null) {
                    continue;
                }
                AccessibilityNodeInfo rootNodeInfo = windowInfos.get(i).getRoot();
                if (rootNodeInfo == null || !TextUtils.equals(rootNodeInfo.getPackageName(),
                    componentName.map(ComponentName::getPackageName).orElse(""))) {
                    continue;
                }
                nodeInfo = rootNodeInfo;
                status = true;
                break;
            }
            if (retryTimes <= 20) {
                retryTimes++;
                SystemClock.sleep(10L);
                VaLog.d(TAG, "READER_UI_REFRESH ::retryTimes: {}", retryTimes);
            } else {
                VaLog.d(TAG, "READER_UI_REFRESH break");
                break;
            }
        }
        VaLog.i(TAG, "READER_UI_REFRESH end");
        message.reply(nodeInfo);
    };

    /**
     * 设置监听事件
     *
     * @param accessibilityClickEvent 监听回调
     */
    public static void setListener(AccessibilityListener accessibilityClickEvent) {
        listener = accessibilityClickEvent;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        if (accessibilityEvent != null && accessibilityEvent.getEventType()
            == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            VaLog.d(TAG, "TYPE_WINDOW_STATE_CHANGED: " + getRootInActiveWindow());
        }
        // Notifies the listener on the first event after onInterrupt or onDestroy cleared the
        // flag, or if no connect callback set it.
        if (!serviceConnected) {
            serviceConnected = true;
            Optional.ofNullable(listener).ifPresent(listener -> listener.onAccessibilityEvent(getRootInActiveWindow()));
        }
    }

    /**
     * 创建服务
     *
     */
    @Override
    public void onCreate() {
        super.onCreate();
        VaLog.i(TAG, "onCreate");
        // The same listener instance is removed in onDestroy, which ends the subscription made
        // here.
        VaMessageBus.subscribe(PhoneUnitName.READER, refreshEventListener);
        ReaderAccessibilityUtils.cancelNotification();
    }

    /**
     * 销毁服务
     *
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceConnected = false;
        VaLog.i(TAG, "onDestroy");
        VaMessageBus.unsubscribe(PhoneUnitName.READER, refreshEventListener);
    }

    @Override
    public void onInterrupt() {
        serviceConnected = false;
        VaLog.i(TAG, "onInterrupt");
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        serviceConnected = true;
        VaLog.i(TAG, "onServiceConnected");
        // Hands the active window's root to the listener as soon as the service connects.
        Optional.ofNullable(listener).ifPresent(listener -> listener.onAccessibilityEvent(getRootInActiveWindow()));
    }

    /**
     * 服务是否活跃
     *
     * @return boolean
     */
    public static boolean isServiceConnected() {
        VaLog.i(TAG, "isIsServiceConnected: " + serviceConnected);
        return serviceConnected;
    }
}
