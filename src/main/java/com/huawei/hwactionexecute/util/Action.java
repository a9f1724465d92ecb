package com.huawei.hwactionexecute.util;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.voice.cs.viewclick.NodeUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

/**
 * Input actions: key presses and touches injected through Instrumentation (blocking, so never on
 * the main thread; the *Async ones run on a worker thread), or dispatched straight to a view or an
 * activity on its own thread.
 */
public final class Action {
    private static final String TAG = "Action";

    private static final int SWIPE_STEPS = 10;

    private Action() {
    }

    public static void sendKeyByInstrumentation(int keyCode) {
        try {
            new Instrumentation().sendKeyDownUpSync(keyCode);
        } catch (RuntimeException e) {
            VoiceLogUtil.logError(TAG, "sendKeyByInstrumentation failed: " + keyCode);
        }
    }

    public static void injectBackKeyEvents() {
        runAsync(() -> sendKeyByInstrumentation(KeyEvent.KEYCODE_BACK));
    }

    public static void pressCenterKeyAsync() {
        runAsync(() -> sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_CENTER));
    }

    public static void clickCurrentFocus() {
        pressCenterKeyAsync();
    }

    public static void sendKeyEvent(View view, int keyCode, String tag) {
        if (view == null) {
            return;
        }
        long time = SystemClock.uptimeMillis();
        boolean isDown = view.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0));
        boolean isUp = view.dispatchKeyEvent(new KeyEvent(time, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP,
                keyCode, 0));
        VoiceLogUtil.logInfo(TAG, tag + " key " + keyCode + ": down = " + isDown + ", up = " + isUp);
    }

    public static void dispatchRemoteKey(View view, int keyCode, String tag) {
        sendKeyEvent(view, keyCode, tag);
    }

    public static void postKeyEventToView(View view, int keyCode, String tag) {
        if (view != null) {
            view.post(() -> sendKeyEvent(view, keyCode, tag));
        }
    }

    public static void postBackKeyToView(View view) {
        postKeyEventToView(view, KeyEvent.KEYCODE_BACK, "postBackKeyToView");
    }

    public static int performClickView(View view) {
        if (view == null) {
            return 102;
        }
        view.post(view::performClick);
        return 0;
    }

    /**
     * Clicks the view on its thread; a view that takes no click gets a center key instead.
     */
    public static void performClickInPackage(String packageName, View view) {
        VoiceLogUtil.logInfo(TAG, "performClickInPackage " + packageName);
        if (view == null) {
            return;
        }
        view.post(() -> {
            if (!view.performClick()) {
                pressCenterKeyAsync();
            }
        });
    }

    /**
     * Moves focus from index from to index to with arrow keys (up/down when vertical), then after
     * clickDelayMs presses center when needClick.
     */
    public static void moveFocusByIndex(int from, int to, boolean isVertical, int clickDelayMs, boolean needClick) {
        int keyCode;
        if (isVertical) {
            keyCode = to > from ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
        } else {
            keyCode = to > from ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        }
        for (int i = Math.abs(to - from); i > 0; i--) {
            sendKeyByInstrumentation(keyCode);
        }
        if (needClick) {
            SystemClock.sleep(clickDelayMs);
            sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_CENTER);
        }
    }

    public static void clickAtPointAsync(float pointX, float pointY) {
        runAsync(() -> injectSwipe(pointX, pointY, pointX, pointY, 0));
    }

    public static void clickAtPointInActivity(Activity activity, float pointX, float pointY) {
        dispatchSwipe(activity, pointX, pointY, pointX, pointY);
    }

    public static void swipeUpOnScreenAsync(int screenHeight, int screenWidth) {
        swipeOnDeviceAsync(screenWidth / 2f, screenHeight * 0.75f, screenWidth / 2f, screenHeight * 0.25f, true);
    }

    public static void swipeDownOnScreenAsync(int screenHeight, int screenWidth) {
        swipeOnDeviceAsync(screenWidth / 2f, screenHeight * 0.25f, screenWidth / 2f, screenHeight * 0.75f, true);
    }

    public static void swipeLeftOnScreenAsync(int screenHeight, int screenWidth) {
        swipeOnDeviceAsync(screenWidth * 0.75f, screenHeight / 2f, screenWidth * 0.25f, screenHeight / 2f, true);
    }

    public static void swipeRightOnScreenAsync(int screenHeight, int screenWidth) {
        swipeOnDeviceAsync(screenWidth * 0.25f, screenHeight / 2f, screenWidth * 0.75f, screenHeight / 2f, true);
    }

    public static void swipeUpOnDeviceAsync(int screenHeight, int screenWidth, boolean animated) {
        swipeOnDeviceAsync(screenWidth / 2f, screenHeight * 0.75f, screenWidth / 2f, screenHeight * 0.25f, animated);
    }

    public static void swipeDownOnDeviceAsync(int screenHeight, int screenWidth, boolean animated) {
        swipeOnDeviceAsync(screenWidth / 2f, screenHeight * 0.25f, screenWidth / 2f, screenHeight * 0.75f, animated);
    }

    public static void swipeLeftOnDeviceAsync(int screenHeight, int screenWidth, boolean animated) {
        swipeOnDeviceAsync(screenWidth * 0.75f, screenHeight / 2f, screenWidth * 0.25f, screenHeight / 2f, animated);
    }

    public static void swipeRightOnDeviceAsync(int screenHeight, int screenWidth, boolean animated) {
        swipeOnDeviceAsync(screenWidth * 0.25f, screenHeight / 2f, screenWidth * 0.75f, screenHeight / 2f, animated);
    }

    public static void swipeUpPage(Activity activity, View view) {
        Rect rect = NodeUtil.getLocationOnScreen(view);
        dispatchSwipe(activity, rect.centerX(), rect.top + rect.height() * 0.75f, rect.centerX(),
                rect.top + rect.height() * 0.25f);
    }

    public static void swipeDownPage(Activity activity, View view) {
        Rect rect = NodeUtil.getLocationOnScreen(view);
        dispatchSwipe(activity, rect.centerX(), rect.top + rect.height() * 0.25f, rect.centerX(),
                rect.top + rect.height() * 0.75f);
    }

    public static void swipeLeftByView(Activity activity, View view) {
        Rect rect = NodeUtil.getLocationOnScreen(view);
        dispatchSwipe(activity, rect.left + rect.width() * 0.75f, rect.centerY(),
                rect.left + rect.width() * 0.25f, rect.centerY());
    }

    public static void swipeRightByView(Activity activity, View view) {
        Rect rect = NodeUtil.getLocationOnScreen(view);
        dispatchSwipe(activity, rect.left + rect.width() * 0.25f, rect.centerY(),
                rect.left + rect.width() * 0.75f, rect.centerY());
    }

    private static void swipeOnDeviceAsync(float fromX, float fromY, float toX, float toY, boolean animated) {
        runAsync(() -> injectSwipe(fromX, fromY, toX, toY, animated ? SWIPE_STEPS : 1));
    }

    private static void injectSwipe(float fromX, float fromY, float toX, float toY, int steps) {
        Instrumentation instrumentation = new Instrumentation();
        try {
            for (MotionEvent event : gesture(fromX, fromY, toX, toY, steps)) {
                instrumentation.sendPointerSync(event);
                event.recycle();
            }
        } catch (RuntimeException e) {
            VoiceLogUtil.logError(TAG, "injectSwipe failed");
        }
    }

    private static void dispatchSwipe(Activity activity, float fromX, float fromY, float toX, float toY) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            for (MotionEvent event : gesture(fromX, fromY, toX, toY, fromX == toX && fromY == toY ? 0 : SWIPE_STEPS)) {
                activity.dispatchTouchEvent(event);
                event.recycle();
            }
        });
    }

    private static MotionEvent[] gesture(float fromX, float fromY, float toX, float toY, int steps) {
        long downTime = SystemClock.uptimeMillis();
        MotionEvent[] events = new MotionEvent[steps + 2];
        events[0] = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, fromX, fromY, 0);
        for (int i = 1; i <= steps; i++) {
            events[i] = MotionEvent.obtain(downTime, downTime + i * 10L, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, 0);
        }
        events[steps + 1] = MotionEvent.obtain(downTime, downTime + (steps + 1) * 10L, MotionEvent.ACTION_UP,
                toX, toY, 0);
        for (MotionEvent event : events) {
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        }
        return events;
    }

    private static void runAsync(Runnable runnable) {
        new Thread(runnable, TAG).start();
    }
}
