/*
 * Bound service that takes alarm-client commands through a Messenger and turns them into a
 * no-wake-up voice session or a ringtone start. onCreate builds a worker HandlerThread, and its
 * CommandHandler parses the callParams JSON of each message. ALARM_ALERT creates or reuses one
 * NoWakeUpProcessor and routes its replies to the sender; XIAOYI_RINGTONE starts
 * XiaoyiringtoneService. Unbinding ends the session with the alarm-off delay and stops the
 * ringtone service, a doInterrupt start command tears it down at once, and onDestroy quits the
 * worker looper.
 */
package com.huawei.vassistant.messenger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无唤醒服务
 *
 */
public class NoWakeUpService extends AlarmReceiverService {
    /**
     * Passed as the flag argument of the permission check in onCreate.
     */
    public static final int FLAG_NONE = 0;
    private static final String TAG = "NoWakeUpService";
    /**
     * Stays null when the privacy or permission check fails, and then onBind returns a null
     * binder.
     */
    public Messenger messenger;
    /**
     * One processor shared across ALARM_ALERT messages until onUnbind discards it.
     */
    public NoWakeUpProcessor processor;

    @Override
    public void onReceiveAlarmOff() {
        Optional.ofNullable(processor).ifPresent(NoWakeUpProcessor::onReceiveAlarmOff);
    }

    @Override
    public IBinder onBind(Intent intent) {
        VaLog.info(TAG, "onBind");
        return messenger == null ? null : messenger.getBinder();
    }

    @Override
    public void onCreate() {
        VaTrace.logDebug(TAG, "onCreate");
        super.onCreate();
        // Both checks must pass; otherwise no worker thread, handler or messenger is created.
        if (!PrivacyHelper.isPrivacyAgreed() || !PermissionUtil.checkPermissionsWithDialog(this, TAG, false, FLAG_NONE)) {
            VaLog.error(TAG, "checkPrivacyAndPermissions fail");
            return;
        }
        SystemManagerUtil.bindProcess("com.huawei.vassistant");
        //创建工作线程
        HandlerThread handlerThread = new HandlerThread("noWakeup_handler_thread");
        handlerThread.start();

        commandHandler = new CommandHandler(handlerThread.getLooper());
        //将messenger与handler相关联
        messenger = new Messenger(commandHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.info(TAG, "onStartCommand");
        // A null intent, or one without the doInterrupt extra, yields false. An interrupt with no
        // processor does nothing.
        if (Optional.ofNullable(intent).map(NoWakeUpService::isDoInterrupt).orElse(false)) {
            Optional.ofNullable(processor).ifPresent(NoWakeUpProcessor::doInterrupt);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the boxed value so it can be used directly with Optional.map.
     */
    public static Boolean isDoInterrupt(Intent intent) {
        return SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "doInterrupt", false);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        VaLog.info(TAG, "onUnbind");
        // Schedules the processor's 5 s delayed destroy before the reference is dropped. A later
        // ALARM_ALERT then builds a new processor.
        Optional.ofNullable(processor).ifPresent(NoWakeUpProcessor::onReceiveAlarmOff);
        processor = null;
        // 停止铃响服务
        Context context = AppConfig.getAppContext();
        AmsUtil.stopServiceSafely(context, new Intent(context, XiaoyiringtoneService.class), "NoWakeUpService");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        VaLog.info(TAG, "onDestroy");
        super.onDestroy();
        if (commandHandler != null) {
            // quitSafely lets messages that are already due finish before the worker looper stops.
            commandHandler.getLooper().quitSafely();
        }
        SystemManagerUtil.unbindProcess("com.huawei.vassistant");
        commandHandler = null;
    }

    // 用于处理alarm客户端传来的消息
    public class CommandHandler extends Handler {

        public CommandHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on an AppExecutors thread for each ringtone event. It updates the offline switch,
         * registers the next alarm and reports the weather cache state.
         */
        public void reportAlarmStop() {
            ReportUtils.updateOfflineSwitch(true);
            AlarmMangerUtil.registerNextAlarm(false);
            VoiceRingToneReport.reportRingToneBuffer();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle == null) {
                VaLog.warn(TAG, "process, bundle is null!");
                return;
            }
            // Missing data, an empty callParams or an empty event each end handling with a
            // warning. A missing event key makes getString throw, and the JSONException catch logs
            // it.
            String callParamsString = SecureIntentUtil.safeGetStringWithDefault(bundle, "callParams", "");
            if (TextUtils.isEmpty(callParamsString)) {
                VaLog.warn(TAG, "process, callParamsString is null!");
                return;
            }
            VaLog.info(TAG, "process, callParamsString: {}", callParamsString);
            try {
                // 解析闹钟传来的原始event事件
                JSONObject callParams = new JSONObject(callParamsString);
                String event = callParams.getString("event");
                if (TextUtils.isEmpty(event)) {
                    VaLog.warn(TAG, "process, event is null!");
                    return;
                }
                // 获取回复者和事件what值，用于注册processor
                Messenger replyTo = msg.replyTo;
                int what = msg.what;
                switch (event) {
                    case "ALARM_ALERT":
                        // When the scene is not allowed, the message is dropped and no reply is
                        // sent.
                        if (!NoWakeupUtil.isNoWakeupSceneAllowed()) {
                            return;
                        }
                        // 专门用于无唤醒事件处理的对象
                        NoWakeUpProcessor processor = NoWakeUpService.this.processor;
                        if (processor == null) {
                            processor = new NoWakeUpProcessor();
                            NoWakeUpService.this.processor = processor;
                        }
                        processor.setReplyTarget(replyTo, what);
                        processor.process(callParams);
                        break;
                    case "XIAOYI_RINGTONE":
                        AppExecutors.execute(this::reportAlarmStop, "registerAlarmManger");
                        Context context = AppConfig.getAppContext();
                        // 启动铃响服务
                        Intent intent = new Intent(context, XiaoyiringtoneService.class);
                        // 仅传入参数由服务自己处理
                        callParams.put("alarmTime", System.currentTimeMillis());
                        intent.putExtra("callParams", callParams.toString());
                        AmsUtil.startServiceSafely(context, intent, TAG);
                        break;
                    default:
                        VaLog.warn(TAG, "dispatchEvent, unSupport event: {}", event);
                }
            } catch (JSONException e) {
                VaLog.error(TAG, "JSONException");
            }
        }
    }
    // 用于接收处理闹钟发来的消息
    public CommandHandler commandHandler;
}
