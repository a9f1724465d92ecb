package com.huawei.wakeup.service.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;
import com.huawei.vassistant.wakeup.connection.AssistantConnection;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.Logger;

/**
 * A base processor related to technology.
 *
 */
public abstract class BaseProcessor {
    private static final String TAG = "BaseProcessor";
    /**
     * Message code for the delayed removal from the power save whitelist.
     */
    private static final int MESSAGE_BASE_REMOVE_POWER_SAVE_WHITELIST = 1;
    protected Handler handler;
    protected Context appContext;

    /**
     * Base messages are handled before the subclass's processMessage, which still receives every
     * message, including this one.
     */
    public static void dispatchBaseMessage(BaseProcessor processor, Message message) {
        processor.processBaseMessage(message);
    }

    private void processBaseMessage(Message message) {
        if (message.what == MESSAGE_BASE_REMOVE_POWER_SAVE_WHITELIST) {
            Logger.info(TAG, "remove from powerSave whitelist");
            SystemManagerUtil.removePowerSaveWhitelist("com.huawei.vassistant");
        }
    }

    /**
     * add assistant app to the power save white list, removed again after a delay.
     */
    public void addPowerSaveWhitelist() {
        // Does nothing before create or after destroy, because the handler is null then.
        if (handler != null) {
            Logger.info(TAG, "add to powerSave whitelist");
            SystemManagerUtil.addPowerSaveWhitelist("com.huawei.vassistant");
            // Dropping the pending removal restarts the 10000 ms window. For example, calls at 0 s
            // and 4 s lead to removal at 14 s.
            handler.removeMessages(MESSAGE_BASE_REMOVE_POWER_SAVE_WHITELIST);
            handler.sendEmptyMessageDelayed(MESSAGE_BASE_REMOVE_POWER_SAVE_WHITELIST, 10000);
        }
    }

    /**
     * initialize the processor.
     *
     * @param context the context of current application.
     */
    public void create(Context context) {
        if (context == null) {
            Logger.error(TAG, "null context");
            return;
        }
        Logger.info(TAG, "create");
        // The handler is built only once. A repeated create keeps it but still replaces
        // appContext.
        if (handler == null) {
            // Bound to the main looper, so processMessage always runs on the main thread.
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    dispatchBaseMessage(BaseProcessor.this, msg);
                    processMessage(msg);
                }
            };
        }
        appContext = context;
    }

    /**
     * process the message.
     *
     * @param message the message to be handled.
     */
    public void processMessage(Message message) {
        // pass
    }

    public void destroy() {
        Logger.info(TAG, "destroy");
        if (handler != null) {
            // A pending whitelist removal is carried out now, before the messages are cleared.
            if (handler.hasMessages(MESSAGE_BASE_REMOVE_POWER_SAVE_WHITELIST)) {
                Logger.info(TAG, "remove from powerSave whitelist");
                SystemManagerUtil.removePowerSaveWhitelist("com.huawei.vassistant");
            }
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * get the interface of related wake-up ability.
     *
     * @param interfaceCode the code of the ability.
     * @return the IBinder of target interface, or null if not exist
     */
    public IBinder getInterface(int interfaceCode) {
        return null;
    }

    /**
     * handle the wake-up action.
     *
     * @return true is handled.
     */
    public boolean onDetected(Intent intent) {
        // A null intent counts as handled.
        if (intent == null) {
            return true;
        }
        if (!isMyEvent(intent)) {
            // not my event
            return false;
        }
        // Suppressed events still report true, but handleOnDetected is skipped.
        if (doSuppress(intent)) {
            // suppressed, but handled
            return true;
        }
        handleOnDetected(intent);
        return true;
    }

    /**
     * whether the wake-up should be suppressed.
     *
     * @param intent intent
     * @return wakeup suppressed?
     */
    public boolean doSuppress(Intent intent) {
        return false;
    }

    public void reset() {
        // pass
    }

    /**
     * handle the wake-up action.
     */
    public void handleOnDetected(Intent intent) {
    }

    /**
     * if match target feature.
     *
     * @param intent the intent of wake-up action.
     * @return true if matched.
     */
    public boolean isMyEvent(Intent intent) {
        return false;
    }

    /**
     * send command to the assistant app.
     *
     * @param startMode the start mode of the assistant.
     * @param command   the command string send to the assistant.
     * @param data      the intent send to the assistant.
     */
    public void sendCommand(int startMode, String command, Intent data) {
        // When the caller passes an intent, that same object is filled in and sent.
        Intent intent = data;
        if (intent == null) {
            intent = new Intent();
        }
        // key_wakeup_type is 2 when the sound trigger type is enabled, otherwise 1. The timestamp
        // is stored under the second-stage delay key.
        intent.putExtra("command", command)
                .putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode)
                .putExtra("key_wakeup_type",
                        SwitchManager.getInstance().isSoundTriggerTypeEnabled() ? 2 : 1)
                .putExtra(DelayReporter.DelayState.SECOND_VOICE_WAKEUP.toString(), System.currentTimeMillis());
        AssistantConnection.getInstance().sendCommand(intent);
    }

    /**
     * Start the first stage task of wake-up
     *
     * @param startMode the start mode of the assistant.
     */
    public void startAssistant(int startMode) {
        // Does nothing before create, because appContext is null then.
        if (appContext != null) {
            // The explicit package restricts the intent to this app's own service.
            startAssistant(new Intent("com.huawei.vassistant.services.ONESHOTSERVICE")
                    .setPackage(appContext.getPackageName())
                    .putExtra("command", "wakeup")
                    .putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode)
                    .putExtra(DelayReporter.DelayState.FIRST_VOICE_WAKEUP.toString(), System.currentTimeMillis()));
        }
    }

    /**
     * Start the assistant with the given intent.
     *
     * @param data the intent send to the assistant.
     */
    public void startAssistant(Intent data) {
        if (appContext != null) {
            AssistantConnection.getInstance().connect(data);
        }
    }
}
