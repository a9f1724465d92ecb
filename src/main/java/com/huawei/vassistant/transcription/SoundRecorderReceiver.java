/*
 * Links the transcription page with the sound recorder through broadcasts. register() listens for
 * the recorder's pause, play and disappear-notification actions, accepting them only from senders
 * that hold the recorder notify permission, and onReceive forwards each action to the matching
 * ReceiverCallbacks method. The send methods go the other way: they broadcast page created or
 * destroyed and pause or play requests, which only receivers holding the transcription notify
 * permission get. register() must come before unregister(), and the callbacks passed in must stay
 * non-null while the receiver is registered.
 */
package com.huawei.vassistant.transcription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

public class SoundRecorderReceiver extends BroadcastReceiver {
    private static final String TAG = "SoundRecorderReceiver";

    /**
     * Called from onReceive without a null check, so it must be set before any broadcast arrives.
     */
    public ReceiverCallbacks callbacks;
    public IntentFilter filter;

    /**
     * Implemented by the owner of the receiver; doActionAtDisappear also gets whether the
     * notification was clicked.
     */
    public interface ReceiverCallbacks {
        void doActionAtPause();
        void doActionAtPlay();
        void doActionAtDisappear(boolean isClick);
    }

    public SoundRecorderReceiver(ReceiverCallbacks callbacks) {
        VaLog.d(TAG, "==SoundRecorderReceiver==");
        this.callbacks = callbacks;
    }

    public void register() {
        VaLog.d(TAG, "registerReceiver");
        // 注册
        filter = new IntentFilter();
        filter.addAction("com.android.soundrecorder.notify.play.action.pause");
        filter.addAction("com.android.soundrecorder.notify.play.action.play");
        filter.addAction("com.android.soundrecorder.notify.play.action.disappear_notification");
        // The permission argument limits delivery to broadcasters holding it, so the recorder's
        // actions are only taken from senders granted that permission.
        AppConfig.getAppContext().registerReceiver(this, filter,
                "com.android.huawei.permission.SOUNDRECORDER_NOTIFY_STATE", null);
    }

    public void sendCreatedBroadcast(String audioPath) {
        VaLog.d(TAG, "sendCreatedBroadcast");
        Intent intent = new Intent("com.huawei.vassistant.transcription.activity.action.created");
        intent.putExtra("audioPath", audioPath);
        // The permission argument means only receivers holding it get the audio path.
        AppConfig.getAppContext().sendBroadcast(intent,
                "com.huawei.vassistant.transcription.permission.SOUNDRECORDER_NOTIFY_STATE");
    }

    public void sendDestroyBroadcast(int playState) {
        VaLog.d(TAG, "sendDestroyBroadcast: " + playState);
        Intent intent = new Intent("com.huawei.vassistant.transcription.activity.action.destroy");
        // playState is passed through unchanged as an int extra.
        intent.putExtra("playState", playState);
        AppConfig.getAppContext().sendBroadcast(intent,
                "com.huawei.vassistant.transcription.permission.SOUNDRECORDER_NOTIFY_STATE");
    }

    public void sendPauseBroadcast() {
        VaLog.d(TAG, "sendPauseBroadcast");
        Intent intent = new Intent("com.huawei.vassistant.transcription.notify.play.action.pause");
        AppConfig.getAppContext().sendBroadcast(intent,
                "com.huawei.vassistant.transcription.permission.SOUNDRECORDER_NOTIFY_STATE");
    }

    public void sendPlayBroadcast() {
        VaLog.d(TAG, "sendPlayBroadcast");
        Intent intent = new Intent("com.huawei.vassistant.transcription.notify.play.action.play");
        AppConfig.getAppContext().sendBroadcast(intent,
                "com.huawei.vassistant.transcription.permission.SOUNDRECORDER_NOTIFY_STATE");
    }

    public void unregister() {
        VaLog.d(TAG, "unregisterReceiver");
        // 注销
        AppConfig.getAppContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Read for every action but used only for the disappear action; an intent without the
        // extra gives false.
        boolean isClickNotification = SecureIntentUtil.safeGetBooleanExtraWithDefault(
                intent, "isClickNotification", false);
        VaLog.d(TAG, "action: " + action);
        // Any other action falls through without a callback.
        if ("com.android.soundrecorder.notify.play.action.pause".equals(action)) {
            callbacks.doActionAtPause();
        } else if ("com.android.soundrecorder.notify.play.action.play".equals(action)) {
            callbacks.doActionAtPlay();
        } else if ("com.android.soundrecorder.notify.play.action.disappear_notification".equals(action)) {
            callbacks.doActionAtDisappear(isClickNotification);
        }
    }
}
