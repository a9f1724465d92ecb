/*
 * Runs a screen-off voice session without a wake word when an alarm alert arrives, and sends tip
 * visibility back to the alarm client through a Messenger. process() enters the scene: it sets the
 * scene state, stops other business, arms a lifetime timer on a main-looper handler and starts
 * recognition on a worker pool. It then may show tips and requests a power resource. The handler
 * drives teardown: message 2 fires when the lifetime runs out and also hides the tips, and message
 * 1 fires after the alarm-off delay. setReplyTarget must be called first so replies have a
 * destination.
 */
package com.huawei.vassistant.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoWakeUpProcessor implements AlarmProcessor {
    /**
     * 息屏场景最大有效时长，5分钟
     */
    private static final int NO_WAKE_UP_SCENE_MAX_LIFE_TIME_MS = 300000;

    private static final String TAG = "NoWakeUpProcessor";
    /**
     * Destination of replyMessage; while null, replies are only logged. Set together with
     * replyWhat through setReplyTarget.
     */
    public Messenger replyMessenger;
    /**
     * Used as the what value of every reply Message; the service copies it from the message that
     * carried the alarm event.
     */
    public int replyWhat;
    /**
     * Bound to the main looper, so the expiry and delayed-destroy messages run on the main thread
     * whatever thread scheduled them. Each case first clears every pending message and callback,
     * so the other teardown path cannot also run afterwards.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            VaLog.debug(TAG, "handleMessage what {}", msg.what);
            switch (msg.what) {
                // Lifetime-expiry path, armed by enterNoWakeupScene. Unlike case 1, it also sends
                // a hide-tips reply before destroying.
                case 2:
                    // 场景有效时长到期
                    handler.removeCallbacksAndMessages(null);
                    dismissClockTips();
                    doDestroy();
                    break;
                // Sent by scheduleDestroy; no tips reply is sent on this path.
                case 1:
                    // 闹钟关闭后的延迟销毁
                    handler.removeCallbacksAndMessages(null);
                    doDestroy();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void process(JSONObject eventObj) {
        VaLog.info(TAG, "processAlarmAlert");
        // 进入息屏场景失败，直接退出
        if (!enterNoWakeupScene("TRIGGER_ALARM",
                NO_WAKE_UP_SCENE_MAX_LIFE_TIME_MS)) {
            VaLog.error(TAG, "enterNoWakeupScene fail");
            return;
        }

        // 输出息屏场景Tips文本等
        if (!eventObj.optBoolean("isShowHead")) {
            showClockTips();
        }

        // Registers applyPowerKitResource as the sink callback before init() is called, so the
        // resource request is made from that callback rather than inline here.
        PowerKitService powerKitService = VoiceRouter.createService(PowerKitService.class);
        powerKitService.addSinkPowerKitCallback(() -> applyPowerKitResource());
        powerKitService.init();
    }

    public static void applyPowerKitResource() {
        // 申请3分钟锁
        PowerKitService powerKitService = VoiceRouter.createService(PowerKitService.class);
        // 179000 ms is 2 min 59 s, one second under three minutes. The user tag is the same one
        // released in doDestroy.
        powerKitService.applyForResourceUse("com.huawei.vassistant", 179000L, "user-vassistant");
    }

    /**
     * Stops recognition, replaces any pending expiry with a single destroy message after delayMs,
     * and reports an exit. Example: onReceiveAlarmOff passes 5000, so doDestroy runs about 5 s
     * later on the main thread unless another clear happens first.
     */
    public final void scheduleDestroy(int delayMs) {
        VaLog.info(TAG, "destroy, delay: {}", delayMs);
        AppManager.SDK.cancelRecognize();
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, delayMs);
        CommonOperationReport.setExitType("2");
        CommonOperationReport.reportExitEvent();
    }

    @Override
    public void onReceiveAlarmOff() {
        // 收到停止事件延迟销毁
        scheduleDestroy(5000);
    }

    /**
     * Sends {"tips":{"visible":false},"resultCode":0} to the alarm client. On a JSON error it only
     * logs, and nothing is sent.
     */
    public final void dismissClockTips() {
        VaLog.info(TAG, "dismissNoWakeupClockTips");
        try {
            JSONObject reply = new JSONObject();
            JSONObject tips = new JSONObject();
            tips.put("visible", false);
            reply.put("tips", tips);
            reply.put("resultCode", 0);
            replyMessage(reply);
        } catch (JSONException e) {
            VaLog.error(TAG, "dismissNoWakeupClockTips JSONException!");
        }
    }

    /**
     * Reached from both handler cases and from doInterrupt. The network resource is released only
     * when no process named com.huawei.vassistant is running. The scene flag is cleared before the
     * restart check is queued.
     */
    public final void doDestroy() {
        VaLog.info(TAG, "doDestroy");
        // 当语音助手进程没有运行时才释放网络资源申请
        if (!ProcessUtil.isProcessRunning("com.huawei.vassistant")) {
            VoiceRouter.createService(PowerKitService.class).unapplyForNetworkResourceUse("user-vassistant");
        }
        NoWakeupUtil.setNoWakeupSceneState(false);
        // The 200 ms task sits on the same handler, so a removeCallbacksAndMessages(null) from a
        // new scene or from scheduleDestroy within that window drops it.
        handler.postDelayed(NoWakeupUtil::restartProcessIfNeeded, 200L);
    }

    /**
     * Immediate teardown for the doInterrupt start command: it cancels any pending expiry or
     * delayed destroy, hides the tips and destroys with no delay.
     */
    public void doInterrupt() {
        VaLog.info(TAG, "doInterrupt");
        handler.removeCallbacksAndMessages(null);
        dismissClockTips();
        doDestroy();
    }

    /**
     * Order of steps: the scene flag is set and the floating window is closed before other
     * business is stopped. The expiry timer is armed before recognition is started. Recognition
     * runs on multiPool, so this call returns without waiting for it.
     */
    public final boolean enterNoWakeupScene(String sceneType, int lifetime) {
        VaLog.info(TAG, "enterNoWakeupScene begin, sceneType:{}, lifeTime:{}", sceneType, lifetime);
        NoWakeupUtil.setNoWakeupSceneState(true);
        CommonOperationReport.setStartType("28");
        CommonOperationReport.reportInnerAssistantStart();
        VaMessageBus.askEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(2, lifetime);
        Intent stopIntent = new Intent();
        stopIntent.putExtra("ext_stop_type", "stopAllBusiness");
        AppManager.SDK.stopBusiness(stopIntent);
        AppManager.SDK.initForNoWakeUp(sceneType);
        ReportUtils.updateOfflineSwitch(true);
        // Runs off the calling thread, so process() goes on to show tips and set up PowerKit while
        // recognition is still being started.
        AppExecutors.multiPool.execute(() -> startRecognizeVoice(sceneType, lifetime), "nowakeup_recognizeVoice");
        VaLog.info(TAG, "enterNoWakeupScene end");
        return true;
    }

    /**
     * Merges hotwords into the intent's client_context JSON string under System, SceneInfo,
     * hotwords, starting from an empty string when the extra is absent. Only TRIGGER_ALARM loads
     * them; for other scene types, or an empty resource array, the intent is left unchanged.
     */
    public final void addHotwords(Intent intent, String sceneType) {
        JsonArray hotwordsJsons = new JsonArray();
        // 特殊热词只针对闹钟场景设置
        if ("TRIGGER_ALARM".equals(sceneType)) {
            String[] hotWordsArray =
                    AppConfig.getAppContext().getResources().getStringArray(R.array.no_wakeup_scene_clock_hotwords);
            for (String hotword : hotWordsArray) {
                hotwordsJsons.add(hotword);
            }
        }
        if (hotwordsJsons.size() > 0) {
            intent.putExtra("client_context",
                    VoiceContextUtil.putContextElementToJson(
                            SecureIntentUtil.safeGetStringExtra(intent, "client_context", ""),
                            "System",
                            "SceneInfo",
                            "hotwords",
                            hotwordsJsons
                    )
            );
        }
    }

    /**
     * Builds the recognition intent with self_record false, the scene hotwords, recordTime only
     * when lifetime > 0 (300000 on the alarm path), forced login off and agent sound data. It then
     * applies the switches before starting recognition.
     */
    public final void startRecognizeVoice(String sceneType, int lifetime) {
        VaLog.info(TAG, "enterNoWakeupScene recognizeVoice");
        Intent intent = AppManager.SDK.buildRecognizeIntent();
        intent.putExtra("self_record", false);
        addHotwords(intent, sceneType);
        if (lifetime > 0) {
            intent.putExtra("recordTime", lifetime);
        }

        // 息屏场景免登配置
        intent.putExtra("APP_FLAG_FORCE_ACCOUNT_LOGIN", false);
        ToneUtils.fillAgentSoundData(intent);
        AppManager.SDK.updateSwitch(intent);
        AppManager.SDK.recognizeVoice(intent);
    }

    /**
     * Wraps the JSON text under the serviceReply key of a Message whose what is replyWhat. A null
     * target is only logged, and a RemoteException is logged and dropped.
     */
    public final void replyMessage(JSONObject reply) { // 发回消息到alarm客户端
        VaLog.debug(TAG, "replyMessage reply: {}", reply.toString());
        try {
            Message msg = Message.obtain(null, replyWhat);
            Bundle bundle = new Bundle();
            bundle.putString("serviceReply", reply.toString());
            msg.setData(bundle);
            if (replyMessenger != null) {
                replyMessenger.send(msg);
            } else {
                VaLog.warn(TAG, "replyMessenger is null!");
            }
        } catch (RemoteException e) {
            VaLog.error(TAG, "replyMessage RemoteException!");
        }
    }

    /**
     * Called by the service before each process(), so replies go to the sender of the latest alarm
     * event.
     */
    public void setReplyTarget(Messenger target, int what) {
        replyMessenger = target;
        replyWhat = what;
    }

    /**
     * Same shape as dismissClockTips, but visible is true and a text array is added. The array
     * holds every entry of va_nowakeup_clock_tips in resource order.
     */
    public final void showClockTips() {
        VaLog.info(TAG, "showNoWakeupClockTips");
        try {
            JSONObject reply = new JSONObject();
            JSONObject tips = new JSONObject();
            tips.put("visible", true);

            String[] tipsArray = AppConfig.getAppContext().
                    getResources().getStringArray(R.array.va_nowakeup_clock_tips);
            JSONArray textArray = new JSONArray();
            for (String string : tipsArray) {
                textArray.put(string);
            }
            tips.put("text", textArray);
            reply.put("tips", tips);
            reply.put("resultCode", 0);
            replyMessage(reply);
        } catch (JSONException e) {
            VaLog.error(TAG, "showNoWakeupClockTips JSONException!");
        }
    }
}
