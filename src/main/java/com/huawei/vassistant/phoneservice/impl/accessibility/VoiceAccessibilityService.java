/*
 * Runs as the system accessibility service that feeds screen content to the voice assistant. Its
 * lifecycle callbacks update a static connected flag and notify one static listener set through
 * setServiceListener. Connection and each event push the active window's root node to that
 * listener. findNodeByPackage polls the current windows a few times to return the root node of a
 * given package.
 */
package com.huawei.vassistant.phoneservice.impl.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Optional;

/**
 * 无障碍服务
 */
public class VoiceAccessibilityService extends AccessibilityService {
    private static final String TAG = "VoiceAccService";

    /**
     * With 3 attempts and a 20 ms pause after each, a missing package blocks the calling thread
     * for about 60 ms before giving up.
     */
    private static final int WAIT_MAX_COUNT = 3;

    private static final int WAIT_MAX_TIME = 20;

    /**
     * Static, so one listener serves whichever service instance is running; null means callbacks
     * notify nobody.
     */
    public static VoiceAcquireViewContentServiceListener serviceListener;

    /**
     * True after connection or any event, false after interrupt or destroy; node lookup refuses to
     * search while false.
     */
    public static boolean connected = false;

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public static void setServiceListener(VoiceAcquireViewContentServiceListener listener) {
        serviceListener = listener;
    }

    /**
     * Destruction is reported to the listener as a lost connection, the same signal as an
     * interrupt.
     */
    public static void notifyDestroyed(VoiceAcquireViewContentServiceListener listener) {
        listener.onConnect(false);
    }

    public static void notifyInterrupted(VoiceAcquireViewContentServiceListener listener) {
        listener.onConnect(false);
    }

    /**
     * 内容改变的时候需要通知到监听中
     *
     * @param listener 通知对象
     */
    public final void notifyAccessibilityEvent(VoiceAcquireViewContentServiceListener listener) {
        // Sends the current root of the active window rather than the event itself, so the
        // listener always receives a full tree to read.
        listener.onAccessibilityEvent(getRootInActiveWindow());
    }

    /**
     * 无障碍服务创建
     *
     * @param listener 通知对象
     */
    public final void notifyCreate(VoiceAcquireViewContentServiceListener listener) {
        listener.onCreate(this);
    }

    /**
     * 无障碍服务连接
     *
     * @param listener 通知对象
     */
    public final void notifyConnected(VoiceAcquireViewContentServiceListener listener) {
        listener.onConnect(true);
        // Pushes the screen right after connecting, so the listener has content before any later
        // event arrives.
        listener.onAccessibilityEvent(getRootInActiveWindow());
    }

    /**
     * 查找对应包的node信息
     *
     * @param packageName 包名
     * @return 节点信息
     */
    public Optional<AccessibilityNodeInfo> findNodeByPackage(String packageName) {
        VaLog.d(TAG, "obtainNode pkg:{}, isConnected:{}", packageName, connected);
        // An empty package name or a disconnected service returns empty without touching the
        // windows.
        if (TextUtils.isEmpty(packageName) || !connected) {
            return Optional.empty();
        }
        for (int i = 0; i < WAIT_MAX_COUNT; i++) {
            List<AccessibilityWindowInfo> windowInfoList = getWindows();
            // No windows at all ends the search at once instead of retrying.
            if (windowInfoList == null || windowInfoList.isEmpty()) {
                VaLog.e(TAG, "empty windowInfoList");
                return Optional.empty();
            }
            for (AccessibilityWindowInfo window : windowInfoList) {
                if (window == null) {
                    continue;
                }
                AccessibilityNodeInfo node = window.getRoot();
                VaLog.v(TAG, "filter pkg:{}", node == null ? "" : node.getPackageName());
                // A window matches when its root node reports the requested package; the first
                // match in window order is returned.
                if (node != null && TextUtils.equals(node.getPackageName(), packageName)) {
                    return Optional.of(node);
                }
            }
            // Pauses before the next pass so the window list can change, since the target app may
            // still be coming to the front.
            SystemClock.sleep(WAIT_MAX_TIME);
        }
        VaLog.i(TAG, "accessibility node not found");
        return Optional.empty();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Null events are dropped; otherwise the event only triggers a fresh root push and marks
        // the service connected.
        if (event == null) {
            return;
        }
        VaLog.d(TAG, "onAccessibilityEvent");
        connected = true;
        Optional.ofNullable(serviceListener).ifPresent(this::notifyAccessibilityEvent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VaLog.d(TAG, "onCreate");
        // Handing this instance to the listener lets AcquireViewContentImpl store it for later
        // node lookups.
        Optional.ofNullable(serviceListener).ifPresent(this::notifyCreate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");
        connected = false;
        Optional.ofNullable(serviceListener).ifPresent(VoiceAccessibilityService::notifyDestroyed);
    }

    @Override
    public void onInterrupt() {
        VaLog.d(TAG, "onInterrupt");
        connected = false;
        // The interrupt is reported through the static helper as a disconnect, matching what
        // destruction reports.
        Optional.ofNullable(serviceListener).ifPresent(VoiceAccessibilityService::notifyInterrupted);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        VaLog.d(TAG, "onServiceConnected");
        connected = true;
        Optional.ofNullable(serviceListener).ifPresent(this::notifyConnected);
    }
}
