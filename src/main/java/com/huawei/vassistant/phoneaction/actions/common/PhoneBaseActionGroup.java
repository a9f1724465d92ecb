/*
 * Supplies shared helpers for phone action groups: building UI messages, sending text to
 * recognition and TTS, and picking response text by result code. sendRobotContentAndTtsText takes
 * the first AppResponse whose result code matches, optionally fills its #{...} placeholders, then
 * shows and speaks the text. Speech goes through the two-argument sendTextToSpeak, which adds
 * compressRate 64 to the intent. isSpeakAllowed combines the dialog's broadcast_type (0 speak, 1
 * silent, 2 voice input only) with the session input mode and the isTts setting.
 */
package com.huawei.vassistant.phoneaction.actions.common;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.common.AppResponse;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;

/**
 * phone默认动作组
 *
 */
public abstract class PhoneBaseActionGroup extends BaseActionGroup {
    /**
     * 正则表达式
     */
    private static final String REGEX = "#\\{.*?\\}";

    /**
     * poi列表key
     */
    protected static final String POI_LIST_KEY = "poikey";

    /**
     * 联系人替换key
     */
    protected static final String CONTACT_NAME_KEY = "#{contactName}";

    /**
     * 手机号替换key
     */
    protected static final String PHONE_NUMBER_KEY = "#{phoneNumber}";

    private static final String TAG = "PhoneBaseActionGroup";

    /**
     * 把用户选择的姓名，电话号码内容替换播报和显示内容
     */
    private String replaceRobotContentAndTtsText(String originRobotContent, String replaceContent) {
        // Every placeholder is replaced by the same content, not only the one named, because the
        // pattern non-greedily matches any #{...}. Example: "#{contactName} #{phoneNumber}" with
        // "Ann" gives "Ann Ann". A null or empty original returns "".
        if (TextUtils.isEmpty(originRobotContent)) {
            return "";
        }
        // replaceContent is copied literally, so '$' and '\' in it are kept as they are.
        // Example: "Call #{contactName}?" with "Dad" gives "Call Dad?".
        return originRobotContent.replaceAll(REGEX, Matcher.quoteReplacement(replaceContent));
    }

    /**
     * 从内存缓存中获取poiList
     *
     * @param sharedDataInDialog dialog内的缓存
     * @return 获取的poi列表
     */
    @SuppressWarnings("unchecked")
    public List<PoiInfoBean> getPoiListFromSharedData(Map<String, Object> sharedDataInDialog) {
        // Returns an empty list when the map is null, the entry is missing or not a List, or any
        // element is not a PoiInfoBean. Otherwise it returns a new list with the same elements in
        // the same order.
        if (sharedDataInDialog != null && sharedDataInDialog.get(POI_LIST_KEY) instanceof List) {
            List<Object> objList = (List<Object>) sharedDataInDialog.get(POI_LIST_KEY);
            List<PoiInfoBean> poiInfoBeans = new ArrayList<>();
            // check if all objects in objList is PoiInfo
            for (Object obj : objList) {
                if (!(obj instanceof PoiInfoBean)) {
                    return Collections.emptyList();
                }
                poiInfoBeans.add((PoiInfoBean) obj);
            }
            return poiInfoBeans;
        } else {
            VaLog.error(TAG, "getPoiListFromSharedData: poi list is empty");
            return Collections.emptyList();
        }
    }

    /**
     * 判断是否可播报
     *
     * @return boolean true表示可以播报
     */
    public boolean isSpeakAllowed() {
        // A missing broadcast_type counts as type 2.
        int broadCastType = (int) sharedDataMap.getOrDefault("broadcast_type", 2);
        VaLog.d(TAG, "isSpeakAllowed broadCastType:" + broadCastType);
        if (broadCastType == 0) {
            return true;
        }
        // Type 1, and any value other than 0 or 2, never speaks.
        if (broadCastType != 2) {
            return false;
        }
        // type 2: speak only for voice input with tts enabled
        if (!ModuleInstanceFactory.State.platformState().getSessionState().isUserVoiceInput()) {
            VaLog.d(TAG, "not voice input or isTts false, do not speak");
            return false;
        } else {
            // If the SDK context has no isTts value, it counts as true, so voice input speaks
            // unless isTts is explicitly false.
            boolean isSpeak = (Boolean) VoiceKitSdkContext.getInstance().get("isTts", Boolean.class).orElse(true);
            if (isSpeak) {
                return true;
            } else {
                VaLog.d(TAG, "not voice input or isTts false, do not speak");
                return false;
            }
        }
    }

    /**
     * 移除浮层
     */
    public void removeFloatView() {
        sendControlMessage("REMOVE_FLOATVIEW", null);
    }

