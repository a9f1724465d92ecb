package com.huawei.vassistant.transcription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.vassistant.base.util.AppConfig;

/**
 * 接收转写页发出的软键盘高度本地广播，高度为0时视为键盘收起
 */
public class KeyboardVisibilityReceiver extends BroadcastReceiver {
    private static final String ACTION = "com.huawei.vassistant.transcription.action.keyboard.visibility.change";

    private final ActionsAtConfigChange actions;

    public KeyboardVisibilityReceiver(ActionsAtConfigChange actions) {
        this.actions = actions;
    }

    /**
     * 键盘显示与收起时的动作
     */
    public interface ActionsAtConfigChange {
        void doActionAtKeyboardHidden();

        void doActionAtKeyboardShow(int keyboardHeight);
    }

    public void register() {
        LocalBroadcastManager.getInstance(AppConfig.getAppContext()).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(AppConfig.getAppContext()).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra("isKeyboardVisible")) {
            return;
        }
        int height = intent.getIntExtra("isKeyboardVisible", 0);
        if (height > 0) {
            actions.doActionAtKeyboardShow(height);
        } else {
            actions.doActionAtKeyboardHidden();
        }
    }
}
