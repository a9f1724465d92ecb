/*
 * Lazily created singleton holding the window manager and the view of a fake float window, with
 * the means to remove that view. Removal is triggered either by a message with what 1 on the
 * main-thread handler or by a broadcast receiver reacting to the exit action. Both paths end in
 * removeFakeFloatWindow, which cancels the remove countdown, detaches the view from the window
 * manager and clears the field.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 浮窗管理类
 */
public class FakeFloatWindowManager {
    private static final String TAG = "FakeFloatWindowManager";

    // 单例
    public static volatile FakeFloatWindowManager instance;

    public Context context;

    public LinearLayout fakeWindowView;

    public WindowManager windowManager;

    public FakeFloatWindowManager() {
        context = AppConfig.getAppContext();
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        // The window service is cast only when it is a WindowManager; otherwise windowManager
        // stays null.
        if (windowService instanceof WindowManager) {
            windowManager = (WindowManager)windowService;
        }
    }

    /**
     * 单例获取
     *
     * @return 单例
     */
    public static FakeFloatWindowManager getInstance() {
        // Double-checked locking; the volatile instance field makes the published object visible
        // to other threads.
        if (instance == null) {
            synchronized (FakeFloatWindowManager.class) {
                if (instance == null) {
                    instance = new FakeFloatWindowManager();
                }
            }
        }
        return instance;
    }

    public CountDownTimer removeTimer = null;

    /**
     * HiTouch退出事件接收
     */
    public static class HiTouchNotifyReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            VaLog.debug(TAG, "receive hivoice exite vent from hitouch ,action is {}",
                action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // 退出事件
            if ("com.huawei.hivoice.exitevent".endsWith(action)) {
                removeFakeWindow(FakeFloatWindowManager.getInstance());
                FakeFloatWindowManager.getInstance().onExitEvent();
            } else {
                VaLog.debug(TAG, "no need to receive");
            }

        }

    }

    /**
     * cancelRemoveFloatWindowTimer : 取消倒计时
     */
    public void cancelRemoveTimer() {
        VaLog.debug(TAG, "[cancelRemoveFakeFloatWindowTimer]");
        if (removeTimer != null) {
            removeTimer.cancel();
            removeTimer = null;
        }
    }

    /**
     * Bound to the main looper, so removal triggered by message 1 runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.debug(TAG, "handleMessage what {}", msg.what);
            if (msg.what == 1) {
                removeFakeWindow(FakeFloatWindowManager.this);
            }
        }
    };

    public final void removeFakeFloatWindow() {
        // 移除浮窗，并停止倒计时
        if (fakeWindowView != null) {
            // The timer is cancelled first, and the null check on fakeWindowView makes a repeated
            // call a no-op.
            cancelRemoveTimer();
            windowManager.removeView(fakeWindowView);
            fakeWindowView = null;
            VaLog.debug(TAG, "removeFakeFloatWindow success");
        }
    }

    public static void removeFakeWindow(FakeFloatWindowManager fakeFloatWindowManager) {
        fakeFloatWindowManager.removeFakeFloatWindow();
    }


    /**
     * 退出事件
     */
    public void onExitEvent() {

    }

}
