/*
 * Base activity for assistant screens that must react to the lock screen and to device broadcasts.
 * onCreate clears the top fullscreen state, asks the reader unit to exit its view, and registers
 * mBroadcastReceiver on a pool thread. That receiver sends screen-off, close-dialog and
 * user-present broadcasts to the onScreenOff, onCloseDialog and onScreenUnLock hooks, and on a
 * shutdown signal it cancels speech and recognition. The receiver object also serves as the lock
 * for isReceiverReleased, which both the registration task and onDestroy use. An utterance stored
 * by setUtterance is used once in onActivityResult to restart text recognition.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.HmsLoginTool;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.Optional;

public abstract class AbstractLockBaseActivity extends ToolBarBaseActivity {
    private static final String TAG = "AbstractLockBaseActivity";

    /**
     * Starts at 0; onCreate sets it to 6 when the launch intent comes from the phone book. It is
     * protected, so subclasses can see it.
     */
    protected int mStartModel = 0;

    /**
     * Cleared to "" after every onActivityResult, whatever the request code, so a stored utterance
     * drives at most one recognition.
     */
    private String utterance;

    /**
     * Written by onDestroy and read by the registration task, both while holding the
     * mBroadcastReceiver lock, so registration never happens after destroy has begun.
     */
    private boolean isReceiverReleased = false;

    private final BroadcastReceiver mBroadcastReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            // A null intent or an empty action is ignored, so the switch never sees null.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            VaLog.d(TAG, "receive action:{}", action);
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    onScreenOff();
                    break;
                // This literal equals Intent.ACTION_CLOSE_SYSTEM_DIALOGS, which is the action
                // added to the filter.
                case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                    onCloseDialog();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    onScreenUnLock();
                    break;
                // This action is registered with a permission argument, so it can only come from
                // senders that hold that permission.
                case "com.huawei.vassistant.action.DEVICE_SHUTDOWN_SIGNAL":
                    // 收到关机信号时，小艺在前台则取消播报和识别
                    if (DmVaUtils.isHiVoiceMainProcessTop()) {
                        PhoneAiProvider aiProvider = AppManager.SDK;
                        aiProvider.cancelSpeak();
                        aiProvider.cancelRecognizeAndBusiness();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        IntentFilter shutdownIntentFilter = new IntentFilter("com.huawei.vassistant.action.DEVICE_SHUTDOWN_SIGNAL");
        // Registration runs on a pool thread, so broadcasts sent just after onCreate can be
        // missed. onDestroy may also unregister before registration happens, which the catch there
        // absorbs, and registration is then skipped.
        AppExecutors.THREAD_POOL.execute(() -> {
            // Check and register run together under the lock, and onDestroy sets the flag and
            // unregisters under the same lock. For example, if onDestroy runs first, the flag is
            // already true and this task returns without registering.
            synchronized (mBroadcastReceiver) {
                if (isReceiverReleased) {
                    return;
                }
                registerReceiver(mBroadcastReceiver, intentFilter);
                // The permission string limits which broadcasters can deliver the shutdown signal.
                // A null scheduler means onReceive runs on the main thread.
                registerReceiver(mBroadcastReceiver, shutdownIntentFilter,
                    "com.huawei.vassistant.permission.SHUTDOWN_SIGNAL_SEND", null);
            }
        }, TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VaLog.d(TAG, "onActivityResult requestCode:{} resultCode:{}", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 华为帐号登录授权 requestCode
        if (requestCode == 1003 && !TextUtils.isEmpty(utterance)
                && resultCode == RESULT_OK) {
            VaLog.d(TAG, "requestCode: REQUEST_SIGN_IN_LOGIN_CODE");
            Intent taskIntent = HmsLoginTool.parseLoginResult(data, utterance);
            AppAdapter.getInstance().onCreate();
            AppManager.RECOGNIZE.startTextRecognize(taskIntent);
        }
        utterance = "";
    }

    /**
     * onCloseDialog
     * 处理关闭弹窗消息 空实现
     **/
    public void onCloseDialog() {
        VaLog.w(TAG, "onCloseDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before the receiver is registered and before the reader exit event is sent.
        VaUtils.clearTopFullscreen();
        registerReceiver();
        // 退出显示阅读器界面
        VaMessageBus.askEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);

        // The log names this mode START_MODE_PHONE_BOOK.
        if (VaUtils.isStartFromPhoneBook(getIntent())) {
            VaLog.d(TAG, "set start mode to START_MODE_PHONE_BOOK");
            mStartModel = 6;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the flag in MemoryCache whenever this activity is destroyed.
        MemoryCache.put("isNeedShowSmartCallSwitch", false);
        synchronized (mBroadcastReceiver) {
            // The flag is set before unregistering so that a registration task still waiting for
            // the lock will return. Unregistering a receiver that was never registered throws
            // IllegalArgumentException, which is caught here.
            isReceiverReleased = true;
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                // 处理未设置过receiver的异常
                VaLog.e(TAG, "unregisterReceiver IllegalArgumentException");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A null intent returns before super and setIntent. Otherwise setIntent makes later
        // getIntent calls return the new intent.
        if (intent == null) {
            VaLog.w(TAG, "intent is null");
            return;
        }
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // When paused by an ignored activity, this returns early if this class is no longer the
        // running top activity, or if the activity shows on the keyguard, or if its own component
        // is the top activity.
        if (VaUtils.isPausedByIgnoreActivity()) {
            VaLog.w(TAG, "is paused by ignore activity.");
            if (!VaUtils.isActivityRunTop(getClass().getCanonicalName(), true)
                    && VaUtils.isPausedByIgnoreActivity()) {
                return;
            }
            // A null component name becomes "", which never equals the reported top activity
            // unless that is also "".
            String current = Optional.ofNullable(getComponentName()).map(ComponentName::getClassName).orElse("");
            String top = VaUtils.activityRunTop();
            if (isActivityShowOnKeyguard() || current.equals(top)) {
                VaLog.w(TAG, "is pause by self");
                return;
            }
        }

        // A missing key gives the default "stop", and String.valueOf accepts non-string values.
        // While a skill or the call assistant service is running, no next-command event is posted.
        if ("running".equals(String.valueOf(MemoryCache.get("currentStatus", "stop")))
                || MemoryCache.get("isCallAssistantServiceRunning", false)) {
            VaLog.d(TAG, "not release sdk for skill running");
            return;
        }
        // 执行下一步指令
        VaMessageBus.postEvent(VaUnitName.ACTION, PhoneEvent.EXE_NEXT_COMMAND);
        if (VoiceSession.isFloatBallActive()) {
            VaLog.w(TAG, "floatball is active, return");
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted after super.onResume on every resume.
        VaMessageBus.postEvent(VaUnitName.UI, PhoneEvent.FS_ACTIVITY_RESUMED);
    }

    /**
     * 锁屏时退出界面并上报退出类型
     */
    public void onScreenOff() {
        // 锁屏，上报退出类型
        finishAndRemoveTask();
        // Removing the key means a later onPause reads the default "stop", so a stale "running"
        // status cannot block the next-command event.
        MemoryCache.remove("currentStatus");
        CommonOperationReport.setExitType("13");
        AppAdapter.getInstance().releaseVoiceKitDefault();
    }

    /**
     * onScreenUnLock
     * 屏幕解锁时更新锁屏显示状态
     **/
    @CallSuper
    public void onScreenUnLock() {
        updateStateAndShowWhenLocked();
    }

    /**
     * Stores text to use after the next activity result with request code 1003 and RESULT_OK.
     */
    public void setUtterance(String utterance) {
        this.utterance = utterance;
    }
}
