/*
 * Handles three visible-screen actions. HWCardAction repackages its payload as a JSON event with a
 * header and payload and posts it to the action unit. KeyEvent and VisibleOperate both first ask
 * the voice UI to set up its floating window through initVisibleFloat. They then send a back key
 * press or run the visible operation, reset the window and report the result. VisibleOperate also
 * picks the spoken and displayed answer from the payload responses by result code.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;
import com.huawei.vassistant.phoneaction.payload.common.VisibleOperatePayload;
import com.huawei.vassistant.phoneaction.payload.visible.SimulatingKeyEvent;
import com.huawei.vassistant.phoneaction.payload.visible.VisibleBean;
import com.huawei.vassistant.phoneaction.visible.VisibleReport;
import com.huawei.vassistant.phoneaction.visible.VoiceVisibleManager;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可视范围内操作action
 */
public class VisibleOperateActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "VisibleOperateActionGroup";

    private static final String NAMESPACE_INTERACTION = "Interaction";
    private static final String NAME_EVENT_HWCARDACTION = "HWCardAction";
    /**
     * Longest wait in milliseconds for the voice UI to count down the init latch.
     */
    private static final int INIT_TIME = 300;
    /**
     * Pause in milliseconds after a back key was sent, before KeyEvent returns.
     */
    private static final int WAIT_TIME = 1000;

    /**
     * 处理可视范围操作指令集入口
     *
     * @param payload 可视范围操作指令集payload
     * @return 处理结果
     */
    @Action(name = NAME_EVENT_HWCARDACTION, nameSpace = NAMESPACE_INTERACTION)
    public int processVisibleOperate(VisibleOperatePayload payload) {
        // The payload is serialized with Gson and parsed back so it can be nested as the Payload
        // object. If building fails, the exception is only logged and the event is still posted,
        // possibly without Payload or Header.
        String messageArgAll = GsonUtils.toJson(payload);
        JSONObject eventMessage = new JSONObject();
        JSONObject headerTarget = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(messageArgAll);
            headerTarget.putOpt("namespace", NAMESPACE_INTERACTION);
            headerTarget.putOpt("name", NAME_EVENT_HWCARDACTION);
            eventMessage.putOpt("Header", headerTarget);
            eventMessage.put("Payload", jsonObject);
        } catch (JSONException jsonException) {
            VaLog.i(TAG, "JSONException");
        }
        VaLog.debug(TAG, "VisibleOperate message:{}", eventMessage);
        VaMessageBus.post(VaUnitName.ACTION, new VaMessage(PhoneEvent.SEND_MSG_TO_JSCARD,
                eventMessage.toString()));
        // Returns 0 in every case, including when the JSON could not be built.
        return 0;
    }

    /**
     * 模拟按键操作
     * @param simulatingKeyEvent 模拟按键操作参数
     * @return 执行结果
     */
    @Action(name = "KeyEvent", nameSpace = "SimulatingKey")
    public int simulatingKey(SimulatingKeyEvent simulatingKeyEvent) {
        String action = simulatingKeyEvent.getName();
        // An empty name ends the action before the ignore-back switch is turned on, so nothing
        // needs undoing.
        if (TextUtils.isEmpty(action)) {
            VaLog.debug(TAG, "action null");
            return 0;
        }

        PhoneUnitName boardCastUnitName = PhoneUnitName.VOICE_UI;

        // 在模拟back事件前加上打开忽略back事件，等悬浮窗拉起之后再关闭忽略back
        VaMessageBus.ask(boardCastUnitName, new VaMessage(PhoneEvent.VISIBLE_IGNORE_BACK_EVENT, true));

        // 执行模拟按键的入口拉起悬浮窗
        int result = initVisibleFloat();
        // Whatever name arrived, the key sent is BACK, and only when the float was set up (result
        // 0).
        if (result == 0) {
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
        }
        VaLog.d(TAG, String.format(Locale.ROOT, "init float, event=%s, result=%d",
            simulatingKeyEvent.getName(), result));

        // 在模拟back事件之后加上关闭忽略back事件
        VaMessageBus.post(boardCastUnitName, new VaMessage(PhoneEvent.VISIBLE_IGNORE_BACK_EVENT, false));
        // Reset and reporting happen on both success and failure.
        VaMessageBus.post(boardCastUnitName, new VaMessage(PhoneEvent.VISIBLE_RESET_FLOAT));
        VisibleReport.reportVisibleResult("system_click", result);
        if (result == 0) {
            // Holds the action for WAIT_TIME after a sent key, which also delays the return to the
            // caller.
            SystemClock.sleep(WAIT_TIME);
        }
        return 0;
    }

    /**
     * 可视范围执行前，初始化工作
     *
     * @return 处理结果
     */
    private int initVisibleFloat() {
        int result = 0;
        // The voice UI receives the latch with the init event; await returns once it is counted
        // down or after INIT_TIME, whichever comes first.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        VaMessageBus.post(PhoneUnitName.VOICE_UI,
            new VaMessage(PhoneEvent.VISIBLE_INIT_FLOAT, countDownLatch));
        try {
            // The boolean from await is ignored, so a timeout still yields 0; only an interrupt
            // gives 1.
            countDownLatch.await(INIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.error(TAG, "init float view InterruptedException");
            result = 1;
        }
        return result;
    }

    /**
     * 可视范围操作入口
     *
     * @param visibleBean 可视范围操作指令集
     * @return 处理结果
     */
    @Action(name = "VisibleOperate", nameSpace = "UserWindow")
    public int processVisibleOperate(VisibleBean visibleBean) {
        if (visibleBean == null || visibleBean.getCallParams() == null) {
            VaLog.error(TAG, "empty visibleBean or callParams");
            return 0;
        }

        // When isHarmonyOsVersionAtLeast200 is false, the not-supported string is both shown and
        // spoken, and 1 is returned without touching the float.
        if (!RomVersionUtil.isHarmonyOsVersionAtLeast200()) {
            String toastNotSupport = IaUtils.getStringResourceByName(AppConfig.getAppContext(),
                "baidu_voice_query_not_support");
            sendRobotContentToUi(toastNotSupport);
            sendTextToSpeak(toastNotSupport);
            return 1;
        }

        // 执行前初始化
        int result = initVisibleFloat();
        VaLog.d(TAG, String.format(Locale.ROOT, "init float, mode=%s, result=%d",
            visibleBean.getMode(), result));

        // 执行可视范围操作
        if (result == 0) {
            // Outside vision mode the visible info is refreshed with the current time before
            // executing; in vision mode the existing info is tried first.
            if (!VoiceSession.isVisionMode()) {
                VoiceVisibleManager.getInstance().updateVisibleInfo(String.valueOf(System.currentTimeMillis()));
            }
            result = VoiceVisibleManager.getInstance().executeVisible(visibleBean.getCallParams());
            // Result 2 in vision mode triggers one refresh and one retry, and the retry's result
            // replaces the first.
            if (result == 2 && VoiceSession.isVisionMode()) {
                // 可视模式下重新加载后再执行一次
                VoiceVisibleManager.getInstance().updateVisibleInfo(String.valueOf(System.currentTimeMillis()));
                // 执行可视范围操作
                result = VoiceVisibleManager.getInstance().executeVisible(visibleBean.getCallParams());
            }

        }
        VaLog.d(TAG, "execute result={}", result);
        // The float is reset even when init failed.
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.VISIBLE_RESET_FLOAT));
        VisibleReport.reportVisibleResult(visibleBean.getMode(), result);
        // The returned value comes from the response lookup, not from the execution result.
        return speakAndDisplayText(result, visibleBean.getResponses());
    }

    /**
     * Returns 1 when a response's result code equals the decimal form of result, e.g. result 2
     * matches code "2", and sends its texts even if they are empty. Returns 0 when no response
     * matches or none exist.
     */
    private int speakAndDisplayText(int result, List<CommonResponse> responses) {
        if (responses == null || responses.isEmpty()) {
            VaLog.error(TAG, "empty responses");
            return 0;
        }

        for (CommonResponse response : responses) {
            if (TextUtils.equals(String.valueOf(result), response.getResultCode())) {
                String displayText = response.getDisplayText();
                String speakText = response.getSpeakText();
                sendRobotContentToUi(displayText);
                sendTextToSpeak(speakText);
                return 1;
            }
        }
        return 0;
    }
}
