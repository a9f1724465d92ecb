/*
 * Switches the speech accent when the requested dialect key is supported and plays the matching
 * response from the payload. executeSpeechAccentAction checks the key with setSelectKey, then lets
 * speakResponse pick the response whose result code is "0" or "100". Only on support does it save
 * the accent and post RESUME_PROCESS_DIALECT to the UI.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.setting.SpeechAccent;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.List;
import java.util.Optional;

/**
 * Dialect Action Group
 *
 */
public class DialectActionGroup extends PhoneBaseActionGroup {

    private static final String TAG = "DialectActionGroup";
    /**
     * Result code of the response to play after a successful switch.
     */
    private static final String CODE_SUCCESS = "0";
    /**
     * Result code of the response to play when the dialect is rejected.
     */
    private static final String CODE_UNSUPPORTED = "100";

    // 判断方言是否受支持
    public static boolean setSelectKey(final String key) {
        // Matching is exact and case-sensitive against eleven keys. Null, empty or any other key
        // gives false; e.g. "Sichuan" is rejected while "sichuan" passes.
        VaLog.debug(TAG, "setSelectKey {}", key);
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "tianjin":
                case "shanxi":
                case "shandong":
                case "hebei":
                case "henan":
                case "mandarin":
                case "guizhou":
                case "cantonese":
                case "changsha":
                case "dongbei":
                case "sichuan":
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Returns 4 for null input, otherwise 1 whether or not the dialect is supported. The accent is
     * saved before the UI resume event is posted.
     */
    @Action(name = "SpeechAccentSwitch", nameSpace = "System")
    public int executeSpeechAccentAction(SpeechAccent speechAccentParam) {
        if (speechAccentParam == null) {
            VaLog.error(TAG, "executeSpeechAccentAction param is invalid");
            return 4;
        }
        boolean isSupport = setSelectKey(speechAccentParam.getSpeechAccent());
        if (isSupport) {
            speakResponse(speechAccentParam.getResponses(), CODE_SUCCESS);
            AppManager.BaseStorage.appShareKvPrimary.set("speechAccent", speechAccentParam.getSpeechAccent());
            VaMessageBus.postEvent(VaUnitName.UI, PhoneEvent.RESUME_PROCESS_DIALECT);
        } else {
            speakResponse(speechAccentParam.getResponses(), CODE_UNSUPPORTED);
        }
        return 1;
    }

    /**
     * 播报多模卡片信息
     *
     * @param param param
     * @param contentId contentId
     * @return boolean
     */
    public boolean speakResponse(List<Response> param, String contentId) {
        // Takes the first non-null response whose result code equals contentId. A null list or no
        // match returns false with nothing shown or spoken.
        Optional<Response> response = Optional.empty();
        if (param != null) {
            response = param.stream()
                    .filter(resp -> resp != null && TextUtils.equals(contentId, resp.getResultCode()))
                    .findFirst();
        }

        return response.map(item -> {
            String displayText = item.getCommandUserInteractionDisplayText() == null
                    ? ""
                    : item.getCommandUserInteractionDisplayText().getText();
            if (!TextUtils.isEmpty(displayText)) {
                sendRobotContentToUi(displayText);
            }
            // The spoken text is read from the same display-text field as the on-screen text. A
            // response without display text is therefore neither shown nor spoken and yields
            // false.
            String ttsText = item.getCommandUserInteractionDisplayText() == null
                    ? ""
                    : item.getCommandUserInteractionDisplayText().getText();
            if (TextUtils.isEmpty(ttsText)) {
                return Boolean.FALSE;
            } else {
                sendTextToSpeak(ttsText, new Intent());
                return Boolean.TRUE;
            }
        }).orElse(Boolean.FALSE);
    }
}
