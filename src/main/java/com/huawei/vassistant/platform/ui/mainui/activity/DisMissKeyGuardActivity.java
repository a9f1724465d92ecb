/*
 * Runs an almost invisible activity whose only job is to ask the system to dismiss the keyguard,
 * and reports the result to whoever is listening. onCreate first checks
 * CoverManagerEx.isCoverOpen(); if that passes, it shrinks the window to a 1x1 overlay, registers
 * a VOICE_UI message-bus listener, and then calls requestKeyguardDismiss(). The activity finishes
 * in either of two ways: when any keyguard callback fires, or when a
 * CLOSE_DISMISS_KEYGUARD_ACTIVITY event arrives. onDestroy removes the listener.
 */
package com.huawei.vassistant.platform.ui.mainui.activity;

import android.app.KeyguardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.huawei.android.cover.CoverManagerEx;
import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;

public class DisMissKeyGuardActivity extends SafeActivity {
    private static final String TAG = "DisMissKeyGuardActivity";

    /**
     * Zero, used as both the x and y window offsets in configureOverlayWindow().
     */
    public static final int defaultValue = 0;

    /**
     * Stays null if onCreate finishes early because the cover check fails, which is why onDestroy
     * tests it before unregistering.
     */
    public VaEventListener eventListener;

    public final void requestKeyguardDismiss() {
        // "keyguard" is the value of Context.KEYGUARD_SERVICE; if the service is not a
        // KeyguardManager, no dismissal is requested and the activity stays open until a close
        // event arrives or it is destroyed.
        Object systemService = getSystemService("keyguard");
        KeyguardManager keyguardManager = systemService instanceof KeyguardManager
                ? (KeyguardManager) systemService //KEYGUARD_SERVICE
                : null;
        if (keyguardManager != null) {
            // Each callback logs, calls super, finishes this activity and then forwards the same
            // outcome to the listener held by DismissKeyguardUtil, if one is set, so the caller
            // hears the result after finish() has been requested.
            keyguardManager.requestDismissKeyguard(this,
                    new KeyguardManager.KeyguardDismissCallback() {
                        @Override
                        public void onDismissError() {
                            VaLog.d(TAG, "onDismissError");
                            super.onDismissError();
                            finish();
                            if (DismissKeyguardUtil.getDismissListener() != null) {
                                DismissKeyguardUtil.getDismissListener().onDismissError();
                            }
                        }

                        @Override
                        public void onDismissSucceeded() {
                            VaLog.d(TAG, "onDismissSucceeded");
                            super.onDismissSucceeded();
                            finish();
                            if (DismissKeyguardUtil.getDismissListener() != null) {
                                DismissKeyguardUtil.getDismissListener().onDismissSucceeded();
                            }
                        }

                        @Override
                        public void onDismissCancelled() {
                            VaLog.d(TAG, "onDismissCancelled");
                            super.onDismissCancelled();
                            finish();
                            if (DismissKeyguardUtil.getDismissListener() != null) {
                                DismissKeyguardUtil.getDismissListener().onDismissCancelled();
                            }
                        }
                    });
        }
    }
    /**
     * Places the window at offset (0, 0) from the top-left, sizes it to 1x1 pixel and makes it an
     * application overlay, so it covers almost nothing while the keyguard prompt is shown.
     */
    public final void configureOverlayWindow() {
        Window dismissWindow = getWindow();
        // 将Activity对齐到屏幕左上角
        dismissWindow.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = dismissWindow.getAttributes();
        // 窗口左偏移
        params.x = defaultValue;
        // 窗口顶部偏移
        params.y = defaultValue;
        // 窗口尺寸设为1x1像素
        params.width = 1;
        params.height = 1;
        // 设置窗口类型为系统级Overlay窗口（需要特殊权限）
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // 窗口外的触摸事件交给后面的窗口处理
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        dismissWindow.setAttributes(params);
    }
    /**
     * Both TYPE_APPLICATION_OVERLAY and requestDismissKeyguard need API 26, so the annotation is
     * O.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");

        // A closed cover ends the activity before any window change or listener registration
        // happens.
        if (!CoverManagerEx.isCoverOpen()) {
            VaLog.d(TAG, "cover is no open ");
            finish();
            return;
        }

        configureOverlayWindow();

        eventListener = new VaEventListener() {
            @Override
            public void onReceive(VaMessage vaMessage) {
                if (vaMessage.getEvent() == PhoneEvent.CLOSE_DISMISS_KEYGUARD_ACTIVITY) {
                    VaLog.d(TAG, "onResponse CLOSE_DISMISS_KEYGUARD_ACTIVITY");
                    finish();
                }
            }

            @Override
            public void onResponse(VaMessage vaMessage) {

            }
        };
        // The listener is registered before the dismissal request, so a close event sent while the
        // keyguard prompt is up still finishes the activity.
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, eventListener);
        requestKeyguardDismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");
        if (null != eventListener) {
            VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, eventListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
    }

}