    /**
     * 发送卡片内容给Ui界面展示，可以进行多轮交互
     *
     * @param content 播报内容
     * @param sendIntent 发送的intent
     */
    @Override
    public void sendCacheableMsgToUi(String content, Intent sendIntent) {
        VaLog.d(TAG, "Send cacheable message to ui");
        UiPayload payload = new UiPayload();
        payload.setContent(content);
        payload.setIntent(sendIntent);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.UI_BACKGROUD, payload);
        // UI_BACKGROUD messages are built without the current session, unlike in sendCardMsgToUi.
        // When there is no executor callback, the message is dropped.
        if (intentionExecutorCallBack != null) {
            intentionExecutorCallBack.onUiProcess(message);
        }
    }

    /**
     * 发送给ui卡片信息
     *
     * @param type 卡片类型
     * @param payload 对应的uiPayload类
     */
    public void sendCardMsgToUi(UiMessageType type, UiPayload payload) {
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(type, payload, getCurrentSession());
        if (intentionExecutorCallBack != null) {
            intentionExecutorCallBack.onUiProcess(message);
        }
    }

    /**
     * 根据result code 发送对应的显示内容和播报文本，不做替换
     *
     * @param code result code
     * @param result responses
     */
    public void sendRobotContentAndTtsText(int code, List<AppResponse> result) {
        // Passes an empty replaceContent, so the matched texts are sent without placeholder
        // replacement.
        sendRobotContentAndTtsText(code, result, "");
    }

    /**
     * 发送文本进行识别
     *
     * @param text 识别的文本
     */
    @Override
    public void sendTextToRecognize(String text) {
        Intent intent = new Intent();
        intent.putExtra("text", text);
        // client_context is added only when the dialog holds one; otherwise the intent carries
        // just the text and calledType.
        getSharedDataInDialog("client_context", String.class)
                .ifPresent(clientContext -> intent.putExtra("client_context", clientContext));
        intent.putExtra("calledType", "cardText");
        AppManager.RECOGNIZE.startTextRecognize(intent);
    }

    /**
     * 通过TTS播报text
     *
     * @param text 文本，字符替换后
     */
    @Override
    public void sendTextToSpeak(String text) {
        sendTextToSpeak(text, new Intent());
    }

    /**
     * send the msg to uicontroller
     *
     * @param messageFormat the msg
     */
    public void sendUiControlMessage(String messageFormat) {
        sendControlMessage(messageFormat, null);
    }

    /**
     * 添加浮层
     *
     */
    public void startFloatView(boolean isRmSelectCard) {
        VaLog.d(TAG, "startFloatView {}", isRmSelectCard);
        // Acts only when half screen is active or no float ball is showing. Half screen is turned
        // into the float window; otherwise a new float view is started. Example: a float ball is
        // active and half screen is not, so nothing is sent.
        if (VoiceSession.isHalfScreenActive() || !VoiceSession.isFloatBallActive()) {
            String controlMessageStr = VoiceSession.isHalfScreenActive()
                ? "HALF_SCREEN_TO_FLOAT"
                : "START_FLOAT_VIEW";
            sendUiControlMessage(controlMessageStr);
            // The ASR chips are removed only when isRmSelectCard is true, while the timer removal
            // below is sent every time this branch runs.
            if (isRmSelectCard) {
                sendUiControlMessage("RM_FLOATWINDOW_CHIPS_ASR");
            }
            sendUiControlMessage("RM_FLOATWINDOWTIMER");
        }
    }

    /**
     * 根据result code 发送对应的显示内容和播报文本
     *
     * @param code result code
     * @param responses responses
     * @param replaceContent replaceContent
     */
    public void sendRobotContentAndTtsText(int code, List<AppResponse> responses, String replaceContent) {
        if (responses == null) {
            VaLog.error(TAG, "response is null");
            return;
        }
        String robotContent = "";
        String ttsText = "";
        // Only the first response whose result code string equals the decimal form of code is
        // used; for example, code 0 matches resultCode "0". If none matches, empty strings are
        // still sent to the UI and to TTS.
        for (AppResponse response : responses) {
            if (!TextUtils.equals(response.getResultCode(), String.valueOf(code))) {
                continue;
            }
            VaLog.verbose(TAG, "resultcode matched");
            if (TextUtils.isEmpty(replaceContent)) {
                robotContent = response.getDisplayText();
                ttsText = response.getTtsText();
            } else {
                robotContent = replaceRobotContentAndTtsText(response.getDisplayText(), replaceContent);
                ttsText = replaceRobotContentAndTtsText(response.getTtsText(), replaceContent);
            }
            break;
        }
        sendRobotContentToUi(robotContent);
        sendTextToSpeak(ttsText);
    }

    /**
     * 通过TTS播报text
     *
     * @param text 文本，字符替换后
     * @param intent 添加的intent
     */
    @Override
    public void sendTextToSpeak(String text, Intent intent) {
        // A null intent is replaced by a new one. compressRate 64 is then put on whichever intent
        // is used, overwriting any compressRate the caller had set.
        super.sendTextToSpeak(text, Optional.ofNullable(intent)
                .orElse(new Intent())
                .putExtra("compressRate", 64));
    }

    /**
     * 添加浮层(保留智能识别的Chips)
     *
     */
    public void startFloatView() {
        // Passes true, so RM_FLOATWINDOW_CHIPS_ASR is sent whenever the float view is actually
        // started.
        startFloatView(true);
    }
}
